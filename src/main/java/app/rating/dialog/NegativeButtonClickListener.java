/*
 * Click handler for a dialog's negative button. It notifies the optional listener first, then
 * dismisses the dialog.
 */
package app.rating.dialog;

import android.app.Dialog;
import android.view.View;

import com.obdavex.core.listeners.DialogListener;

public final class NegativeButtonClickListener implements View.OnClickListener {
    public final DialogListener.DialogNegativeButtonClicked listener;
    public final Dialog dialog;

    public NegativeButtonClickListener(DialogListener.DialogNegativeButtonClicked listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // A null listener is allowed, and the dialog still closes after the check.
        if (listener != null) {
            listener.dialogNegativeButtonClicked();
        }
        dialog.dismiss();
    }
}
