/*
 * Robolectric tests of the analytics layer, each of which sets state on
 * AnalyticsModule.getInstance() and then calls AnalyticsManager. The first test checks the
 * caller's own map after trackEvent. The second checks what the AppsFlyer and Facebook SDKs write
 * to the Android log. The third checks the HTTP requests caught by a local MockWebServer. State
 * set through getInstance() can outlive a test, so the flags, the user id and the pub/sub URL are
 * set back at the end of the test that changed them.
 */
package com.obdavex.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.obdavex.analytics.common.AnalyticsModule;
import com.obdavex.analytics.manager.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

  @Test
  public void trackEventAddsTheDefaultMapOverTheCallersEntries() {
    // The context and app name are set before any tracking call, and the assertions below expect
    // that app name back under APPLICATION.
    AnalyticsManager.setContext(RuntimeEnvironment.getApplication());
    AnalyticsModule.getInstance().setAppName("mixer");
    AnalyticsManager.getInstance().trackUser("u1", "ann@example.com", "Ann", null, null);
    Map<String, Object> values = new HashMap<>();
    values.put("email", "old@example.com");
    values.put("media", 7);
    // trackEvent is expected to write into the caller's own map. The old email is replaced by the
    // one given to trackUser, so the defaults win over caller entries, while a key the defaults
    // lack, such as media, keeps its value.
    AnalyticsManager.getInstance().trackEvent("played", values);
    assertEquals("ann@example.com", values.get(AnalyticsManager.EMAIL));
    assertEquals("u1", values.get(AnalyticsManager.AUTH0_ID));
    assertEquals("android", values.get(AnalyticsManager.PLATFORM));
    assertEquals("mixer", values.get(AnalyticsManager.APPLICATION));
    assertEquals(7, values.get("media"));
    // An empty user id is expected to drop AUTH0_ID from the default map rather than hold an empty
    // value; this also clears the id for later tests.
    AnalyticsModule.getInstance().setUserId("");
    assertFalse(AnalyticsManager.getDefaultMap().containsKey(AnalyticsManager.AUTH0_ID));
  }

  @Test
  public void trackEventFansOutToAppsFlyerAndFacebookWhenTheirFlagsAreOn() {
    Application application = RuntimeEnvironment.getApplication();
    // Facebook's SDK is initialised by its caller first; the debug logs show what each SDK gets
    FacebookSdk.setApplicationId("1234");
    FacebookSdk.sdkInitialize(application);
    FacebookSdk.setIsDebugEnabled(true);
    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    AppsFlyerLib.getInstance().setDebugLog(true);
    AnalyticsManager.setContext(application);
    AnalyticsModule.getInstance().setTrackAppsFlyer(true);
    AnalyticsModule.getInstance().setTrackFacebookEvent(true);
    Map<String, Object> values = new HashMap<>();
    values.put("media", 7);
    AnalyticsManager.getInstance().trackEvent("played", values);
    // The flags go off right after the call so later tests don't fan out, while the log lines
    // already written stay readable below.
    AnalyticsModule.getInstance().setTrackAppsFlyer(false);
    AnalyticsModule.getInstance().setTrackFacebookEvent(false);
    // AppsFlyer, with no dev key here, says it can't send the event
    assertTrue(ShadowLog.getLogs().stream().anyMatch(log ->
        log.tag.startsWith("AppsFlyer") && log.msg.contains("TrackEvent")));
    // The expected log line names the event under _eventName and carries the integer parameter as
    // the string "7".
    assertTrue(ShadowLog.getLogsForTag("FacebookSDK.AppEvents").stream().anyMatch(log ->
        log.msg.contains("\"_eventName\":\"played\"") && log.msg.contains("\"media\":\"7\"")));
  }

  @Test
  public void pubSubEventsPostTheirJson() throws Exception {
    MockWebServer server = new MockWebServer();
    // One queued response for each of the two requests made below: the event, then the identity
    // call.
    server.enqueue(new MockResponse());
    server.enqueue(new MockResponse());
    server.start();
    AnalyticsModule.getInstance().setPubSubUrl(server.url("/pubsub").toString());
    AnalyticsModule.getInstance().setUserId("u2");
    AnalyticsManager.getInstance().trackEventToPubSubV2("opened", new JSONObject().put("id", 3));
    // takeRequest gives null after five seconds without a request, so a request that was never
    // sent fails the next line instead of hanging the test.
    RecordedRequest event = server.takeRequest(5, TimeUnit.SECONDS);
    // The manager is expected to append v2/events to the configured URL, and to put the user id
    // set above into the body beside event_name and data.
    assertEquals("/pubsub/v2/events", event.getPath());
    JSONObject body = new JSONObject(event.getBody().readUtf8());
    assertEquals("opened", body.getString("event_name"));
    assertEquals(3, body.getJSONObject("data").getInt("id"));
    assertEquals("u2", body.getString(AnalyticsManager.AUTH0_ID));
    AnalyticsManager.getInstance().trackUserIdentityV2();
    assertEquals("/pubsub/v2/identity", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    server.shutdown();
    AnalyticsModule.getInstance().setPubSubUrl(null);
  }
}
