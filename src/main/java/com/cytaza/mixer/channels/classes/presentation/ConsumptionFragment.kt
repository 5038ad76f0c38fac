/*
 * Shows one chapter of a media item in a player that switches between a main and a mini layout,
 * and follows it through playback to completion and the move to the next chapter. On activity
 * creation the chapter is read from the shared mixer's player data, then the toolbar, the click
 * handlers and the default state are set up in that order. A one-second timer pushes the player
 * position into the seek bar, and each change runs the 30-second tracking event, completion
 * detection and the play-next countdown. The fragment itself never switches screens: it sends
 * numbered commands to its activity listener, and it records chapter progress when a chapter
 * completes and when it is destroyed.
 */
package com.cytaza.mixer.channels.classes.presentation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.obdavex.core.util.NetworkUtil
import com.obdavex.core.util.ResourceUtils
import com.obdavex.core.util.StringUtil
import com.obdavex.core.view.CustomTextView
import com.cytaza.mixer.CytazaApplication
import com.cytaza.mixer.R
import com.cytaza.mixer.billing.presentation.sales_page.AlliesSalesPage
import com.cytaza.mixer.controller.base.fragment.StaticBaseFragment
import com.cytaza.mixer.controller.common.AppConstants
import com.cytaza.mixer.controller.common.TrackingUtil
import com.cytaza.mixer.controller.custom_view.MaterialPlayPauseButton
import com.cytaza.mixer.controller.custom_view.MaterialPlayPauseDrawable
import com.cytaza.mixer.controller.data.PrimaryAsset
import com.cytaza.mixer.controller.extensions.addTooltip
import com.cytaza.mixer.controller.extensions.completeClassChapter
import com.cytaza.mixer.controller.extensions.getChapterByPosition
import com.cytaza.mixer.controller.extensions.inflate
import com.cytaza.mixer.controller.extensions.loadUrl
import com.cytaza.mixer.controller.extensions.onMediaClicked
import com.cytaza.mixer.controller.extensions.playNextChapter
import com.cytaza.mixer.controller.extensions.updateMediaChapter
import com.cytaza.mixer.controller.functions.isSubscribed
import com.cytaza.mixer.controller.functions.mapToMediaContentProgress
import com.cytaza.mixer.controller.functions.trackThat
import com.cytaza.mixer.controller.helper.TooltipManager
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.view.AuthorActivity
import com.cytaza.mixer.mixer.presentation.MixerActivity
import com.cytaza.mixer.player.ExoPlayerWrapper
import com.cytaza.mixer.player.PLAYER_MODE
import com.cytaza.mixer.player.PLAYER_TYPE
import com.cytaza.mixer.player.VIEW_THEME

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onTouch
import org.jetbrains.anko.textColor
import org.json.JSONObject

class ConsumptionFragment : StaticBaseFragment(), Player.EventListener {

    /**
     * Starts as an empty placeholder and is replaced in getContent from the mixer's player data;
     * every tracking bundle reads its title, id and author.
     */
    private var media: LibraryEntity.Media = LibraryEntity.Media()
    /**
     * The chapter at chapterPosition, or a default MediaContent when the lookup fails, which
     * getContent then handles as an error.
     */
    private var chapter: LibraryEntity.MediaContent = LibraryEntity.MediaContent()
    /**
     * Assigned only in showDefaultState, from the chapter's content asset or a new PrimaryAsset.
     * The seek bar listener is registered after that assignment, so its tracking code can read
     * this field.
     */
    private lateinit var videoTrack: PrimaryAsset
    /**
     * Tracks whether the controller overlay and toolbar are shown, so that a tap on the layout can
     * toggle them.
     */
    private var controllerLayoutVisible: Boolean = false
    /**
     * Runs only hideControllersRunnable; resetVideoViewHandler clears and reposts it so the
     * controls hide 2 seconds after the last interaction.
     */
    private var touchHandler: Handler = Handler()
    private var mediaId: Long = -1
    /**
     * -1 until getContent reads the channel; it chooses the channel fields for tracking and how
     * progress is saved in updateChapter.
     */
    private var channelId: Long = -1
    private var chapterPosition: Int = 0
    /**
     * Set at the end of showDefaultState to the chapter at chapterPosition + 1. While it is null,
     * reaching the end opens the completion screen; while it is set, the play-next countdown runs.
     */
    private var nextChapter: LibraryEntity.MediaContent? = null
    /**
     * Countdown tick counter for next_progressbar, whose max initUI sets to 400. It starts at 1
     * and resetPlayNext puts it back to 1. At one tick every 10 ms the bar fills in about 4
     * seconds.
     */
    private var progressPosition: Int = 1
    /**
     * Remembers whether the player was playing when a seek-bar drag began, so onStopTrackingTouch
     * can resume or stay paused.
     */
    private var isPlaying: Boolean = false
    /**
     * Lets the "media_content_played" event fire at most once per fragment instance, because it is
     * cleared after the first send and never set again.
     */
    private var trackingFlag: Boolean = true
    /**
     * Public so the host can read the current layout; setPlayerView passes it to the mixer before
     * attaching a view.
     */
    var playerCurrentMode: PLAYER_MODE = PLAYER_MODE.MAIN

    /**
     * Set only in onConfigurationChanged: true in landscape and false in portrait.
     */
    var isFullScreen = false
    /**
     * Set when minimize is tapped in fullscreen. The rotation to portrait must finish first, and
     * onConfigurationChanged then sends command 2 and clears the flag.
     */
    private var requestMinimize: Boolean = false

    /**
     * Besides user drags, this listener fires every time timerRunnable writes the seek bar
     * progress, which makes it the single point that detects the end of playback and drives the
     * play-next layout.
     */
    private val seekbarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekbar: SeekBar?, progress: Int, isFromUser: Boolean) {
            // Progress is in milliseconds, because the seek bar max is the total duration, so this
            // fires once playback reaches 30 seconds.
            if (progress.toLong() >= 30000 && trackingFlag) {
                val mediaBundle = JSONObject()
                mediaBundle.put("media_name", media.title)
                mediaBundle.put("media_id", media.id)
                mediaBundle.put("author_name", media.author.name)
                mediaBundle.put("author_id", media.author.id)
                mediaBundle.put("media_content_name", chapter.title)
                mediaBundle.put("media_content_id", videoTrack.id)
                mediaBundle.put("duration", videoTrack.duration.toInt())
                mediaBundle.put("channel_id", channelId)
                mediaBundle.put("media_type", "course")
                mediaBundle.put("media_content_type", "video")
                mediaBundle.put("cytaza_subscribed", TrackingUtil.getUserType())
                mediaBundle.put("media_type", "course")

                // Only the classes and allies channels add channel fields; any other channel sends
                // the event without a channel name or content type.
                if (channelId == AppConstants.CLASSES_CHANNEL_ID) {
                    mediaBundle.put("channel_name", "Classes")
                    mediaBundle.put("cytaza_content_type", "class")
                } else if (channelId == AppConstants.ALLIES_CHANNEL_ID) {
                    mediaBundle.put("channel_name", "Allies")
                    mediaBundle.put("cytaza_content_type", "allies")
                }

                trackThat("media_content_played", mediaBundle)
                trackingFlag = false
            }

            if (isAdded) {
                updatePlaybackTextView(progress.toLong())
                // Completion is detected only for playback-driven updates, when no next chapter
                // exists and the progress equals the total duration exactly; a user drag to the
                // end is handled in onStopTrackingTouch.
                if (!isFromUser && nextChapter == null &&
                        progress ==
                        CytazaApplication.mixer.getTotalDuration().toInt()) {
                    openCompleteScreen()
                } else {
                    if (nextChapter != null) {
                        updatePlayNextLayout(progress)
                    }
                }
            }
        }

        // Stops both the auto-hide and the position timer so neither fights the drag, and pauses
        // playback during the drag while remembering whether it was playing.
        override fun onStartTrackingTouch(seekbar: SeekBar?) {
            touchHandler.removeCallbacks(hideControllersRunnable)
            CytazaApplication.mixer.getCurrentPositionHandler().removeCallbacks(timerRunnable)

            isPlaying = CytazaApplication.mixer.isPlaying()
            if (isPlaying) {
                CytazaApplication.mixer.pause()
                if (isAdded) {
                    requireView().findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button)
                            .setState(MaterialPlayPauseDrawable.State.Pause)
                    requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
                            .setState(MaterialPlayPauseDrawable.State.Pause)
                }
            }
        }

        // Reruns the end and play-next checks at the dropped position, restarts the hide and
        // position timers, and seeks. The play or pause state returns to whatever isPlaying held
        // when the drag began.
        override fun onStopTrackingTouch(seekbar: SeekBar?) {
            if (isAdded && seekbar != null) {

                if (nextChapter != null) updatePlayNextLayout(seekbar.progress)
                else if (seekbar.progress ==
                        CytazaApplication.mixer.getTotalDuration().toInt()) {
                    openCompleteScreen()
                }

                resetVideoViewHandler()
                updateTimerHandler()

                onSeekToClicked(seekbar.progress.toLong(), isPlaying)
            }
        }
    }

    /**
     * In fullscreen the system bars are hidden again, because a tap on the layout shows them
     * through showSystemUI.
     */
    private val hideControllersRunnable = Runnable {
        hideControllersView()
        if (isFullScreen) hideSystemUI()
    }

    /**
     * One tick of the play-next countdown. It advances the bar and reschedules itself 10 ms later
     * until progress reaches the max of 400, then opens the completion screen. A zero max also
     * goes straight to completion. It stops silently once the fragment is detached.
     */
    private val playNextRunnable = Runnable {
        if (isAdded) {
            progressPosition++
            requireView().findViewById<ProgressBar>(R.id.next_progressbar)
                    .progress = progressPosition

            if (requireView().findViewById<ProgressBar>(R.id.next_progressbar)
                            .max
                    > 0 &&
                    requireView().findViewById<ProgressBar>(R.id.next_progressbar)
                            .progress <
                    requireView().findViewById<ProgressBar>(R.id.next_progressbar)
                            .max) {
                updatePlayNextHandler()
            } else {
                openCompleteScreen()
            }
        }
    }

    /**
     * Runs every 1000 ms for as long as the fragment is added, copying the mixer position into the
     * time labels, the seek bar and the mini progress bar. Setting the seek bar progress is what
     * triggers seekbarListener with isFromUser false.
     */
    private val timerRunnable = Runnable {
        if (isAdded) {
            updatePlaybackTextView(CytazaApplication.mixer.getCurrentPosition())

            requireView().findViewById<SeekBar>(R.id.video_player_seekbar)
                    .progress = CytazaApplication.mixer.getCurrentPosition().toInt()
            requireView().findViewById<ProgressBar>(R.id.mini_player_progressbar)
                    .progress = CytazaApplication.mixer.getCurrentPosition().toInt()

            updateTimerHandler()
        }
    }

  /**
   * Only requests the opposite orientation. The resulting layout and fullscreen changes happen in
   * onConfigurationChanged, and any orientation other than portrait or landscape is left alone.
   */
  private fun changeScreenOrientation() {
    // Get current screen orientation
    val currentOrientation = (mContext as Activity).resources.configuration.orientation

    // Change the screen orientation
    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
      (mContext as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      (mContext as Activity).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
  }

  /**
   * Chooses the completed-screen tag passed to the mixer activity: the talk tag when hosted in
   * AuthorActivity, otherwise the class tag.
   */
  private fun getProperFragmentTag(): String {
    return if (activity is AuthorActivity) {
      "talk completed fragment tag"
    } else {
      "class completed fragment tag"
    }
  }

  /**
   * Guarded by isAdded because it is also called from a delayed runnable that can fire after the
   * fragment is detached.
   */
  private fun hideControllersView() {
    if (isAdded) {
      controllerLayoutVisible = false
      requireView().findViewById<ConstraintLayout>(R.id.video_view_controller_layout)
          .visibility = View.GONE
      requireView().findViewById<Toolbar>(R.id.consumption_toolbar)
          .visibility = View.GONE
    }
  }

  //Hide the status bar and extend the layout to fullscreen
  private fun hideSystemUI() {
    (mContext as Activity).window.decorView.systemUiVisibility = (
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_FULLSCREEN)
  }

  /**
   * Wires every control and picks the starting layout. Play buttons and the seek bar start
   * disabled and become enabled only when onPlayerStateChanged sees STATE_READY. Command 1 is sent
   * for the main layout and command 2 for the mini one.
   */
  private fun initUI() {
    requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
        .isEnabled = false
    requireView().findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button)
        .isEnabled = false
    requireView().findViewById<SeekBar>(R.id.video_player_seekbar)
        .isEnabled = false

    requireView().findViewById<ProgressBar>(R.id.next_progressbar)
        .max = 400

    if (playerCurrentMode == PLAYER_MODE.MAIN) {
      requireView().findViewById<FrameLayout>(R.id.main_player_layout)
          .visibility = View.VISIBLE
      requireView().findViewById<ConstraintLayout>(R.id.mini_player_layout)
          .visibility = View.GONE
      // In fullscreen the spacer stays as it is, since onConfigurationChanged hides it in
      // landscape.
      if (!isFullScreen) {
        requireView().findViewById<FrameLayout>(R.id.space_layout)
            .visibility = View.VISIBLE
      }
      sendCommand(1)
    } else {
      requireView().findViewById<ConstraintLayout>(R.id.mini_player_layout)
          .visibility = View.VISIBLE
      requireView().findViewById<FrameLayout>(R.id.main_player_layout)
          .visibility = View.GONE
      sendCommand(2)
    }

    requireView().findViewById<LinearLayout>(R.id.consumption_layout).onClick {
      onVideoLayoutClicked()
    }
    // From fullscreen, minimizing goes through a rotation first, and command 2 is deferred until
    // the portrait configuration arrives.
    requireView().findViewById<AppCompatImageView>(R.id.main_player_minimize_imageView).onClick {
      //MINIMIZES the player from Main/Video Player
      if (isFullScreen) {
        requestMinimize = true
        changeScreenOrientation()
      } else {
        sendCommand(2)
      }
    }
    requireView().findViewById<ConstraintLayout>(R.id.mini_player_layout).onClick {
      sendCommand(1)
    }

    //PLAY_PAUSE Media from mini player
    requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button).onClick {
      onPlayPauseClicked()
    }
    //PLAY_PAUSE Media from video view
    requireView().findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button).onClick {
      onPlayPauseClicked()
    }
    requireView().findViewById<AppCompatImageView>(R.id.player_close_imageView).onClick {
      onPlayerCloseClicked()
    }

    // The target is checked against 0 and the total duration inside onSeekToClicked, so a target
    // before the start is ignored instead of clamped.
    requireView().findViewById<ImageView>(R.id.btn_rewind).onClick {
      if (isAdded) {
        onSeekToClicked(
            CytazaApplication.mixer.getCurrentPosition() - TimeUnit.SECONDS.toMillis(10),
            CytazaApplication.mixer.isPlaying())
      }
    }

    requireView().findViewById<FrameLayout>(R.id.play_next_layout).onClick {
      openCompleteScreen()
    }

    // updatePlaybackSpeed returns the new speed. Only 1.0, 1.5, 2.0 and 0.5 have labels, so any
    // other value leaves the previous label showing.
    requireView().findViewById<FrameLayout>(R.id.speed_layout).onClick {
      if (CytazaApplication.mixer.isReady()) {
        val speed = CytazaApplication.mixer.updatePlaybackSpeed()
        when (speed) {
          1.0f -> {
            requireView().findViewById<CustomTextView>(R.id.speed_textView)
                .text = getString(R.string.one_x)
          }
          1.5f -> {
            requireView().findViewById<CustomTextView>(R.id.speed_textView)
                .text = getString(R.string.one_point_five_x)
          }
          2.0f -> {
            requireView().findViewById<CustomTextView>(R.id.speed_textView)
                .text = getString(R.string.two_x)
          }
          0.5f -> {
            requireView().findViewById<CustomTextView>(R.id.speed_textView)
                .text = getString(R.string.zero_point_five_x)
          }
        }
      }

    }

    requireView().findViewById<AppCompatImageView>(R.id.full_screen).onClick {
      changeScreenOrientation()
    }

    // Any touch on the video surface shows the controls and restarts the 2-second hide timer.
    requireView().findViewById<PlayerView>(R.id.video_player_view).onTouch { v, event ->
      showControllersView()
      resetVideoViewHandler()
    }
  }

  /**
   * Reattaches the player view first so that the current mode's PlayerView holds the player, then
   * toggles. Both buttons are kept in the same state: Pause while paused and Play while playing.
   */
  private fun onPlayPauseClicked() {
    resetVideoViewHandler()
    setPlayerView()
    if (CytazaApplication.mixer.isPlaying()) {
      CytazaApplication.mixer.pause()
      requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
          .setState(MaterialPlayPauseDrawable.State.Pause)
      requireView().findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button)
          .setState(MaterialPlayPauseDrawable.State.Pause)

    } else {
      CytazaApplication.mixer.play()

      requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
          .setState(MaterialPlayPauseDrawable.State.Play)
      requireView().findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button)
          .setState(MaterialPlayPauseDrawable.State.Play)
    }
  }

  /**
   * Targets outside 0..total duration are dropped without seeking; the play-next layout is still
   * updated with that position. Example: at 4000 ms, rewind gives -6000 and nothing seeks.
   */
  private fun onSeekToClicked(position: Long, isPlaying: Boolean) {
    if (position <= CytazaApplication.mixer.getTotalDuration() &&
        position >= 0L) {
      CytazaApplication.mixer.seekTo(position = position)
      if (isPlaying) {
        CytazaApplication.mixer.play()
        requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
            .setState(MaterialPlayPauseDrawable.State.Play)
        requireView().findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button)
            .setState(MaterialPlayPauseDrawable.State.Play)
      } else {
        CytazaApplication.mixer.pause()
        requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
            .setState(MaterialPlayPauseDrawable.State.Pause)
        requireView().findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button)
            .setState(MaterialPlayPauseDrawable.State.Pause)
      }
    }
    if (nextChapter != null) updatePlayNextLayout(position.toInt())
  }

  /**
   * Before the player is ready, a tap shows the loading overlay and keeps the controls hidden
   * instead of toggling them.
   */
  private fun onVideoLayoutClicked() {
    if (CytazaApplication.mixer.isReady()) {
      if (!controllerLayoutVisible) {
        showControllersView()
        showSystemUI()
        resetVideoViewHandler()
      } else hideControllersView()
    } else {
      requireView().findViewById<FrameLayout>(R.id.video_view_loading).visibility = View.VISIBLE
      hideControllersView()
    }
  }

  /**
   * Always sends the completion event first. With no next chapter, a subscriber is sent to the
   * mixer activity with this media, and a non-subscriber on the allies channel to the sales page;
   * other non-subscribers stay on this screen. With a next chapter, playback moves on through the
   * activity or onMediaClicked. Progress is then recorded in updateChapter.
   */
  private fun openCompleteScreen() {
    val mediaBundle = JSONObject()
    mediaBundle.put("media_name", media.title)
    mediaBundle.put("media_id", media.id)
    mediaBundle.put("author_name", media.author.name)
    mediaBundle.put("author_id", media.author.id)
    mediaBundle.put("media_content_name", chapter.title)
    mediaBundle.put("media_content_id", videoTrack.id)
    mediaBundle.put("media_content_type", "video")
    mediaBundle.put("duration", videoTrack.duration.toInt())
    mediaBundle.put("channel_id", channelId)
    mediaBundle.put("media_type", "course")

    if (channelId == AppConstants.CLASSES_CHANNEL_ID) {
      mediaBundle.put("channel_name", "Classes")
      mediaBundle.put("cytaza_content_type", "class")
    } else if (channelId == AppConstants.ALLIES_CHANNEL_ID) {
      mediaBundle.put("channel_name", "Allies")
      mediaBundle.put("cytaza_content_type", "allies")
    } else {
      mediaBundle.put("channel_name", "Library")
      mediaBundle.put("cytaza_content_type", "meditation")
    }

    trackThat("media_content_completed", mediaBundle)

    if (nextChapter == null) {
      if (isSubscribed()) {
        val bundle = Bundle()
        bundle.putLong("media id", mediaId)
        bundle.putLong("channel id", channelId)
        bundle.putString("EXTRA_AUTHOR_NAME", media.author.name)
        bundle.putString("EXTRA_TALK_COVER",
            media.mediaContents?.last()?.coverAsset?.url ?: media.coverAsset?.url)
        bundle.putString("fragment id",
            getProperFragmentTag())
        bundle.putParcelable("media", media)
        sendCommand(-1)
        MixerActivity.startActivity(mContext, bundle)
      } else {
        if (channelId == AppConstants.ALLIES_CHANNEL_ID) {
          sendCommand(-1)
          AlliesSalesPage.startActivity(mContext, Bundle())
        }
      }

    } else {
      // A divider is skipped by taking the chapter two places after the current one; if that
      // lookup returns null the else branch below closes with command -1.
      if (nextChapter!!.type == "divider") {
        nextChapter = media.getChapterByPosition(chapterPosition + 2)
      }
      // The next chapter's position is written into media before it is handed on, so the receiver
      // starts at that chapter.
      if (nextChapter != null && media.playNextChapter()) {
        media.position = nextChapter!!.position
        // Stops the countdown so that it cannot call this method a second time.
        CytazaApplication.mixer.getPlayNextHandler().removeCallbacks(playNextRunnable)
        // A meditation chapter is opened through onMediaClicked after the player is dismissed with
        // command -1; any other type is passed back to the activity as command 0 with the media,
        // channel and chapter position.
        if (nextChapter!!.type == "meditation") {
          sendCommand(-1)
          requireContext().onMediaClicked(media, 0L, "")
        } else {
          val data = Bundle()
          data.putParcelable("media", media)
          data.putLong("channel id", channelId)
          data.putInt("chapter position", nextChapter!!.position)
          sendCommand(0, data)
        }
      } else {
        sendCommand(-1)
      }
    }
    updateChapter(nextChapter)
  }

  /**
   * Sends command 4, hides the play-next layout and restarts the countdown from 1. It is used when
   * the position moves back before the play-next threshold.
   */
  private fun resetPlayNext() {
    sendCommand(4)
    requireView().findViewById<FrameLayout>(R.id.play_next_layout)
        .visibility = View.GONE
    progressPosition = 1
    requireView().findViewById<ProgressBar>(R.id.next_progressbar)
        .progress = progressPosition
    CytazaApplication.mixer.getPlayNextHandler().removeCallbacks(playNextRunnable)
  }

  private fun resetVideoViewHandler() {
    touchHandler.removeCallbacks(hideControllersRunnable)
    touchHandler.postDelayed(hideControllersRunnable, 2000)
  }

  /**
   * Builds the autoplay event from the next chapter's asset or an empty PrimaryAsset. Unlike the
   * other events, channel_id comes from the matching constant, and any other channel is reported
   * as the library channel.
   */
  private fun sendAutoPlayedEvent(nextChapter: LibraryEntity.MediaContent) {
    val videoData = nextChapter.contentAsset ?: PrimaryAsset()
    // The content type is forced to "video" whatever the chapter type is.
    videoData.contentType = "video"

    val mediaBundle = JSONObject()
    mediaBundle.put("media_name", media.title)
    mediaBundle.put("media_id", media.id)
    mediaBundle.put("author_name", media.author.name)
    mediaBundle.put("author_id", media.author.id)
    mediaBundle.put("media_content_name", nextChapter.title)
    mediaBundle.put("media_content_id", videoData.id)
    mediaBundle.put("media_content_type", videoData.contentType)
    mediaBundle.put("duration", videoData.duration.toInt())
    mediaBundle.put("media_type", "course")

    if (channelId == AppConstants.CLASSES_CHANNEL_ID) {
      mediaBundle.put("channel_name", "Classes")
      mediaBundle.put("channel_id", AppConstants.CLASSES_CHANNEL_ID)
      mediaBundle.put("cytaza_content_type", "class")
    } else if (channelId == AppConstants.ALLIES_CHANNEL_ID) {
      mediaBundle.put("channel_name", "Allies")
      mediaBundle.put("channel_id", AppConstants.ALLIES_CHANNEL_ID)
      mediaBundle.put("cytaza_content_type", "allies")
    } else {
      mediaBundle.put("channel_name", "Library")
      mediaBundle.put("channel_id", AppConstants.LIBRARY_CHANNEL_ID)
      mediaBundle.put("cytaza_content_type", "meditation")
    }

    trackThat("media_content_completed_autoplay_triggered", mediaBundle)
  }

  /**
   * Adds the command id to the given bundle, or to a new one, and forwards it under notification
   * id 1. When no activity listener is set, the safe call does nothing.
   */
  private fun sendCommand(commandId: Int, bundle: Bundle? = null) {
    val data: Bundle = bundle ?: Bundle()
    data.putInt("command id", commandId)
    activityListener?.notifyActivity(1, data)
  }

  /**
   * Gives the mixer the current mode, then attaches the player to the PlayerView for that mode and
   * detaches the other, so only one view renders at a time. Nothing is attached until the mixer
   * reports ready.
   */
  private fun setPlayerView() {
    CytazaApplication.mixer.setPlayerMode(playerCurrentMode)
    if (CytazaApplication.mixer.isReady()) {
      if (playerCurrentMode == PLAYER_MODE.MAIN) {
        requireView().findViewById<PlayerView>(R.id.mini_video_player_view)
            .player = null
        requireView().findViewById<PlayerView>(R.id.video_player_view)
            .player = (CytazaApplication.mixer.getPlayer() as ExoPlayerWrapper).player
      } else {
        requireView().findViewById<PlayerView>(R.id.video_player_view)
            .player = null
        requireView().findViewById<PlayerView>(R.id.mini_video_player_view)
            .player = (CytazaApplication.mixer.getPlayer() as ExoPlayerWrapper).player
      }
    }
  }

  /**
   * The toolbar becomes the activity's action bar, with the title hidden, a white title colour and
   * a translucent grey status bar.
   */
  private fun setupToolbar() {
    (mContext as AppCompatActivity).setSupportActionBar(
        requireView().findViewById<Toolbar>(R.id.consumption_toolbar))
    val actionBar = (mContext as AppCompatActivity).supportActionBar
    if (actionBar != null) {
      requireView().findViewById<Toolbar>(R.id.consumption_toolbar)
          .setTitleTextColor(Color.WHITE)
      actionBar.setDisplayShowTitleEnabled(false)
      (mContext as Activity).window.statusBarColor =
          ResourceUtils.getColor(R.color.grey_trans)

    }
  }

  private fun showControllersView() {
    if (isAdded) {
      controllerLayoutVisible = true
      requireView().findViewById<ConstraintLayout>(R.id.video_view_controller_layout)
          .visibility = View.VISIBLE
      requireView().findViewById<Toolbar>(R.id.consumption_toolbar)
          .visibility = View.VISIBLE
    }
  }

  private fun showSystemUI() {
    (mContext as Activity).window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
  }

  /**
   * A non-null next chapter means autoplay, so the autoplay event is sent. Classes mark the
   * chapter complete against the next one; other channels save progress at position 0.
   */
  private fun updateChapter(nextChapter: LibraryEntity.MediaContent?) {
    if (nextChapter != null) sendAutoPlayedEvent(nextChapter)

    if (channelId == AppConstants.CLASSES_CHANNEL_ID) {
      chapter.completeClassChapter(media, nextChapter)
    } else {
      media.updateMediaChapter(channelId, chapter.mapToMediaContentProgress(), 0f)
    }
  }

  /**
   * Remove-then-post keeps one pending tick. Calls that arrive often therefore push the next tick
   * back to 10 ms instead of stacking tick chains.
   */
  private fun updatePlayNextHandler() {
    CytazaApplication.mixer.getPlayNextHandler().removeCallbacks(playNextRunnable)
    CytazaApplication.mixer.getPlayNextHandler()
        .postDelayed(playNextRunnable, 10L)
  }

  /**
   * Thresholds count back from the seek bar max. Example: with a max of 60000, the layout shows at
   * 50000 and is reset below that, and the countdown starts at 57000. With a max of 8000 the
   * play-next threshold is -2000, so the layout never shows, but the countdown still starts at
   * 5000. With a max of 0 neither happens.
   */
  private fun updatePlayNextLayout(progress: Int) {
    val playNextThreshold =
        requireView().findViewById<SeekBar>(R.id.video_player_seekbar)
            .max - 10000
    val autoPlayNextThreshold =
        requireView().findViewById<SeekBar>(R.id.video_player_seekbar)
            .max - 3000

    if (requireView().findViewById<FrameLayout>(R.id.play_next_layout)
            .visibility != View.VISIBLE && progress >= playNextThreshold &&
        playNextThreshold > 0) {
      requireView().findViewById<FrameLayout>(R.id.play_next_layout)
          .visibility = View.VISIBLE
      sendCommand(3)

      // TooltipManager decides whether this classes tooltip is due. It is added after 200 ms,
      // anchored on the play-next layout.
      val showTooltip: Boolean = TooltipManager.showTooltip(
          TooltipManager.TOOLTIP_TYPE.CLASSES , 3)

      if (showTooltip) {
        Handler().postDelayed(object : Runnable {
          override fun run() {
            requireView().findViewById<LinearLayout>(R.id.tooltip_consumption_container)
                .addTooltip(mContext,
                    requireView().findViewById<FrameLayout>(R.id.play_next_layout))
          }
        }, 200L)
      }
    } else if (requireView().findViewById<FrameLayout>(R.id.play_next_layout)
            .visibility == View.VISIBLE && progress < playNextThreshold &&
        playNextThreshold > 0) {
      resetPlayNext()
    }

    // Past the auto threshold, each progress update moves the one pending tick to 10 ms later.
    if (1 <= autoPlayNextThreshold &&
        progress >= autoPlayNextThreshold) {
      updatePlayNextHandler()
    }
  }

  /**
   * The seek bar and mini progress max are reset to the total duration on each call, so they
   * follow the duration once the player learns it.
   */
  private fun updatePlaybackTextView(position: Long) {
    requireView().findViewById<CustomTextView>(R.id.current_time_textView)
        .text = StringUtil.milliSecondsToTimeString(position.toInt())
    requireView().findViewById<CustomTextView>(R.id.total_time_textView)
        .text = StringUtil.milliSecondsToTimeString(
        CytazaApplication.mixer.getTotalDuration()
            .toInt())

    requireView().findViewById<SeekBar>(R.id.video_player_seekbar)
        .max = CytazaApplication.mixer.getTotalDuration().toInt()
    requireView().findViewById<ProgressBar>(R.id.mini_player_progressbar)
        .max = CytazaApplication.mixer.getTotalDuration().toInt()
  }

  /**
   * Posts only a single run; timerRunnable reposts itself, and onStopTrackingTouch restarts it
   * after the drag removed it.
   */
  private fun updateTimerHandler() {
    CytazaApplication.mixer.getCurrentPositionHandler()
        .postDelayed(timerRunnable, 1000L)
  }

  /**
   * BLACK gives a black mini player with white text and icons; any other theme gives the inverted
   * background with title-coloured text and icons.
   */
  fun changePlayerTheme(theme: VIEW_THEME) {
    if (theme == VIEW_THEME.BLACK) {
      requireView().findViewById<ConstraintLayout>(R.id.mini_player_layout)
          .backgroundColor =
          ResourceUtils.getColor(R.color.black)
      requireView().findViewById<CustomTextView>(R.id.media_title_textView)
          .textColor = ResourceUtils.getColor(R.color.white)
      requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
          .setColorFilter(ResourceUtils.getColor(R.color.white))
      requireView().findViewById<AppCompatImageView>(R.id.player_close_imageView)
          .setColorFilter(ResourceUtils.getColor(R.color.white))
    } else {
      requireView().findViewById<ConstraintLayout>(R.id.mini_player_layout)
          .backgroundColor =
          ResourceUtils.getColor(R.color.inverted_black)
      requireView().findViewById<CustomTextView>(R.id.media_title_textView)
          .textColor = ResourceUtils.getColor(R.color.title_color)
      requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
          .setColorFilter(ResourceUtils.getColor(R.color.title_color))
      requireView().findViewById<AppCompatImageView>(R.id.player_close_imageView)
          .setColorFilter(ResourceUtils.getColor(R.color.title_color))
    }

  }

  /**
   * Everything on this screen depends on the mixer's player data: without it only the error toast
   * is shown and the UI is never initialised. The chapter position defaults to -1 and the channel
   * to -1 when missing.
   */
  fun getContent() {
    val playerData = CytazaApplication.mixer.getPlayerData()
    if (playerData != null) {
      media = playerData.getParcelable<LibraryEntity.Media>("media") ?: LibraryEntity.Media()
      chapterPosition = playerData.getInt("chapter position", -1)
      channelId = playerData.getLong("channel id", -1L)
      playerCurrentMode = CytazaApplication.mixer.getPlayerMode() ?: PLAYER_MODE.MAIN

      mediaId = media.id
      chapter = media.getChapterByPosition(chapterPosition) ?: LibraryEntity.MediaContent()

      // An empty chapter title counts as no usable chapter, so the error toast is shown and the
      // host activity is finished.
      if (chapter.title == "") {
        showErrorState()
        (mContext as Activity).finish()
      } else {
        setupToolbar()
        initUI()
        showDefaultState()
      }
    } else showErrorState()
  }

  /**
   * Does nothing when already in the main layout. Otherwise it swaps the layouts, shows the spacer
   * only outside fullscreen, and reattaches the player.
   */
  fun maximizePlayer() {
    if (playerCurrentMode != PLAYER_MODE.MAIN) {
      requireView().findViewById<ConstraintLayout>(R.id.mini_player_layout)
          .visibility = View.GONE
      requireView().findViewById<FrameLayout>(R.id.main_player_layout)
          .visibility = View.VISIBLE
      playerCurrentMode = PLAYER_MODE.MAIN
      if (!isFullScreen) {
        requireView().findViewById<FrameLayout>(R.id.space_layout)
            .visibility = View.VISIBLE
      }
      setPlayerView()
    }
  }

  /**
   * Does nothing when already minimized. In fullscreen it also requests portrait, then shows the
   * mini layout without the spacer and reattaches the player.
   */
  fun minimizePlayer() {
    if (playerCurrentMode != PLAYER_MODE.MINI) {
      if (isFullScreen) {
        changeScreenOrientation()
      }
      requireView().findViewById<ConstraintLayout>(R.id.mini_player_layout)
          .visibility = View.VISIBLE
      requireView().findViewById<FrameLayout>(R.id.main_player_layout)
          .visibility = View.GONE
      playerCurrentMode = PLAYER_MODE.MINI
      requireView().findViewById<FrameLayout>(R.id.space_layout)
          .visibility = View.GONE
      setPlayerView()
    }
  }

  /**
   * Keeps the screen on while this player is shown, then loads the content; getContent needs the
   * view, which exists by this point.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    (mContext as Activity).window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    getContent()
  }

  /**
   * Landscape hides the spacer and system bars and marks fullscreen; portrait reverses that and
   * sends any minimize deferred by requestMinimize.
   */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    val newOrientation = newConfig.orientation
    when (newOrientation) {
      Configuration.ORIENTATION_PORTRAIT -> {
        requireView().findViewById<AppCompatImageView>(R.id.full_screen)
            .setImageResource(R.drawable.ic_maximize)
        requireView().findViewById<FrameLayout>(R.id.space_layout)
            .visibility = View.VISIBLE
        isFullScreen = false
        showSystemUI()
        if (requestMinimize) {
          requestMinimize = false
          sendCommand(2)
        }
      }
      Configuration.ORIENTATION_LANDSCAPE -> {
        requireView().findViewById<AppCompatImageView>(R.id.full_screen)
            .setImageResource(R.drawable.ic_minimize)
        requireView().findViewById<FrameLayout>(R.id.space_layout)
            .visibility = View.GONE
        isFullScreen = true
        hideSystemUI()
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setHasOptionsMenu(true)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return container?.inflate(R.layout.fragment_consumption)
  }

  /**
   * Saves progress in whole seconds using integer division, so 95400 ms is stored as 95.0.
   * showDefaultState multiplies that back by 1000 when it resumes. Both handlers and the playback
   * listener are cleared so nothing calls back into this fragment.
   */
  override fun onDestroy() {
    media.updateMediaChapter(channelId,
        chapter.mapToMediaContentProgress(), (CytazaApplication.mixer.getCurrentPosition() / 1000).toFloat())
    CytazaApplication.mixer.getCurrentPositionHandler()
        .removeCallbacks(timerRunnable)
    CytazaApplication.mixer.getPlayNextHandler().removeCallbacks(playNextRunnable)

    CytazaApplication.mixer.removePlaybackListener()
    super.onDestroy()
  }

  /**
   * Command -1 goes out before the player is released.
   */
  fun onPlayerCloseClicked() {
    sendCommand(-1)
    CytazaApplication.mixer.releasePlayer()
  }

  override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    // Events are ignored until the player is ready, and while this fragment has no view. The
    // buffering branch checks isAdded, because callbacks can arrive while the fragment is detached.
    if (CytazaApplication.mixer.isReady() && view != null) {
      when (playbackState) {
        Player.STATE_BUFFERING -> {
          if (isAdded) {
            requireView().findViewById<ConstraintLayout>(R.id.video_view_controller_layout)
                .visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.video_view_loading)
                .visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.mini_video_view_loading)
                .visibility = View.VISIBLE
          }
        }

        // Also called directly from showDefaultState when media is already prepared, so a new
        // fragment syncs its controls without waiting for a state change.
        Player.STATE_READY -> {
          requireView().findViewById<FrameLayout>(R.id.video_view_loading)
              .visibility = View.GONE
          requireView().findViewById<ProgressBar>(R.id.mini_video_view_loading)
              .visibility = View.GONE

          requireView().findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button)
              .isEnabled = true
          requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
              .isEnabled = true
          requireView().findViewById<SeekBar>(R.id.video_player_seekbar).isEnabled = true

          if (!CytazaApplication.mixer.isPlaying()) {
            requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
                .setState(MaterialPlayPauseDrawable.State.Pause)
            requireView().findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button)
                .setState(MaterialPlayPauseDrawable.State.Pause)
          } else {
            requireView().findViewById<MaterialPlayPauseButton>(R.id.mini_video_view_play_button)
                .setState(MaterialPlayPauseDrawable.State.Play)
            requireView().findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button)
                .setState(MaterialPlayPauseDrawable.State.Play)
          }
          showControllersView()
        }
      }
    }
  }

  /**
   * Detaches the player from both views without changing the mode or the player.
   */
  fun removeVideoViews() {
    requireView().findViewById<PlayerView>(R.id.video_player_view).player = null
    requireView().findViewById<PlayerView>(R.id.mini_video_player_view).player = null
  }

  /**
   * Sends the opened event, fills titles and the next chapter's subtitle, and picks the audio or
   * video views. It then either adopts media that is already prepared or prepares the chapter's
   * asset. nextChapter is set last, and the countdown depends on it.
   */
  fun showDefaultState() {
    val mediaBundle = JSONObject()
    mediaBundle.put("media_name", media.title)
    mediaBundle.put("media_id", media.id)
    mediaBundle.put("author_name", media.author.name)
    mediaBundle.put("author_id", media.author.id)
    mediaBundle.put("cytaza_subscribed", TrackingUtil.getUserType())

    if (channelId == AppConstants.CLASSES_CHANNEL_ID) {
      mediaBundle.put("channel_name", "Classes")
      mediaBundle.put("cytaza_content_type", "class")
      mediaBundle.put("channel_id", AppConstants.CLASSES_CHANNEL_ID)
    } else if (channelId == AppConstants.ALLIES_CHANNEL_ID) {
      mediaBundle.put("channel_name", "Allies")
      mediaBundle.put("cytaza_content_type", "allies")
      mediaBundle.put("channel_id", AppConstants.ALLIES_CHANNEL_ID)
    }

    trackThat("media_content_opened", mediaBundle)

    requireView().findViewById<CustomTextView>(R.id.toolbar_text)
        .text = chapter.title
    requireView().findViewById<CustomTextView>(R.id.media_title_textView)
        .text = chapter.title
    requireView().findViewById<CustomTextView>(R.id.next_subtitle_textView)
        .text = media.getChapterByPosition(chapterPosition + 1)?.title
    videoTrack = chapter.contentAsset ?: PrimaryAsset()
    videoTrack.contentType = "video"

    // Audio chapters show the cover image in both layouts and hide the video views and the
    // fullscreen toggle.
    if (chapter.type == "audio") {
      requireView().findViewById<ImageView>(R.id.full_screen).visibility = View.GONE
      requireView().findViewById<ImageView>(R.id.audio_imageView).visibility = View.VISIBLE
      requireView().findViewById<ImageView>(R.id.mini_audio_imageView).visibility = View.VISIBLE
      requireView().findViewById<PlayerView>(R.id.mini_video_player_view).visibility = View.GONE
      requireView().findViewById<PlayerView>(R.id.video_player_view).visibility = View.GONE

      requireView().findViewById<AppCompatImageView>(R.id.mini_audio_imageView).loadUrl(
          chapter.coverAsset?.url ?: "", R.drawable.audio_placeholder)
      requireView().findViewById<AppCompatImageView>(R.id.audio_imageView).loadUrl(
          chapter.coverAsset?.url ?: "", R.drawable.audio_placeholder)
    } else {
      requireView().findViewById<ImageView>(R.id.full_screen).visibility = View.VISIBLE
      requireView().findViewById<ImageView>(R.id.audio_imageView).visibility = View.GONE
      requireView().findViewById<ImageView>(R.id.mini_audio_imageView).visibility = View.GONE
      requireView().findViewById<PlayerView>(R.id.mini_video_player_view).visibility = View.VISIBLE
      requireView().findViewById<PlayerView>(R.id.video_player_view).visibility = View.VISIBLE
    }

    // Media that is already prepared is kept playing as is; only views, listener, timer and seek
    // bar are reconnected.
    if (CytazaApplication.mixer.isMediaPrepared()) {
      setPlayerView()
      CytazaApplication.mixer.addPlaybackListener(this)
      updateTimerHandler()
      requireView().findViewById<SeekBar>(R.id.video_player_seekbar)
          .setOnSeekBarChangeListener(seekbarListener)
      onPlayerStateChanged(CytazaApplication.mixer.isPlaying(), Player.STATE_READY)
    } else {
      // Initiate MediaPlayer for exoplayer
      if (videoTrack.url.isNotEmpty()) {
        CytazaApplication.mixer.prepareMediaPlayer(videoTrack,
            mediaType = PLAYER_TYPE.EXO_PLAYER, playbackStateListener = this,
            isNewContent = true)
        if (CytazaApplication.mixer.isReady()) {
          if (chapter.type != "audio") {
            if (CytazaApplication.mixer.getPlayer() is ExoPlayerWrapper) {
              setPlayerView()
            }
          }
          updateTimerHandler()
          requireView().findViewById<SeekBar>(R.id.video_player_seekbar)
              .setOnSeekBarChangeListener(seekbarListener)
          // The saved position is in seconds and the mixer works in milliseconds, so a saved 95
          // seeks to 95000.
          if (chapter.mediaCurrentPosition > 0) {
            CytazaApplication.mixer.seekTo(
                position = chapter.mediaCurrentPosition * 1000)
          }
        }
      }
    }

    nextChapter = media.getChapterByPosition(chapterPosition + 1)
  }


  /**
   * Shows the no-content message when a network is connected, otherwise the network-error message.
   */
  fun showErrorState() {
    if (NetworkUtil.isNetworkConnected(mContext)) {
      Toast.makeText(requireActivity(),
          ResourceUtils.getString(R.string.no_content), Toast.LENGTH_SHORT).show()
    } else {
      Toast.makeText(requireActivity(),
          ResourceUtils.getString(R.string.network_error), Toast.LENGTH_SHORT).show()
    }
  }
}
