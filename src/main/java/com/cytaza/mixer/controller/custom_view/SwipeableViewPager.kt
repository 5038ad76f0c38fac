package com.cytaza.mixer.controller.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be turned off, leaving page changes to its tabs.
 */
class SwipeableViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var swipeable = true

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
    }

    /**
     * The && skips super, so no drag reaches the pager while swiping is off.
     */
    override fun onTouchEvent(ev: MotionEvent) = swipeable && super.onTouchEvent(ev)

    /**
     * Intercepting too stops the pager taking drags from its child pages.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent) = swipeable && super.onInterceptTouchEvent(ev)
}
