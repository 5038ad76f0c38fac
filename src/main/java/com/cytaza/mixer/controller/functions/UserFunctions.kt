package com.cytaza.mixer.controller.functions

import com.obdavex.loginmodule.common.LoginModule
import com.obdavex.loginmodule.model.MVUserProfile

/**
 * The purchase state that billing records from the store's purchases; nothing else sets it.
 */
object PurchaseState {
    var subscribedSku: String? = null
    var temporaryAccessUntil = 0L
}

/**
 * Null whenever the user is not signed in, whatever userInfo holds.
 */
fun getUser(): MVUserProfile? = if (LoginModule.isSignedIn()) LoginModule.getInstance().userInfo else null

fun isSubscribed() = PurchaseState.subscribedSku != null

/**
 * Access ends once the clock reaches the stored time; the default 0 never grants it.
 */
fun hasTemporaryAccess() = System.currentTimeMillis() < PurchaseState.temporaryAccessUntil
