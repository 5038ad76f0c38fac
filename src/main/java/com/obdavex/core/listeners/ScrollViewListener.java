package com.obdavex.core.listeners;

import android.widget.ScrollView;

/**
 * x and y are the new scroll offsets, and the last two arguments are the offsets before this
 * change.
 */
public interface ScrollViewListener {
    /**
     * @param scrollViewInstance   object of the scrollview
     * @param x                    current x scroll state
     * @param y                    current y scroll state
     * @param previousXScrollState previous x scroll state
     * @param previousYScrollState previous y scroll state
     */

    void onScrollChanged(ScrollView scrollViewInstance, int x, int y, int previousXScrollState,
                         int previousYScrollState);
}
