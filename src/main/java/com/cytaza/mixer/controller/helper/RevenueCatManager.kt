package com.cytaza.mixer.controller.helper

import com.cytaza.mixer.controller.extensions.getRemoteConfigValue

/**
 * Whether purchases go through RevenueCat, as remote config says.
 */
object RevenueCatManager {

    /**
     * Only "true", in any letter case, enables it; any other value gives false.
     */
    @JvmStatic
    fun isRevenueCatEnabled() = getRemoteConfigValue("revenuecat_enabled").toBoolean()
}
