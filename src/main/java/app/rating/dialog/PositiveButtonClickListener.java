package app.rating.dialog;

import android.app.Dialog;
import android.view.View;

import com.obdavex.core.listeners.DialogListener;

/**
 * Closes the dialog after its positive button runs the optional callback; a null listener only
 * skips the callback, the dialog still closes.
 */
public final class PositiveButtonClickListener implements View.OnClickListener {
    public final DialogListener.DialogPositiveButtonClicked listener;
    public final Dialog dialog;

    public PositiveButtonClickListener(DialogListener.DialogPositiveButtonClicked dialogPositiveButtonClicked, Dialog dialog) {
        this.listener = dialogPositiveButtonClicked;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DialogListener.DialogPositiveButtonClicked dialogPositiveButtonClicked = this.listener;
        Dialog dialog = this.dialog;
        if (dialogPositiveButtonClicked != null) {
            dialogPositiveButtonClicked.dialogPositiveButtonClicked();
        }
        // Dismissal comes after the callback, so the callback runs while the dialog is still
        // showing.
        dialog.dismiss();
    }
}
