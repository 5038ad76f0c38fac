package com.cytaza.mixer.controller.network

/**
 * A failed request: the HTTP code (0 when no answer came) and the message.
 */
data class NetworkError(val code: Int, val message: String?)
