package com.obdavex.analytics.manager;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.facebook.appevents.AppEventsLogger;
import com.obdavex.analytics.common.AnalyticsModule;
import com.obdavex.analytics.tracking.TrackEventToPubSub;
import com.obdavex.analytics.tracking.TrackUserIdentity;
import com.obdavex.analytics.tracking.v2.TrackEventToPubSubV2;
import com.obdavex.analytics.tracking.v2.TrackUserIdentityV2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Process-wide facade that fans events out to AppsFlyer and Facebook and starts pub/sub tracking.
 * Every instance method reads the static context, so setContext must run first.
 */
public class AnalyticsManager {

  public static final String DATE = "date";
  public static final String TIME = "time";
  public static final String PLATFORM = "platform";
  public static final String ANDROID = "android";
  public static final String APPLICATION = "application";
  public static final String AUTH0_ID = "auth0 id";
  public static final String EMAIL = "email";
  public static final String TIME_STAMP = "time stamp";
  public static final String PROVIDER = "provider";
  /**
   * Set through setContext and read by the AppsFlyer, Facebook and Wi-Fi calls, all of which need
   * it to be non-null.
   */
  public static Application context;
  private static AnalyticsManager instance;

  private AppEventsLogger fbEventLogger;

  private AnalyticsManager() {
  }

  /**
   * Get the current time in GMT timezone.
   */
  public static String getCurrentTimeInUTC() {
    String strUtcTime = "";
    // Time only, with no date, in the default locale's style, so the text format changes with the
    // device locale.
    DateFormat sdfUtc = DateFormat.getTimeInstance();
    sdfUtc.setTimeZone(TimeZone.getTimeZone("gmt"));
    strUtcTime = sdfUtc.format(new Date());
    return strUtcTime;
  }

  public static Map<String, Object> getDefaultMap() {
    Map<String, Object> defaultMap = new HashMap<>();
    // User id and email are added only when they are non-null and non-empty. Platform, application
    // and time stamp are always added.
    if (AnalyticsModule.getInstance().getUserId() != null && !AnalyticsModule.getInstance()
        .getUserId()
        .isEmpty()) {
      defaultMap.put(AUTH0_ID, AnalyticsModule.getInstance().getUserId());
    }
    if (AnalyticsModule.getInstance().getUserEmail() != null && !AnalyticsModule.getInstance()
        .getUserEmail()
        .isEmpty()) {
      defaultMap.put(EMAIL, AnalyticsModule.getInstance().getUserEmail());
    }
    defaultMap.put(PLATFORM, ANDROID);
    defaultMap.put(APPLICATION, AnalyticsModule.getInstance().getAppName());
    defaultMap.put(TIME_STAMP, getCurrentTimeInUTC());
    return defaultMap;
  }

  /**
   * This method is used to get the instance of the class
   *
   * @return AnalyticsManager object
   */
  public static synchronized AnalyticsManager getInstance() {
    if (null == instance) {
      instance = new AnalyticsManager();
    }
    return instance;
  }

  public static Map<String, Object> getTimeDateMap() {
    Map<String, Object> defaultMap = new HashMap<>();
    // Uses the device's default time zone, unlike the two UTC helpers. The pattern has exactly one
    // underscore, so the split always yields a date part at index 0 and a time part at index 1,
    // such as "14:07:09".
    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy_HH:mm:ss");
    String dateAndTime = sdf.format(new Date());
    String date = dateAndTime.split("_")[0];
    String time = dateAndTime.split("_")[1];
    defaultMap.put(DATE, date);
    defaultMap.put(TIME, time);

    return defaultMap;
  }

  /**
   * Output has whole seconds and no offset, for example "...T14:07:09Z". It is correct only
   * because the formatter's zone is forced to UTC below.
   */
  public static String getTimeStampIso8601() {
    TimeZone tz = TimeZone.getTimeZone("UTC");
    DateFormat df = new SimpleDateFormat(
        "yyyy-MM-dd'T'HH:mm:ss'Z'"); // Quoted "Z" to indicate UTC, no timezone offset
    df.setTimeZone(tz);
    return df.format(new Date());
  }

  public static void setContext(Application context) {
    AnalyticsManager.context = context;
  }

  /**
   * this method is used to get the distinct id of AppsFlyer library. Used to uniquely identify the
   * users.
   *
   * @return the AppsFlyer UID
   */
  public String getAppsflyerDistinctId() {
    return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
  }

  /**
   * This method is used to get the instance of the FACEBOOK APP_EVENT_LOGGER
   *
   * @return the lazily created logger
   */
  public AppEventsLogger getFacebookEventLoggerInstance() {
    // Lazily created and not synchronized, so concurrent first calls may each build a logger.
    if (fbEventLogger == null) {
      fbEventLogger = AppEventsLogger.newLogger(context);
    }
    return fbEventLogger;
  }

  /**
   * This is used to get the ip address of the current device
   *
   * @return the Wi-Fi ip address, or an empty string if there is no connection info
   */
  public String getIpAddress() {
    WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    String ip = "";
    if (wm.getConnectionInfo() != null) {
      // Formatter.formatIpAddress expects the int as WifiInfo returns it and handles IPv4 only.
      ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }
    return ip;
  }

  /**
   * This is used to set the user's email on AppsFlyer, hashed with SHA-256.
   */
  public void setUserDetails(String userId, String email, String name, String phone,
      String timeStamp) {
    AppsFlyerLib.getInstance().setUserEmails(AppsFlyerProperties.EmailsCryptType.SHA256, email);
  }

  /**
   * This is used to track the AppsFlyer events
   *
   * @param eventName name of the event to track
   * @param eventValues values to track
   */
  public void trackAppsFlyerEvent(String eventName, Map<String, Object> eventValues) {
    AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValues);
  }

  /**
   * This is the api to track all the events of application. So all the events are tracked from
   * this method to different tracking tools.
   *
   * @param eventName name of the event to track
   * @param eventValues values to track
   */
  public void trackEvent(String eventName, Map<String, Object> eventValues) {
    if (eventValues == null) {
      eventValues = new HashMap<>();
    }
    // Mutates the caller's map. Default keys overwrite any caller entries with the same key, such
    // as "email".
    eventValues.putAll(getDefaultMap());
    if (AnalyticsModule.getInstance().isTrackAppsFlyer()) {
      trackAppsFlyerEvent(eventName, eventValues);
    }
    if (AnalyticsModule.getInstance().isTrackFacebookEvent()) {
      trackFacebookAppEvent(eventName, eventValues);
    }
  }

  /**
   * This is used to track the pubsub events
   */
  @Deprecated
  public void trackEventToPubSub(String eventName, String description, String flType,
      JSONObject flData, JSONObject flMeta) {
    new TrackEventToPubSub(eventName, description, flType, flData, flMeta);
  }

  /**
   * This is used to track the pubsub events
   */
  public void trackEventToPubSubV2(String eventName, JSONObject flData) {
    // Constructing the object is what sends the event. The third argument is always null here.
    new TrackEventToPubSubV2(eventName, flData, null);
  }

  /**
   * This is used to track the FACEBOOK events
   *
   * @param eventName name of the event to track
   * @param eventValues values to track
   */
  public void trackFacebookAppEvent(String eventName, Map<String, Object> eventValues) {
    Bundle bundle = new Bundle();
    if (eventValues != null) {
      for (Map.Entry<String, Object> data : eventValues.entrySet()) {
        // Every value is flattened to a String through toString before it goes to Facebook.
        bundle.putString(data.getKey(), data.getValue().toString());
      }
    }
    getFacebookEventLoggerInstance().logEvent(eventName, bundle);
  }

  /**
   * Sets the user details and stores the user id and email for later events.
   */
  public void trackUser(String userId, String email, String name, String phone, String timeStamp) {
    // After this, the stored id and email are attached to every later trackEvent through
    // getDefaultMap.
    AnalyticsManager.getInstance().setUserDetails(userId, email, name, phone, timeStamp);
    AnalyticsModule.getInstance().setUserId(userId);
    AnalyticsModule.getInstance().setUserEmail(email);
  }

  @Deprecated
  public void trackUserIdentity() {
    new TrackUserIdentity();
  }

  public void trackUserIdentityV2() {
    new TrackUserIdentityV2();
  }

  public void trackFacebookAppEvent(String eventName) {
    getFacebookEventLoggerInstance().logEvent(eventName);
  }
}
