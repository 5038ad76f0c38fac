/*
 * Tracks downloads with the isDownloaded flag on rows of the Media table, which MediaDao also
 * writes. insert replaces the whole row and returns its row id, and delete clears only the flag.
 */
package com.cytaza.mixer.controller.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytaza.mixer.library.data.model.LibraryEntity
import io.reactivex.Single

@Dao
interface DownloadsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(media: LibraryEntity.Media): Long

    @Query("update Media set isDownloaded = 0 where id = :id")
    suspend fun delete(id: Long)

    @Query("select * from Media where isDownloaded = 1 order by :orderBy")
    fun getAllItems(orderBy: Boolean): Single<List<LibraryEntity.Media>>

    @Query("select COUNT(*) from Media where isDownloaded = 1")
    fun getDownloadCount(): Single<Int>
}
