/*
 * Handles the submit click on the rating dialog. Depending on the stars chosen, it opens a
 * follow-up dialog that either asks the user to rate on the store or asks how to improve, with a
 * feedback-email action. It then closes the rating dialog. The strings and user details it holds
 * are only passed on to that follow-up dialog and its listener.
 */
package app.rating.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import com.obdavex.core.helper.DialogFactory;
import com.obdavex.core.util.ResourceUtils;
import com.obdavex.module_fontwrapper.R;

public final class RatingClickListener implements View.OnClickListener {
    public final RatingBar ratingBar;
    public final Context context;
    public final String rateTitle;
    public final String improveMessage;
    public final String feedbackEmail;
    public final String feedbackSubject;
    public final String userName;
    public final String userEmail;
    public final Dialog dialog;

    public RatingClickListener(RatingBar ratingBar, Context context, String rateTitle, String improveMessage, String feedbackEmail, String feedbackSubject, String userName, String userEmail, Dialog dialog) {
        this.ratingBar = ratingBar;
        this.context = context;
        this.rateTitle = rateTitle;
        this.improveMessage = improveMessage;
        this.feedbackEmail = feedbackEmail;
        this.feedbackSubject = feedbackSubject;
        this.userName = userName;
        this.userEmail = userEmail;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Ratings above 3 lead to the store, lower ones to a feedback e-mail.
        if (ratingBar.getRating() > 3.0F) {
            // The comparison is strictly greater, so 3.5 stars leads here, while exactly 3.0 goes
            // to the feedback branch.
            DialogFactory.showDialog(context, rateTitle, ResourceUtils.getString(R.string.rate_us_on_store),
                    ResourceUtils.getString(R.string.not_now), ResourceUtils.getString(R.string.yes), false,
                    new StoreRatingListener(context));
        } else {
            // Same button labels as the store branch. Its positive action is the
            // FeedbackEmailListener, which receives the rating bar itself and reads the current
            // rating only when pressed.
            DialogFactory.showDialog(context, ResourceUtils.getString(R.string.how_to_improve_text), improveMessage,
                    ResourceUtils.getString(R.string.not_now), ResourceUtils.getString(R.string.yes), false,
                    new FeedbackEmailListener(feedbackEmail, feedbackSubject, ratingBar, context, userName, userEmail));
        }
        // Runs in both branches, after the follow-up dialog has been requested.
        dialog.dismiss();
    }
}
