package com.cytaza.mixer.controller.common

import java.util.concurrent.TimeUnit

/**
 * toMinutes truncates toward zero, so -150000 ms gives "-2".
 */
object DateTimeUtils {

    /**
     * Whole minutes, rounded down: 150000 ms is "2".
     */
    fun convertMillisToMinutes(millis: Long): String = TimeUnit.MILLISECONDS.toMinutes(millis).toString()
}
