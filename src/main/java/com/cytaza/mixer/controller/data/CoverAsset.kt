/*
 * A picture's url, stored in database rows as JSON text.
 */
package com.cytaza.mixer.controller.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CoverAsset(
    var url: String? = ""
) : Parcelable
