/*
 * Robolectric tests of DialogFactory's rating dialog. rateWith sets a star count, submits, and
 * returns the follow-up AlertDialog, which each test then answers. More than three stars are
 * expected to lead to a store prompt, three or fewer to a feedback mail, and the negative button
 * to close without starting anything. setUp hands the activity to PreferenceManager and
 * ResourceUtils and gives the core initializer the store URL before each test.
 */
package com.obdavex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import org.robolectric.Robolectric;

import com.obdavex.core.common.CoreLibraryInitializer;
import com.obdavex.core.helper.DialogFactory;
import com.obdavex.core.util.PreferenceManager;
import com.obdavex.core.util.ResourceUtils;
import com.obdavex.module_fontwrapper.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

  private Activity app;

  @Before
  public void setUp() {
    app = Robolectric.setupActivity(Activity.class);
    PreferenceManager.Initialize(app);
    ResourceUtils.Initialize(app);
    // The store test expects this exact URL back as the data of the view intent.
    CoreLibraryInitializer.getInstance().setPlayStoreUrl("market://details?id=com.cytaza.mixer");
  }

  private AlertDialog rateWith(float stars) {
    Dialog rating = DialogFactory.showRatingDialog(app, "Rate us", "Tell us more", "help@example.com",
        "Feedback", "Ann", "ann@example.com");
    ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(stars);
    rating.findViewById(R.id.rating_submit).performClick();
    // Submitting should dismiss the rating dialog and show a second one. getLatestDialog returns
    // that newer dialog, which the cast requires to be an AlertDialog.
    assertFalse(rating.isShowing());
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test
  public void aboveThreeStarsLeadsToTheStore() {
    AlertDialog prompt = rateWith(4);
    assertEquals(app.getString(R.string.rate_us_on_store), shadowOf(prompt).getMessage());
    prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The main looper is idled before isShowing is checked, so work the click posted, such as the
    // dismissal, has run.
    ShadowLooper.idleMainLooper();
    assertFalse(prompt.isShowing());
    Intent store = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=com.cytaza.mixer", store.getDataString());
  }

  @Test
  public void threeStarsOrLessLeadToTheFeedbackMail() {
    AlertDialog prompt = rateWith(3);
    assertEquals("Tell us more", shadowOf(prompt).getMessage());
    prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // The mail is expected to come wrapped in a chooser intent, with the send intent in
    // EXTRA_INTENT.
    Intent chooser = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    // The body is expected to open with the rating as a float, so 3 stars read 3.0.
    assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("My Rating: 3.0"));
    // Choosing the mail route is also expected to record RATING_SUBMITTED in preferences.
    assertTrue(PreferenceManager.getBoolean("RATING_SUBMITTED", false));
  }

  @Test
  public void notNowClosesWithoutCallback() {
    AlertDialog prompt = rateWith(5);
    prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    assertFalse(prompt.isShowing());
    // getNextStartedActivity gives null when no activity was started.
    assertEquals(null, shadowOf(app).getNextStartedActivity());
  }
}
