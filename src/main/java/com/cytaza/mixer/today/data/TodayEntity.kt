/*
 * Holds one feeling's id, texts, cover url and appearance as a Parcelable, so it can travel in
 * bundles and intents.
 */
package com.cytaza.mixer.today.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class TodayEntity {

    @Parcelize
    data class Feeling(
        var id: Long = 0L,
        var name: String = "",
        var description: String = "",
        var subtitle: String = "",
        var coverUrl: String = "",
        var appearance: String? = ""
    ) : Parcelable
}
