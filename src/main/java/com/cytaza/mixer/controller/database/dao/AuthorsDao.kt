/*
 * Author queries: a replacing bulk insert, a LiveData lookup that updates when the table changes,
 * a one-shot suspending lookup and a LiveData of all authors; missing ids give null.
 */
package com.cytaza.mixer.controller.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytaza.mixer.controller.data.Author

@Dao
interface AuthorsDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(authors: List<Author>)

    @Query("select * from Author where id = :authorId")
    fun getAuthor(authorId: Long): LiveData<Author?>

    @Query("select * from Author where id = :authorId")
    suspend fun findAuthor(authorId: Long): Author?

    @Query("select * from Author")
    fun getAuthors(): LiveData<List<Author>>
}
