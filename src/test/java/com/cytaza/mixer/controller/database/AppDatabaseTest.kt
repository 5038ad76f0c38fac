/*
 * Checks the Room DAOs of AppDatabase against an in-memory database under Robolectric. The tests
 * cover media rows with nested author and content fields, the downloads DAO that counts and lists
 * only downloaded media, and the meditations DAO that holds one response. Each test builds its
 * rows with the media helper, writes them through one DAO and reads them back through the same DAO
 * or another one, so the DAOs share a single table state within a test.
 */
package com.cytaza.mixer.controller.database

import androidx.room.Room
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.profile.data.model.MeditationEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own empty in-memory
     * database. allowMainThreadQueries lets the blocking DAO calls run on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    private fun media(id: Long, downloaded: Boolean = false) = LibraryEntity.Media().apply {
        this.id = id
        title = "Media $id"
        author = Author(7, "Ana", "Teacher")
        mediaContents = arrayListOf(LibraryEntity.MediaContent().apply { position = 2; title = "Part" })
        isDownloaded = downloaded
    }

    @After
    fun close() = db.close()

    @Test
    fun mediaAddListGetDeleteClear() {
        val dao = db.mediaDao()
        dao.addItem(media(1))
        dao.addListItems(listOf(media(2), media(3)))
        // The ids are sorted before comparing, so the test does not depend on the order
        // getAllItems returns rows.
        assertEquals(listOf(1L, 2L, 3L), dao.getAllItems(false).map { it.id }.sorted())
        val read = dao.getItemById(1)!!
        assertEquals("Ana", read.author.name)
        assertEquals("Part", read.mediaContents!![0].title)
        dao.deleteItem(1)
        assertNull(dao.getItemById(1))
        dao.clear()
        assertEquals(0, dao.getAllItems(false).size)
    }

    @Test
    fun downloadsListAndCountOnlyDownloadedMedia() = runBlocking {
        val dao = db.downloadsDao()
        dao.insert(media(1, downloaded = true))
        dao.insert(media(2, downloaded = true))
        // Media 3 goes in through the media DAO without the download flag, so a count of 2 shows
        // the downloads DAO ignores rows that are not downloaded.
        db.mediaDao().addItem(media(3))
        assertEquals(2, dao.getDownloadCount().blockingGet())
        dao.delete(1)
        // After delete(1), only id 2 is still listed as downloaded, and the count drops from 2 to
        // 1.
        assertEquals(listOf(2L), dao.getAllItems(true).blockingGet().map { it.id })
        assertEquals(1, dao.getDownloadCount().blockingGet())
        // un-downloading keeps the row
        assertEquals("Media 1", db.mediaDao().getItemById(1)!!.title)
    }

    @Test
    fun meditationsAddGetClear() {
        val dao = db.meditationsDao()
        // An empty table reads as null rather than as an empty response.
        assertNull(dao.getAllItems())
        val data = MeditationEntity.MeditationData(arrayListOf(media(5)), MeditationEntity.MeditationAnalytics(1200L, 3, 2))
        dao.addItem(MeditationEntity.MeditationResponse(1, data))
        val read = dao.getAllItems()!!
        assertEquals(3, read.data.meditationAnalytics.totalCount)
        assertEquals(5L, read.data.meditations[0].id)
        dao.clear()
        assertNull(dao.getAllItems())
    }
}
