package com.cytaza.mixer.controller.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Author(
    var id: Long = 0L,
    var name: String? = "",
    var headline: String? = "",
    var coverAsset: CoverAsset? = CoverAsset()
) : Parcelable
