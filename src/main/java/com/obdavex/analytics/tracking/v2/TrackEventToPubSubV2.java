/*
 * Posts one analytics event as a side effect of construction. The body starts from
 * TrackEventToPubSub.withDefaults, gains the name, data, meta and an ISO 8601 creation time, and
 * goes to /v2/events through the AnalyticsModule singleton.
 */
package com.obdavex.analytics.tracking.v2;

import com.obdavex.analytics.common.AnalyticsModule;
import com.obdavex.analytics.manager.AnalyticsManager;
import com.obdavex.analytics.tracking.TrackEventToPubSub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one event with its data and optional meta to the v2 pub/sub endpoint when constructed.
 */
public class TrackEventToPubSubV2 {

  public TrackEventToPubSubV2(String eventName, JSONObject flData, JSONObject flMeta) {
    try {
      JSONObject body = TrackEventToPubSub.withDefaults(new JSONObject());
      body.put("event_name", eventName);
      body.put("data", flData);
      // With org.json, a null meta removes the key, so the body then has no meta field.
      body.put("meta", flMeta);
      body.put("created_at", AnalyticsManager.getTimeStampIso8601());
      AnalyticsModule.getInstance().postEvent("/v2/events", body);
    } catch (JSONException e) {
      // A JSONException drops the event after printing its trace, and the constructor still
      // returns normally.
      e.printStackTrace();
    }
  }
}
