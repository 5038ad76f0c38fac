/*
 * Fixed ids: five channel ids numbered 1 to 5, and two negative ids for the saved and purchased
 * series.
 */
package com.cytaza.mixer.controller.common

object AppConstants {
    const val LIBRARY_CHANNEL_ID = 1L
    const val MEDITATION_CHANNEL_ID = 2L
    const val QUESTS_CHANNEL_ID = 3L
    const val CLASSES_CHANNEL_ID = 4L
    const val ALLIES_CHANNEL_ID = 5L
    const val SAVED_SERIES_ID = -1L
    const val PURCHASED_SERIES_ID = -2L
}
