/*
 * An author row, passed between screens as a Parcelable; its cover asset is stored as JSON text.
 */
package com.cytaza.mixer.controller.data

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

@Parcelize
@Entity
data class Author(
    @PrimaryKey
    var id: Long = 0L,
    var name: String? = "",
    var headline: String? = "",
    var coverAsset: CoverAsset? = CoverAsset()
) : Parcelable
