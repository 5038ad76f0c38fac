package com.cytaza.mixer.player

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cytaza.mixer.controller.data.PrimaryAsset
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player

/**
 * The app's one player: plays a chapter or media through ExoPlayer, and keeps what the player
 * screens share (the chapter being played, the player mode, the handlers of their timers).
 */
class Mixer(private val context: Context) {

    private var exoPlayer: ExoPlayerWrapper? = null
    private var playbackListener: Player.EventListener? = null
    private var playerMode: PLAYER_MODE? = null
    private var playerData: Bundle? = null
    private val currentPositionHandler = Handler(Looper.getMainLooper())
    private val playNextHandler = Handler(Looper.getMainLooper())
    /**
     * Order of the speed cycle; speedIndex points into it and goes back to 0 with each new player.
     */
    private val speeds = listOf(1f, 1.5f, 2f, 0.5f)
    private var speedIndex = 0
    // The place of the last released player, so a player screen that closes after the release
    // still saves it; a new chapter's data starts it at 0.
    private var releasedPosition = 0L

    fun prepareMediaPlayer(
        track: PrimaryAsset,
        mediaType: PLAYER_TYPE,
        playbackStateListener: Player.EventListener,
        isNewContent: Boolean
    ) {
        // A new player is built only for new content or when none exists; otherwise just the
        // listener moves to the current one.
        if (isNewContent || exoPlayer == null) {
            // Releasing first saves the old player's position and takes its listener off.
            releasePlayer()
            exoPlayer = ExoPlayerWrapper(context, track.url)
            speedIndex = 0
        }
        addPlaybackListener(playbackStateListener)
    }

    fun isReady() = exoPlayer != null

    fun isMediaPrepared() = exoPlayer?.player?.playbackState == Player.STATE_READY

    fun isPlaying() = exoPlayer?.player?.isPlaying ?: false

    fun play() {
        exoPlayer?.player?.play()
    }

    fun pause() {
        exoPlayer?.player?.pause()
    }

    fun seekTo(position: Long) {
        exoPlayer?.player?.seekTo(position)
    }

    /**
     * With no player this gives the last released player's place, not 0.
     */
    fun getCurrentPosition() = exoPlayer?.player?.currentPosition ?: releasedPosition

    /**
     * duration is C.TIME_UNSET until known, which reads as 0.
     */
    fun getTotalDuration() = exoPlayer?.player?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L

    /**
     * Steps to the next speed of 1x, 1.5x, 2x and 0.5x, and returns it.
     */
    fun updatePlaybackSpeed(): Float {
        // E.g. from 2x, index 2 becomes 3, giving 0.5x; from 0.5x it wraps to 1x. The index steps
        // even with no player.
        speedIndex = (speedIndex + 1) % speeds.size
        exoPlayer?.player?.setPlaybackParameters(PlaybackParameters(speeds[speedIndex]))
        return speeds[speedIndex]
    }

    fun getPlayer() = exoPlayer

    fun addPlaybackListener(listener: Player.EventListener) {
        // One listener at a time: the previous one is taken off first.
        removePlaybackListener()
        playbackListener = listener
        exoPlayer?.player?.addListener(listener)
    }

    fun removePlaybackListener() {
        playbackListener?.let { exoPlayer?.player?.removeListener(it) }
        playbackListener = null
    }

    fun releasePlayer() {
        removePlaybackListener()
        exoPlayer?.player?.let {
            // Saved before release, for getCurrentPosition to return once the player is gone.
            releasedPosition = it.currentPosition
            it.release()
        }
        exoPlayer = null
    }

    fun getPlayerMode() = playerMode

    fun setPlayerMode(mode: PLAYER_MODE) {
        playerMode = mode
    }

    fun getPlayerData() = playerData

    fun setPlayerData(data: Bundle?) {
        playerData = data
        releasedPosition = 0L
    }

    fun getCurrentPositionHandler() = currentPositionHandler

    fun getPlayNextHandler() = playNextHandler
}
