/*
 * Holds two parcelable progress records: a media's progress, which nests the progress of its last
 * played chapter, and a chapter's times. Every property has a default, so both classes can be
 * built with no arguments.
 */
package com.cytaza.mixer.channels.data

import android.os.Parcelable
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.data.CoverAsset
import kotlinx.android.parcel.Parcelize

sealed class ChannelProgressEntity {

    /**
     * A media the user has started, with the chapter played last.
     */
    @Parcelize
    data class MediaProgress(
        var mediaId: Long = 0L,
        var coverAsset: CoverAsset? = CoverAsset(),
        var author: Author? = Author(),
        var lastPlayed: ChapterProgress? = null
    ) : Parcelable

    @Parcelize
    data class ChapterProgress(
        var position: Int = 0,
        var title: String? = "",
        var coverAsset: CoverAsset? = CoverAsset(),
        var currentTime: Long = 0L,
        var duration: Long = 0L,
        var remainingTime: Long = 0L
    ) : Parcelable
}
