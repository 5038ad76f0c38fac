/*
 * Either shows a chapter completion screen or plays one media, depending on the "fragment id"
 * extra. For CLASS_COMPLETED or TALK_COMPLETED it fills in any missing chapter positions and shows
 * ChapterCompletionFragment, whose commands come back through notifyActivity. Any other value,
 * including none, prepares the shared CytazaApplication.mixer with the media's asset, seeks to
 * "media position" and wires the play button, with this activity as the player's event listener.
 * The shared player is released on destroy only in that player case.
 */
package com.cytaza.mixer.mixer.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytaza.mixer.CytazaApplication
import com.cytaza.mixer.R
import com.cytaza.mixer.channels.classes.presentation.TOcActivity
import com.cytaza.mixer.controller.base.ActivityListener
import com.cytaza.mixer.controller.custom_view.MaterialPlayPauseDrawable
import com.cytaza.mixer.controller.data.PrimaryAsset
import com.cytaza.mixer.controller.extensions.getChapterByPosition
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.player.PLAYER_TYPE
import com.google.android.exoplayer2.Player
import kotlinx.android.synthetic.main.activity_mixer.*

/**
 * Plays a media, or shows the completion screen that "fragment id" names.
 */
class MixerActivity : AppCompatActivity(R.layout.activity_mixer), ActivityListener, Player.EventListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras give an empty bundle, and a missing media gives a default Media.
        val bundle = intent.extras ?: Bundle()
        val media = bundle.getParcelable("media") ?: LibraryEntity.Media()
        mixer_title_textView.text = media.title
        when (bundle.getString("fragment id")) {
            // On recreation the fragment manager restores the completion fragment, so positions
            // are filled and the fragment added only on first creation.
            CLASS_COMPLETED, TALK_COMPLETED -> if (savedInstanceState == null) {
                // The finished chapter is the one the media is at, unless the bundle names it.
                if (!bundle.containsKey("chapter position")) bundle.putInt("chapter position", media.position)
                // Only when the bundle does not name a next chapter is one worked out here.
                if (!bundle.containsKey("next chapter position")) {
                    // Takes the first content after the media's position that is not a divider: at
                    // position 2, with contents 1, 2, 3 (divider) and 4, the next is 4.
                    val next = media.mediaContents?.sorted()?.firstOrNull { it.position > media.position && it.type != "divider" }
                    // -1 marks that no later chapter exists.
                    bundle.putInt("next chapter position", next?.position ?: -1)
                }
                supportFragmentManager.beginTransaction()
                    .replace(R.id.mixer_container, ChapterCompletionFragment().apply { arguments = bundle }).commit()
            }
            else -> {
                // isNewContent true makes the mixer release any earlier player and build a new
                // one; a missing asset gives a default PrimaryAsset.
                CytazaApplication.mixer.prepareMediaPlayer(media.mediaAsset ?: PrimaryAsset(),
                    mediaType = PLAYER_TYPE.EXO_PLAYER, playbackStateListener = this, isNewContent = true)
                // A missing "media position" seeks to 0.
                CytazaApplication.mixer.seekTo(position = bundle.getLong("media position"))
                mixer_play_button.setState(MaterialPlayPauseDrawable.State.Play)
                // The button toggles the shared player's actual state rather than tracking its
                // own.
                mixer_play_button.setOnClickListener {
                    if (CytazaApplication.mixer.isPlaying()) CytazaApplication.mixer.pause() else CytazaApplication.mixer.play()
                }
            }
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Called by the player whenever playback starts or stops, so the button follows pauses
        // from any source.
        mixer_play_button.setState(if (isPlaying) MaterialPlayPauseDrawable.State.Play else MaterialPlayPauseDrawable.State.Pause)
    }

    /**
     * The completion screen's command 0 opens the next chapter, if there is one, in the class's player.
     */
    override fun notifyActivity(messageId: Int, data: Bundle) {
        val media = data.getParcelable<LibraryEntity.Media>("media")
        // Acts only on command 0, and only when the media has a chapter at the given position.
        if (data.getInt("command id") == 0 && media?.getChapterByPosition(data.getInt("chapter position")) != null) {
            // -1 is passed when this activity was started without a channel id.
            data.putLong("channel id", intent.getLongExtra("channel id", -1L))
            TOcActivity.startActivity(this, data, null)
        }
    }

    override fun onDestroy() {
        // Completion screens never prepared the player, so only the player case releases it; the
        // release comes before the framework's own teardown.
        if (intent.getStringExtra("fragment id") == null) CytazaApplication.mixer.releasePlayer()
        super.onDestroy()
    }

    companion object {
        /**
         * Both values pick the completion branch in onCreate.
         */
        const val CLASS_COMPLETED = "class completed fragment tag"
        const val TALK_COMPLETED = "talk completed fragment tag"

        fun startActivity(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, MixerActivity::class.java).putExtras(bundle))
        }
    }
}
