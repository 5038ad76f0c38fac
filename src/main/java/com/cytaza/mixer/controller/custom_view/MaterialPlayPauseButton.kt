package com.cytaza.mixer.controller.custom_view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The play/pause button: Play while the player plays, Pause while it is paused.
 */
class MaterialPlayPauseButton(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    /**
     * The button owns this drawable, so its state is the button's state.
     */
    private val drawable = MaterialPlayPauseDrawable()

    val state get() = drawable.state

    init {
        setImageDrawable(drawable)
    }

    /**
     * The drawable's setter invalidates it, so the button redraws.
     */
    fun setState(state: MaterialPlayPauseDrawable.State) {
        drawable.state = state
    }
}
