/*
 * Labels the user "subscribed" or "free" for tracking.
 */
package com.cytaza.mixer.controller.common

import com.cytaza.mixer.controller.functions.isSubscribed

object TrackingUtil {

    @JvmStatic
    fun getUserType() = if (isSubscribed()) "subscribed" else "free"
}
