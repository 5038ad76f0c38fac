package com.cytaza.mixer.profile.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cytaza.mixer.library.data.model.LibraryEntity

/**
 * The profile's meditation models; only MeditationResponse is a Room table.
 */
sealed class MeditationEntity {

    /**
     * The last played meditations of a user, stored as one row with the whole payload.
     */
    @Entity
    data class MeditationResponse(
        @PrimaryKey
        var id: Int = 0,
        var data: MeditationData = MeditationData()
    )

    data class MeditationData(
        var meditations: ArrayList<LibraryEntity.Media> = arrayListOf(),
        var meditationAnalytics: MeditationAnalytics = MeditationAnalytics()
    )

    /**
     * The totals of the user's history; all 0 until loaded.
     */
    data class MeditationAnalytics(
        var totalDuration: Long = 0L,
        var totalCount: Int = 0,
        var longestStreak: Int = 0
    )
}
