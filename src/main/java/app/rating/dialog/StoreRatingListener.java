/*
 * Handles the positive button of a rating dialog. It records that the rating was submitted, then
 * opens the store URL held in the core library's shared configuration, which CytazaApplication
 * fills in at startup.
 */
package app.rating.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obdavex.core.common.CoreConstants;
import com.obdavex.core.common.CoreLibraryInitializer;
import com.obdavex.core.listeners.DialogListener;
import com.obdavex.core.util.PreferenceManager;

/**
 * Opens the store page that the core library's configuration holds.
 */
public final class StoreRatingListener implements DialogListener.DialogPositiveButtonClicked {
    public final Context context;

    public StoreRatingListener(Context context) {
        this.context = context;
    }

    @Override
    public final void dialogPositiveButtonClicked() {
        // The flag is stored before the store is opened, so it stays set even if starting the
        // activity throws.
        PreferenceManager.putBoolean(CoreConstants.RATING_SUBMITTED, true);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(CoreLibraryInitializer.getInstance().getPlayStoreUrl()));
        // Without NEW_TASK, a context that is not an Activity, such as the application, cannot
        // start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
