/*
 * Posts the identity as a side effect of construction. The default body from
 * TrackEventToPubSub.withDefaults is stamped with an ISO 8601 creation time and goes to
 * /v2/identity through AnalyticsModule; a JSONException only prints its trace.
 */
package com.obdavex.analytics.tracking.v2;

import com.obdavex.analytics.common.AnalyticsModule;
import com.obdavex.analytics.manager.AnalyticsManager;
import com.obdavex.analytics.tracking.TrackEventToPubSub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the tracked user's identity to the v2 pub/sub endpoint when constructed.
 */
public class TrackUserIdentityV2 {

  public TrackUserIdentityV2() {
    try {
      JSONObject body = TrackEventToPubSub.withDefaults(new JSONObject());
      body.put("created_at", AnalyticsManager.getTimeStampIso8601());
      AnalyticsModule.getInstance().postEvent("/v2/identity", body);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
