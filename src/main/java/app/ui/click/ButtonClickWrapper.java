/*
 * Adapts an OnButtonClickListener to View.OnClickListener by passing each click and its view to
 * it. The stored listener is called without a null check.
 */
package app.ui.click;

import android.view.View;

import com.obdavex.core.listeners.OnButtonClickListener;

public final class ButtonClickWrapper implements View.OnClickListener {
    public final OnButtonClickListener listener;

    public ButtonClickWrapper(OnButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onClick(view);
    }
}
