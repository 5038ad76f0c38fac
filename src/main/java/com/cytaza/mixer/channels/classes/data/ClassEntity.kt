/*
 * Data models for classes, their chapters and a user's progress, nested under one sealed class and
 * each marked as a Room entity and Parcelable. Every property has a default, so each class can be
 * built with no arguments. UserClass holds a library Media together with a ClassProgress, and
 * ClassProgress in turn holds a whole Chapter as its next chapter.
 */
package com.cytaza.mixer.channels.classes.data

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cytaza.mixer.controller.data.CoverAsset
import com.cytaza.mixer.controller.data.PrimaryAsset
import com.cytaza.mixer.library.data.model.LibraryEntity
import kotlinx.android.parcel.Parcelize

/**
 * The nested classes do not extend ClassEntity, so a when over a ClassEntity value does not cover
 * them.
 */
sealed class ClassEntity {
    @Entity
    @Parcelize
    data class ClassGroup(
        var mediaId: Long = 0L,
        var mediaTags: ArrayList<LibraryEntity.MediaTag> = arrayListOf(),
        var chaptersList: ArrayList<LibraryEntity.MediaContent> = arrayListOf()
    ) : Parcelable

    /**
     * Defaults build an empty Media and ClassProgress, so neither property starts out null.
     */
    @Entity
    @Parcelize
    data class UserClass(
        var media: LibraryEntity.Media = LibraryEntity.Media(),
        var userProgress: ClassProgress = ClassProgress()
    ) : Parcelable

    /**
     * Keyed by courseId; the course title and cover are stored inside each progress record.
     */
    @Entity
    @Parcelize
    data class ClassProgress(
        @PrimaryKey
        var courseId: String = "",
        var lastChapterPlayed: String = "",
        var completedChapters: ArrayList<String> = arrayListOf(),
        var courseTitle: String = "",
        var courseCover: CoverAsset = CoverAsset(),
        var nextChapter: Chapter = Chapter()
    ) : Parcelable

    /**
     * Keyed by id; Chapter is also embedded by value inside ClassProgress.
     */
    @Entity
    @Parcelize
    data class Chapter(
        @PrimaryKey
        var id: String = "",
        var type: String = "",
        var coverAsset: CoverAsset = CoverAsset(),
        var audioCoverAsset: CoverAsset = CoverAsset(),
        var contentAsset: PrimaryAsset = PrimaryAsset(),
        var title: String = "",
        var completed: Boolean = false,
        var position: Int = 0,
        var group: String = "",
        var duration: Double = 0.0
    ) : Parcelable
}
