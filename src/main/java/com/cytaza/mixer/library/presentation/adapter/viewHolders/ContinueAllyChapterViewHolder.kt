/*
 * Binds a continue-listening progress entry to a card row in a list. The constructor sizes the
 * item view and sets its margins from the device type and the list's orientation. setData then
 * fills the author views and the last-played chapter views. It also sets a tap handler on the
 * container that reports the adapter position, the view type and the entry to the shared click
 * listener. Each bind replaces that handler, so the latest entry is always the one reported.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdavex.core.util.ResourceUtils.getBoolean
import com.obdavex.core.util.ResourceUtils.getDimensionPixelOffset
import com.obdavex.core.util.ResourceUtils.getString
import com.obdavex.core.util.StringUtil
import com.cytaza.mixer.R
import com.cytaza.mixer.channels.data.ChannelProgressEntity
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.controller.extensions.upperCase
import com.cytaza.mixer.controller.extensions.loadUrl
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE

import kotlinx.android.synthetic.main.item_continue_ally_chapter.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class ContinueAllyChapterViewHolder(var view: View, containerOrientation: Int, private var mClicksListener: ViewHolderClicks):
    BaseViewHolder(view, mClicksListener) {

    /**
     * The left margin is 0 in horizontal lists and padding_20 otherwise. Top and right get
     * padding_20 and bottom gets padding_8. The tablet and phone branches assign identical values.
     */
    init {
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        if (getBoolean(R.bool.isTablet)) {
            if (containerOrientation == LinearLayoutManager.HORIZONTAL)
                layoutParams.leftMargin = 0
            else
                layoutParams.leftMargin = getDimensionPixelOffset(R.dimen.padding_20)

            layoutParams.topMargin = getDimensionPixelOffset(R.dimen.padding_20)
            layoutParams.rightMargin = getDimensionPixelOffset(R.dimen.padding_20)
            layoutParams.bottomMargin = getDimensionPixelOffset(R.dimen.padding_8)
        } else {
            if (containerOrientation == LinearLayoutManager.HORIZONTAL)
                layoutParams.leftMargin = 0
            else
                layoutParams.leftMargin = getDimensionPixelOffset(R.dimen.padding_20)

            layoutParams.topMargin = getDimensionPixelOffset(R.dimen.padding_20)
            layoutParams.rightMargin = getDimensionPixelOffset(R.dimen.padding_20)
            layoutParams.bottomMargin = getDimensionPixelOffset(R.dimen.padding_8)
        }
        view.layoutParams = layoutParams
    }

    @SuppressLint("SetTextI18n")
    fun setData(mediaProgress: ChannelProgressEntity.MediaProgress){

        // A null cover asset or url passes an empty string along with the placeholder drawable.
        ally_author_imageView.loadUrl(mediaProgress.coverAsset?.url ?: "", R.drawable.placeholder_dummy)

        // If the author or the name is null, the text is set to null, which clears the view.
        ally_author_name.text = mediaProgress.author?.name?.trim()?.capitalize()

        ally_author_subtitle.text = mediaProgress.author?.headline?.trim()?.capitalize()

        // When lastPlayed is null, none of the chapter views are written, so they keep whatever
        // they were last bound with.
        mediaProgress.lastPlayed?.let {
            ally_chapter_cover_imageView.loadUrl(it.coverAsset?.url ?: "", R.drawable.placeholder_dummy)
            ally_chapter_title_textView.text = it.title?.trim()?.capitalize()
            // remainingTime is truncated to whole seconds before it is formatted.
            val timeLeft = StringUtil.secondsToTimeString(it.remainingTime.toInt())
            // The formatted time, a space and the date_left string are joined, then the whole text
            // is upper-cased.
            ally_chapter_duration_textView.text = timeLeft.plus(" ").plus(getString(R.string.date_left)).upperCase()
            // Max is set before progress, since ProgressBar clamps progress to the current max.
            ally_chapter_progress.max = it.duration.toInt()
            // The bar fills by currentTime over duration, so a duration of 600 with a currentTime
            // of 150 shows a quarter full.
            ally_chapter_progress.progress = it.currentTime.toInt()
        }

        ally_continue_chapter_container.onClick {
            // adapterPosition is read when the tap happens, not when the row is bound, so it
            // reflects the row's current position.
            mClicksListener.onItemClicked(adapterPosition, view, VIEW_TYPE.ALLY_CONTINUE_CHAPTER, mediaProgress)
        }
    }
}
