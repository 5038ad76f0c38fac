package com.cytaza.mixer.controller.base

import android.os.Bundle

/**
 * What a fragment sends to its activity: a message id and its data.
 */
interface ActivityListener {
    /**
     * The bundle's keys depend on the message; MiniPlayerActivity reads "command id" from it.
     */
    fun notifyActivity(messageId: Int, data: Bundle)
}
