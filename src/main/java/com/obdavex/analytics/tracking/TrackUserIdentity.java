/*
 * Posts AnalyticsManager's default entries plus a created_at timestamp to "/v1/identity" when
 * constructed; a JSONException is printed and nothing is sent.
 */
package com.obdavex.analytics.tracking;

import com.obdavex.analytics.common.AnalyticsModule;
import com.obdavex.analytics.manager.AnalyticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the tracked user's identity to the pub/sub endpoint when constructed.
 */
@Deprecated
public class TrackUserIdentity {

  public TrackUserIdentity() {
    try {
      JSONObject body = TrackEventToPubSub.withDefaults(new JSONObject());
      body.put("created_at", AnalyticsManager.getTimeStampIso8601());
      // Nothing is sent while the module has no pub/sub endpoint.
      AnalyticsModule.getInstance().postEvent("/v1/identity", body);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
