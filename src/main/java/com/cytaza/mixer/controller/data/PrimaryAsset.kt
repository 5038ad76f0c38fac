/*
 * A media file's id, url, duration and content type, parcelable and stored as JSON.
 */
package com.cytaza.mixer.controller.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PrimaryAsset(
    var id: String? = "",
    var url: String = "",
    var duration: Float = 0f,
    var contentType: String? = ""
) : Parcelable
