/*
 * Blocking access to the Media table, run on the caller's thread.
 */
package com.cytaza.mixer.controller.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytaza.mixer.library.data.model.LibraryEntity

@Dao
interface MediaDao {

    /**
     * REPLACE overwrites every column, favourite and isDownloaded included, so saveProgress copies
     * those from the stored row first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addItem(items: LibraryEntity.Media): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addListItems(items: List<LibraryEntity.Media>)

    @Query("delete from Media")
    fun clear()

    @Query("delete from Media where id = :itemId")
    fun deleteItem(itemId: Long)

    @Query("select * from Media order by :isFree")
    fun getAllItems(isFree: Boolean): List<LibraryEntity.Media>

    /**
     * Returns null when no row has that id.
     */
    @Query("select * from Media where id=:itemId Limit 1")
    fun getItemById(itemId: Long): LibraryEntity.Media?
}
