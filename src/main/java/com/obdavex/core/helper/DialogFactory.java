/*
 * Builds and shows two dialogs. The first is an AlertDialog whose two buttons get their listeners
 * only after it is shown. The second is a rating dialog inflated from a layout, whose submit and
 * dismiss views hand their clicks to listener classes from app.rating.dialog. Both methods show
 * the dialog before returning it, so the caller receives a visible Dialog it can keep or dismiss.
 */
package com.obdavex.core.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obdavex.core.listeners.DialogListener;
import com.obdavex.module_fontwrapper.R;

import app.rating.dialog.DismissClickListener;
import app.rating.dialog.NegativeButtonClickListener;
import app.rating.dialog.PositiveButtonClickListener;
import app.rating.dialog.RatingClickListener;

/**
 * Builds and shows the library's dialogs.
 */
public class DialogFactory {

  /**
   * Shows a dialog with a title, a message and two buttons; the positive one runs the listener,
   * both close the dialog.
   */
  public static Dialog showDialog(Context context, String title, String message,
      String negativeText, String positiveText, boolean cancelable,
      DialogListener.DialogPositiveButtonClicked positiveListener) {
    // The builder gets null listeners here because the real listeners must go on the Button views,
    // which exist only once the dialog is shown.
    AlertDialog dialog = new AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setNegativeButton(negativeText, null)
        .setPositiveButton(positiveText, null)
        .setCancelable(cancelable)
        .create();
    // show() has to come first: before it, getButton has no views to return. Listeners set on the
    // buttons afterwards replace the default close-on-click.
    dialog.show();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        .setOnClickListener(new PositiveButtonClickListener(positiveListener, dialog));
    // The negative listener gets no callback, only the dialog it closes.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        .setOnClickListener(new NegativeButtonClickListener(null, dialog));
    return dialog;
  }

  /**
   * Shows the star rating dialog; submitting leads to the store prompt or the feedback e-mail.
   */
  public static Dialog showRatingDialog(Context context, String rateTitle, String improveMessage,
      String feedbackEmail, String feedbackSubject, String userName, String userEmail) {
    Dialog dialog = new Dialog(context);
    dialog.setContentView(R.layout.dialog_rating);
    ((TextView) dialog.findViewById(R.id.rating_title)).setText(rateTitle);
    RatingBar ratingBar = dialog.findViewById(R.id.rating_bar);
    // The submit listener gets the rating bar itself rather than a value, so it reads the rating
    // at click time. It also gets the texts, feedback address and subject, user details and dialog
    // it needs for either outcome.
    dialog.findViewById(R.id.rating_submit).setOnClickListener(new RatingClickListener(ratingBar,
        context, rateTitle, improveMessage, feedbackEmail, feedbackSubject, userName, userEmail,
        dialog));
    dialog.findViewById(R.id.rating_dismiss).setOnClickListener(new DismissClickListener(dialog));
    dialog.show();
    return dialog;
  }
}
