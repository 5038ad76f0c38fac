package com.cytaza.mixer.controller.ab_test

import com.apptimize.Apptimize

/**
 * Sends A/B test events to Apptimize.
 */
object ApptimizeManager {

    /**
     * JvmStatic lets Java call ApptimizeManager.trackEvent without going through INSTANCE.
     */
    @JvmStatic
    fun trackEvent(eventName: String) = Apptimize.track(eventName)
}
