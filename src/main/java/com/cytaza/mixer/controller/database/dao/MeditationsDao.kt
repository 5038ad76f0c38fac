/*
 * Blocking store for the meditation response table.
 */
package com.cytaza.mixer.controller.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytaza.mixer.profile.data.model.MeditationEntity

@Dao
interface MeditationsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addItem(items: MeditationEntity.MeditationResponse): Long

    @Query("delete from MeditationResponse")
    fun clear()

    /**
     * Room returns the first row, or null when the table is empty.
     */
    @Query("select * from MeditationResponse")
    fun getAllItems(): MeditationEntity.MeditationResponse?
}
