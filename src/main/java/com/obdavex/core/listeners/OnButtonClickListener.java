package com.obdavex.core.listeners;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * view may be null, so implementations must not dereference it without a check.
 */
public interface OnButtonClickListener {
    /**
     * callback method when a user clicks on a button
     *
     * @param view view object of the clicked button
     */
    void onClick(@Nullable View view);
}
