/*
 * Keeps the analytics settings the app sets in a single process-wide instance and posts JSON
 * events to the configured pub/sub endpoint. getInstance is synchronized so concurrent first calls
 * still create a single instance; the setters and getters are not. postEvent sends in the
 * background through one shared OkHttpClient and does nothing until setPubSubUrl has set an
 * endpoint, so the url should be set before events are tracked.
 */
package com.obdavex.analytics.common;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Settings of the analytics module: which trackers get events, the user they are sent for, and
 * the pub/sub endpoint that the tracking classes post to.
 */
public class AnalyticsModule {

  /**
   * Every event body is sent as UTF-8 JSON.
   */
  private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
  private static AnalyticsModule instance;
  /**
   * One client for all posts, so connections and threads are reused.
   */
  private final OkHttpClient client = new OkHttpClient();
  private String appName;
  private String userId;
  private String userEmail;
  private String pubSubUrl;
  private boolean trackAppsFlyer;
  private boolean trackFacebookEvent;

  private AnalyticsModule() {
  }

  public static synchronized AnalyticsModule getInstance() {
    if (instance == null) {
      instance = new AnalyticsModule();
    }
    return instance;
  }

  public String getAppName() {
    return appName;
  }

  public String getPubSubUrl() {
    return pubSubUrl;
  }

  public String getUserEmail() {
    return userEmail;
  }

  public String getUserId() {
    return userId;
  }

  public boolean isTrackAppsFlyer() {
    return trackAppsFlyer;
  }

  public boolean isTrackFacebookEvent() {
    return trackFacebookEvent;
  }

  /**
   * Posts the JSON body to the pub/sub endpoint plus path, in the background; nothing is sent
   * while no endpoint is set.
   */
  public void postEvent(String path, JSONObject body) {
    // Events made before the endpoint is set are dropped, not queued.
    if (pubSubUrl == null) {
      return;
    }
    // Endpoint and path are joined as they are, with no slash added, so paths start with one as in
    // "/v1/events".
    Request request = new Request.Builder().url(pubSubUrl + path)
        .post(RequestBody.create(JSON, body.toString())).build();
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        // A failed post is only printed; there is no retry.
        e.printStackTrace();
      }

      @Override
      public void onResponse(Call call, Response response) {
        // The response is closed to free its connection; its status and body are not read.
        response.close();
      }
    });
  }

  public void setAppName(String appName) {
    this.appName = appName;
  }

  public void setPubSubUrl(String pubSubUrl) {
    this.pubSubUrl = pubSubUrl;
  }

  public void setTrackAppsFlyer(boolean trackAppsFlyer) {
    this.trackAppsFlyer = trackAppsFlyer;
  }

  public void setTrackFacebookEvent(boolean trackFacebookEvent) {
    this.trackFacebookEvent = trackFacebookEvent;
  }

  public void setUserEmail(String userEmail) {
    this.userEmail = userEmail;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }
}
