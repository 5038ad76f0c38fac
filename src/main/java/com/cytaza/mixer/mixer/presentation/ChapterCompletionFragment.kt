/*
 * Shows an end-of-chapter screen for a media item, then counts down and autoplays its next
 * chapter. onActivityCreated reads the arguments and resolves the chapter. If the chapter has no
 * title, it shows a toast and finishes. Otherwise showDefaultState fills the views, logs a
 * completion event and calls onPlayNext. That starts playNextRunnable on the shared play-next
 * handler, which fills the progress bar every 10 ms and then calls openNextChapter.
 * openNextChapter finishes the activity and hands the next chapter on, either to onMediaClicked or
 * through sendCommand. onDestroyView cancels any pending tick.
 */
package com.cytaza.mixer.mixer.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView

import com.obdavex.core.util.NetworkUtil
import com.obdavex.core.util.ResourceUtils
import com.obdavex.core.util.ViewUtil
import com.obdavex.core.view.AspectRatioImageView
import com.obdavex.core.view.CustomTextView
import com.obdavex.loginmodule.common.LoginModule
import com.cytaza.mixer.CytazaApplication
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.fragment.StaticBaseFragment
import com.cytaza.mixer.controller.common.AppConstants
import com.cytaza.mixer.controller.extensions.getChapterByPosition
import com.cytaza.mixer.controller.extensions.inflate
import com.cytaza.mixer.controller.extensions.loadUrl
import com.cytaza.mixer.controller.extensions.onMediaClicked
import com.cytaza.mixer.controller.firebase.syncWithFirebase
import com.cytaza.mixer.controller.functions.trackThat
import com.cytaza.mixer.library.data.model.LibraryEntity

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.json.JSONObject

@Deprecated("For new completion screens extend BaseMediaCompletionFragment")
class ChapterCompletionFragment : StaticBaseFragment() {
    private var mediaId: Long = -1L
    private var channelId: Long = -1L
    /**
     * Set from the arguments with a default of -1, so the initial 0 is replaced whenever arguments
     * exist.
     */
    private var chapterPosition: Int = 0
    private var nextChapterPosition: Int = 0
    private var media = LibraryEntity.Media()
    private var chapter = LibraryEntity.MediaContent()
    /**
     * Filled in onPlayNext; openNextChapter relies on it being set before the countdown can reach
     * it.
     */
    private var nextChapter = LibraryEntity.MediaContent()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return container?.inflate(R.layout.fragment_chapter_completed)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mContext must be an Activity here and in every later cast.
        ViewUtil.setFullScreenActivity(mContext as Activity)
        // Without arguments no chapter is resolved and no countdown starts; only the toolbar
        // changes below apply.
        arguments?.let {
            channelId = it.getLong("channel id", -1L)
            media = it.getParcelable("media") ?: LibraryEntity.Media()
            chapterPosition = it.getInt("chapter position", -1)
            nextChapterPosition = it.getInt("next chapter position", -1)
            mediaId = media.id
            // A position with no matching chapter falls back to an empty MediaContent, whose empty
            // title then takes the error branch.
            chapter = media.getChapterByPosition(chapterPosition) ?: LibraryEntity.MediaContent()
            if (chapter.title == "") {
                showErrorState()
                (mContext as Activity).finish()
            } else
                showDefaultState()

        }

        requireView().findViewById<AppCompatImageView>(R.id.ivToolbarFavourite).visibility =
            View.GONE

        requireView().findViewById<AppCompatImageView>(R.id.ivToolbarShare).visibility =
            View.GONE

        requireView().findViewById<AppCompatImageView>(R.id.iv_close).onClick {
            (mContext as Activity).finish()
        }
    }

    private fun onPlayNext() {
        // With no next chapter the screen just ends here: no play-next layout and no countdown.
        nextChapter =
            media.getChapterByPosition(nextChapterPosition) ?: return
        requireView().findViewById<FrameLayout>(R.id.play_next_layout).visibility = View.VISIBLE
        requireView().findViewById<CustomTextView>(R.id.next_subtitle_textView).text =
            nextChapter.title
        requireView().findViewById<ProgressBar>(R.id.next_progressbar).max = 400
        requireView().findViewById<FrameLayout>(R.id.play_next_layout).onClick {
            openNextChapter()
        }
        updatePlayNextHandler()
    }

    private fun openNextChapter() {
        val properties = JSONObject()
        // Any other channel id adds no channel_name or channel_id to the event.
        when (channelId) {
            AppConstants.CLASSES_CHANNEL_ID -> {
                properties.put("channel_name", "Classes")
                properties.put("channel_id", AppConstants.CLASSES_CHANNEL_ID)
            }
            AppConstants.ALLIES_CHANNEL_ID -> {
                properties.put("channel_name", "Allies")
                properties.put("channel_id", AppConstants.ALLIES_CHANNEL_ID)
            }
        }
        properties.put("media_name", media.title)
        properties.put("media_id", mediaId)
        properties.put("author_name", media.author.name)
        properties.put("author_id", media.author.id)
        properties.put("media_content_name", chapter.title)
        properties.put("media_content_id", chapter.contentAsset?.id)
        // This duration comes from the media asset, while the completion event in showDefaultState
        // uses the chapter's content asset.
        properties.put("duration", media.mediaAsset?.duration?.toInt())
        properties.put("cytaza_content_type", "class")
        properties.put("media_type", "course")
        (mContext as Activity).finish()
        media.apply {
            // The receiver reads position from the media object to know which chapter to open.
            position = nextChapterPosition
        }
        // A next chapter of type "meditation" is handed to onMediaClicked as audio. Every other
        // type goes to the activity as command 0 and is tracked as video.
        if (nextChapter.type == "meditation") {
            properties.put("media_content_type", "audio")
            mContext.onMediaClicked(media)
        } else {
            properties.put("media_content_type", "video")
            val bundle = Bundle().apply {
                putParcelable("media", media)
                // The position here comes from the chapter object itself, not from
                // nextChapterPosition.
                putInt("chapter position", nextChapter.position)
            }
            sendCommand(0, bundle)
        }
        trackThat("media_content_completed_autoplay_triggered", properties)
    }

    /**
     * Starts at 1 and is pre-incremented on each tick. With max 400, the bar fills after 399
     * ticks, about four seconds at minimum at 10 ms each.
     */
    private var progressPosition: Int = 1

    // Advances the autoplay progress bar and opens the next chapter once it is full
    private val playNextRunnable = Runnable {
        // Once the fragment is detached the runnable does nothing and does not repost, so the loop
        // ends.
        if (isAdded) {
            with(requireView()) {
                findViewById<ProgressBar>(R.id.next_progressbar).progress =
                    ++progressPosition
                // A max of zero or less opens the next chapter on the first tick instead of
                // looping.
                if (findViewById<ProgressBar>(R.id.next_progressbar).max <= 0 || findViewById<ProgressBar>(
                        R.id.next_progressbar
                    ).progress >= findViewById<ProgressBar>(R.id.next_progressbar).max
                )
                    // openNextChapter does not repost, so the loop stops here.
                    openNextChapter()
                else
                    updatePlayNextHandler()
            }
        }
    }

    /**
     * Adds "command id" to the given bundle, or to a new one, and forwards it to the activity
     * listener under code 1.
     */
    private fun sendCommand(
        commandId: Int,
        bundle: Bundle? = null
    ) {
        (bundle ?: Bundle()).apply {
            putInt("command id", commandId)
            activityListener?.notifyActivity(1, this)
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // If the user is not signed in when request 1 returns, nothing happens and the screen
            // stays open.
            1 -> if (LoginModule.isSignedIn()) {
                syncWithFirebase()
                (mContext as Activity).finish()
            }
        }
    }

    private fun showDefaultState() {
        requireView().findViewById<AspectRatioImageView>(R.id.media_cover_imageview).visibility =
            View.VISIBLE
        requireView().findViewById<AspectRatioImageView>(R.id.media_cover_guest_imageview).visibility =
            View.GONE
        // A chapter without a cover asset passes an empty URL to loadUrl.
        requireView().findViewById<AspectRatioImageView>(R.id.media_cover_imageview).loadUrl(
            chapter.coverAsset?.url ?: ""
        )

        requireView().findViewById<CustomTextView>(R.id.media_title_textView).text =
            chapter.title
        requireView().findViewById<CustomTextView>(R.id.author_name_textView).text =
            media.author.name
        val properties = JSONObject()
        properties.put("media_name", media.title)
        properties.put("media_id", mediaId)
        properties.put("media_content_id", chapter.contentAsset?.id)
        properties.put("media_content_name", chapter.title)
        // Always logged as audio, unlike openNextChapter, which picks the type from the next
        // chapter.
        properties.put("media_content_type", "audio")
        properties.put("author_name", media.author.name)
        properties.put("author_id", media.author.id)
        properties.put("duration", chapter.contentAsset?.duration?.toInt())
        properties.put("media_type", "course")
        trackThat("media_content_completed", properties)
        // Autoplay is reached only from the default state, never after the error toast.
        onPlayNext()
    }

    private fun updatePlayNextHandler() {
        with(CytazaApplication.mixer) {
            // The handler is held by the application, so the runnable outlives the view unless
            // onDestroyView removes it. Each call queues exactly one tick.
            getPlayNextHandler().postDelayed(playNextRunnable, 10L)
        }
    }

    fun showErrorState() {
        // With a network connection the message is no_content; without one it is network_error.
        val text =
            if (NetworkUtil.isNetworkConnected(mContext)) ResourceUtils.getString(R.string.no_content) else ResourceUtils.getString(
                R.string.network_error
            )
        Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        // Removes the pending tick before the view is torn down, so no tick can reach a destroyed
        // view.
        CytazaApplication.mixer.getPlayNextHandler().removeCallbacks(playNextRunnable)
        super.onDestroyView()
    }
}
