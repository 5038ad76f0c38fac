/*
 * Runs when the feedback dialog's positive button is pressed. It builds a send-email intent
 * addressed to the feedback address and fills the body with the rating, device, OS, network,
 * language and user details. It then marks the rating as submitted in preferences and opens a
 * chooser so the user can pick a mail app.
 */
package app.rating.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RatingBar;

import com.obdavex.core.common.CoreConstants;
import com.obdavex.core.listeners.DialogListener;
import com.obdavex.core.util.NetworkUtil;
import com.obdavex.core.util.PreferenceManager;
import com.obdavex.core.util.ResourceUtils;
import com.obdavex.core.util.StringUtil;
import com.obdavex.module_fontwrapper.R;

public final class FeedbackEmailListener implements DialogListener.DialogPositiveButtonClicked {
    public final String feedbackEmail;
    public final String feedbackSubject;
    public final RatingBar ratingBar;
    public final Context context;
    public final String userName;
    public final String userEmail;

    public FeedbackEmailListener(String feedbackEmail, String feedbackSubject, RatingBar ratingBar, Context context, String userName, String userEmail) {
        this.feedbackEmail = feedbackEmail;
        this.feedbackSubject = feedbackSubject;
        this.ratingBar = ratingBar;
        this.context = context;
        this.userName = userName;
        this.userEmail = userEmail;
    }

    @Override
    public final void dialogPositiveButtonClicked() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // EXTRA_EMAIL expects a string array, so the single address is wrapped in one.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{feedbackEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, feedbackSubject);
        // getRating returns a float, so four stars appear as "My Rating: 4.0".
        String text = "My Rating: " + ratingBar.getRating() + "\n"
                + "Device Details: " + Build.MANUFACTURER + ", " + Build.BRAND + ", " + Build.MODEL + "\n"
                + "OS Version: " + Build.VERSION.RELEASE + "\n"
                + "OS API Version: " + Build.VERSION.SDK_INT + "\n"
                + "Network: " + NetworkUtil.getNetworkState(context) + "\n"
                + "Device Language: " + StringUtil.getDeviceLanguage() + "\n"
                + "User Details: " + userName + ", " + userEmail + "\n";
        // The version lookup can throw. In that case the App Version line is left out and the
        // email is still sent.
        try {
            text = text + "App Version: "
                    + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName + " \n ";
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The flag is stored before the chooser opens, so it stays true even if the user backs out
        // without sending.
        PreferenceManager.putBoolean(CoreConstants.RATING_SUBMITTED, true);
        context.startActivity(Intent.createChooser(intent, ResourceUtils.getString(R.string.send_email)));
    }
}
