/*
 * Builds an event body from AnalyticsManager's default map, the given event fields and a
 * timestamp, then posts it to "/v1/events" when constructed. A JSONException is printed and the
 * event is dropped.
 */
package com.obdavex.analytics.tracking;

import com.obdavex.analytics.common.AnalyticsModule;
import com.obdavex.analytics.manager.AnalyticsManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one event to the pub/sub endpoint when constructed.
 */
@Deprecated
public class TrackEventToPubSub {

  public TrackEventToPubSub(String eventName, String description, String flType,
      JSONObject flData, JSONObject flMeta) {
    try {
      JSONObject body = withDefaults(new JSONObject());
      body.put("event_name", eventName);
      body.put("description", description);
      body.put("fl_type", flType);
      body.put("fl_data", flData);
      body.put("fl_meta", flMeta);
      // The timestamp is taken when the object is built, not when the post is sent.
      body.put("created_at", AnalyticsManager.getTimeStampIso8601());
      AnalyticsModule.getInstance().postEvent("/v1/events", body);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Adds the user, platform and application entries of AnalyticsManager's default map.
   */
  public static JSONObject withDefaults(JSONObject body) throws JSONException {
    // Defaults go in first, so the constructor's later puts overwrite any default with the same
    // key; the given object is filled and returned.
    for (Map.Entry<String, Object> entry : AnalyticsManager.getDefaultMap().entrySet()) {
      body.put(entry.getKey(), entry.getValue());
    }
    return body;
  }
}
