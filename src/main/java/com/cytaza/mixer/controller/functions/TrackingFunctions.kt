/*
 * Sends an analytics event to AnalyticsManager both as a map and as JSON, and builds chapter
 * progress records from media content.
 */
package com.cytaza.mixer.controller.functions

import com.cytaza.mixer.channels.data.ChannelProgressEntity
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.obdavex.analytics.manager.AnalyticsManager
import org.json.JSONObject

/**
 * Sends the event to the trackers and to pub/sub.
 */
fun trackThat(eventName: String, properties: JSONObject) {
    val values = HashMap<String, Any>()
    // Copies every top-level key; nested values stay as the JSON objects that get returns.
    properties.keys().forEach { key -> values[key] = properties.get(key) }
    AnalyticsManager.getInstance().trackEvent(eventName, values)
    AnalyticsManager.getInstance().trackEventToPubSubV2(eventName, properties)
}

/**
 * The chapter as a progress record.
 */
fun LibraryEntity.MediaContent.mapToMediaContentProgress(): ChannelProgressEntity.ChapterProgress {
    // Duration 90.5 gives total 90500; at position 30 the remaining is 90 - 30 = 60, and a
    // position past the end gives 0.
    val total = ((duration ?: 0f) * 1000).toLong()
    return ChannelProgressEntity.ChapterProgress(position, title, coverAsset, mediaCurrentPosition, total,
        (total / 1000 - mediaCurrentPosition).coerceAtLeast(0))
}
