/*
 * Builds an ExoPlayer for a single url, which prepares on construction and starts as soon as it is
 * ready; the owner must release it.
 */
package com.cytaza.mixer.player

import android.content.Context
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * One ExoPlayer that plays one url.
 */
class ExoPlayerWrapper(context: Context, url: String) {

    val player: SimpleExoPlayer = SimpleExoPlayer.Builder(context).build().apply {
        setMediaItem(MediaItem.fromUri(url))
        prepare()
        playWhenReady = true
    }
}
