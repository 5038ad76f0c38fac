/*
 * Robolectric tests of small core helpers: the bus that forwards finished events to registered
 * listeners, the PreferenceManager key store, a click wrapper, spring scale animations and the
 * time formatter. Each test builds its views on the Robolectric application or on a set-up
 * activity and drives them directly. The bounce test advances the main looper's clock so that work
 * posted by each animation runs before the callbacks are checked.
 */
package com.obdavex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.obdavex.core.busEvents.BusEventCallBacks;
import com.obdavex.core.busEvents.BusEventManager;
import com.obdavex.core.listeners.AnimationListener;
import com.obdavex.core.util.AnimationUtil;
import com.obdavex.core.util.PreferenceManager;
import com.obdavex.core.util.StringUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.animation.ScaleUpAnimationRunnable;
import app.ui.click.ButtonClickWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilitiesTest {

  /**
   * The Robolectric application shared by the tests as a context for views and preferences.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void busEventsReachRegisteredListenersOnly() {
    List<Integer> received = new ArrayList<>();
    BusEventCallBacks listener = new BusEventCallBacks() {
      @Override
      public void eventFinished(int value, long transactionId, boolean result, Object data) {
        received.add(value);
      }

      @Override
      public void eventStarted(int value, Object data) {
      }
    };
    // Only the first send happens while the listener is registered, so exactly one value, 1, must
    // arrive; the second send shows that removeCallback took effect.
    BusEventManager.addCallback(listener);
    BusEventManager.sendEventFinishedCalls(1, 10L, true, null);
    BusEventManager.removeCallback(listener);
    BusEventManager.sendEventFinishedCalls(2, 11L, true, null);
    assertEquals(1, received.size());
    assertEquals(1, (int) received.get(0));
  }

  @Test
  public void preferencesRoundTripAndClear() {
    PreferenceManager.Initialize(app);
    PreferenceManager.putString("name", "Ann");
    PreferenceManager.putInt("count", 3);
    assertEquals("Ann", PreferenceManager.getString("name", null));
    assertEquals(3, PreferenceManager.getInt("count", 0));
    PreferenceManager.removeKey("name");
    assertFalse(PreferenceManager.hasKey("name"));
    // clear is checked on count, a key that removeKey left alone, so it must drop every remaining
    // key.
    PreferenceManager.clear();
    assertFalse(PreferenceManager.hasKey("count"));
  }

  @Test
  public void clickWrapperAndScaleUpDriveTheView() {
    View view = new View(app);
    List<View> clicked = new ArrayList<>();
    // The wrapper is expected to pass the clicked view on to the wrapped listener when
    // performClick fires.
    view.setOnClickListener(new ButtonClickWrapper(clicked::add));
    view.performClick();
    assertEquals(view, clicked.get(0));

    SpringAnimation x = AnimationUtil.createSpringAnimation(view, DynamicAnimation.SCALE_X, 1f, 1500f, 0.5f);
    SpringAnimation y = AnimationUtil.createSpringAnimation(view, DynamicAnimation.SCALE_Y, 1f, 1500f, 0.5f);
    // The runnable is run directly rather than posted. It is expected to set the scale to 1.2 at
    // once and start both springs, which are still running when checked.
    new ScaleUpAnimationRunnable(view, x, y).run();
    // A delta of 0 demands exactly 1.2.
    assertEquals(1.2f, view.getScaleX(), 0f);
    assertTrue(x.isRunning() && y.isRunning());
  }

  @Test
  public void bouncesShrinkThenBounceBackToTheirListener() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    View view = new View(activity);
    activity.setContentView(view);
    List<String> calls = new ArrayList<>();
    AnimationUtil animations = new AnimationUtil(new AnimationListener() {
      @Override
      public void afterAnimation(View view, int animationType) {
        calls.add("after");
      }

      @Override
      public void beforeAnimation(View view, int animationType) {
        calls.add("before");
      }

      @Override
      public void duringAnimation(View view, int animationType) {
        calls.add("during");
      }
    });
    animations.bounceAnimation(view);
    // Idling a second of the main looper's clock runs what the first bounce posted, so its three
    // callbacks finish before the second bounce begins.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    animations.subtleBounceAnimation(view);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Each of the two bounces is expected to call before, during and after once, in that order,
    // with no interleaving.
    assertEquals(Arrays.asList("before", "during", "after", "before", "during", "after"), calls);
  }

  @Test
  public void timeStringsSwitchToHoursFromAnHourOn() {
    // 59 s stays as minutes and seconds, giving 0:59. 3605 s is 1 h 0 min 5 s, so an hours field
    // appears: 1:00:05. 125400 ms is 125.4 s, shown as 2:05, so the fraction is dropped.
    assertEquals("0:59", StringUtil.secondsToTimeString(59));
    assertEquals("1:00:05", StringUtil.secondsToTimeString(3605));
    assertEquals("2:05", StringUtil.milliSecondsToTimeString(125_400));
  }
}
