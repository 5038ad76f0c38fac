/*
 * Declares the Room database over three tables at schema version 1, with AppDataConverter for
 * nested fields, and exposes one DAO per area. The companion holds one process-wide instance built
 * by init, which must run before any code reads instance.
 */
package com.cytaza.mixer.controller.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.database.dao.AuthorsDao
import com.cytaza.mixer.controller.database.dao.DownloadsDao
import com.cytaza.mixer.controller.database.dao.MediaDao
import com.cytaza.mixer.controller.database.dao.MeditationsDao
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.profile.data.model.MeditationEntity

@Database(
    entities = [LibraryEntity.Media::class, MeditationEntity.MeditationResponse::class, Author::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(AppDataConverter::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun mediaDao(): MediaDao

    abstract fun downloadsDao(): DownloadsDao

    abstract fun meditationsDao(): MeditationsDao

    abstract fun authorsDao(): AuthorsDao

    companion object {
        const val DATABASE_NAME = "mixer.db"

        /**
         * Reading this before init throws UninitializedPropertyAccessException.
         */
        lateinit var instance: AppDatabase

        fun init(context: Context) {
            // allowMainThreadQueries lets blocking DAO methods, such as MediaDao's, run on the UI
            // thread.
            instance = Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                .allowMainThreadQueries()
                .build()
        }
    }
}
