/*
 * Draws the player's play or pause icon in one colour inside the drawable's bounds. Every point is
 * a fraction of the width and height, so the icon fits any size. Setting state picks the shape and
 * asks for a redraw.
 */
package com.cytaza.mixer.controller.custom_view

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Draws a play triangle while paused and two pause bars while playing.
 */
class MaterialPlayPauseDrawable : Drawable() {

    enum class State {
        Play,
        Pause
    }

    /**
     * Each assignment invalidates, even when the value does not change, so every assignment causes
     * a redraw.
     */
    var state = State.Pause
        set(value) {
            field = value
            invalidateSelf()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1B1B2F.toInt() }

    override fun draw(canvas: Canvas) {
        val box = bounds
        val w = box.width().toFloat()
        val h = box.height().toFloat()
        // Pause means playback is paused, so the triangle offering Play is drawn; in a 100 by 100
        // box at the origin its corners are (30,20), (80,50) and (30,80).
        if (state == State.Pause) {
            canvas.drawPath(Path().apply {
                moveTo(box.left + w * 0.3f, box.top + h * 0.2f)
                lineTo(box.left + w * 0.8f, box.top + h * 0.5f)
                lineTo(box.left + w * 0.3f, box.top + h * 0.8f)
                close()
            }, paint)
        } else {
            // Each bar is 17% wide and 60% tall with a 16% gap; at width 100 they span 25 to 42
            // and 58 to 75.
            canvas.drawRect(box.left + w * 0.25f, box.top + h * 0.2f, box.left + w * 0.42f, box.top + h * 0.8f, paint)
            canvas.drawRect(box.left + w * 0.58f, box.top + h * 0.2f, box.left + w * 0.75f, box.top + h * 0.8f, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
