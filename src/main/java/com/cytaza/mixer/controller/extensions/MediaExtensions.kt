package com.cytaza.mixer.controller.extensions

import android.content.Context
import android.os.Bundle
import com.cytaza.mixer.channels.data.ChannelProgressEntity
import com.cytaza.mixer.controller.database.AppDatabase
import com.cytaza.mixer.controller.functions.isSubscribed
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.mixer.presentation.MixerActivity

/**
 * Null when mediaContents is null or no chapter has this position.
 */
fun LibraryEntity.Media.getChapterByPosition(position: Int) = mediaContents?.find { it.position == position }

/**
 * Whether the next chapter may play on its own: the media is free or the user has subscribed.
 */
fun LibraryEntity.Media.playNextChapter() = free || isSubscribed()

/**
 * Saves where the chapter was left, in seconds, with the media in the database.
 */
fun LibraryEntity.Media.updateMediaChapter(channelId: Long, progress: ChannelProgressEntity.ChapterProgress, currentPosition: Float) {
    // Fractions are dropped: 12.9 s is stored as 12. No matching chapter leaves the chapters
    // unchanged, but the media is still saved.
    getChapterByPosition(progress.position)?.mediaCurrentPosition = currentPosition.toLong()
    saveProgress()
}

/**
 * Marks the chapter completed and saves the media, which goes on at the next chapter.
 */
fun LibraryEntity.MediaContent.completeClassChapter(media: LibraryEntity.Media, nextChapter: LibraryEntity.MediaContent?) {
    // If no chapter has this position, nothing is marked, yet the media is still saved.
    media.getChapterByPosition(position)?.apply {
        completed = true
        mediaCurrentPosition = 0L
    }
    // Without a next chapter, media.position stays as it was.
    nextChapter?.let { media.position = it.position }
    media.saveProgress()
}

/**
 * Stores the media with its chapters, keeping whether it is saved or downloaded.
 */
private fun LibraryEntity.Media.saveProgress() {
    // Runs on the caller's thread.
    val dao = AppDatabase.instance.mediaDao()
    // The stored saved and downloaded flags win, because addItem replaces the whole row.
    dao.getItemById(id)?.let {
        favourite = it.favourite
        isDownloaded = it.isDownloaded
    }
    dao.addItem(this)
}

/**
 * Plays the media in the mixer screen.
 */
fun Context.onMediaClicked(media: LibraryEntity.Media, position: Long = 0L, source: String = "") {
    // The receiving screen must read these exact keys.
    MixerActivity.startActivity(this, Bundle().apply {
        putParcelable("media", media)
        putLong("media position", position)
        putString("source", source)
    })
}
