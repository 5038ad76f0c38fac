/*
 * Runs LibraryRepository against a StubBackend and an in-memory database. It checks that loading a
 * channel returns its series and stores the favourites as saved media, that author media is
 * filtered to one author, and that an unknown channel comes back as a 404 error. Before each test,
 * ApiClient is pointed at the stub. The test then sets a signed-in profile with a JWT before
 * making any repository call.
 */
package com.cytaza.mixer.controller.network

import androidx.room.Room
import com.cytaza.mixer.await
import com.cytaza.mixer.controller.database.AppDatabase
import com.cytaza.mixer.library.data.repository.DATA_SOURCE_TYPE
import com.cytaza.mixer.library.data.repository.LibraryRepository
import com.cytaza.stubbackend.StubBackend
import com.obdavex.loginmodule.common.LoginModule
import com.obdavex.loginmodule.model.MVUserProfile
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BackendTest {

    private val backend = StubBackend(0)
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java)
        .allowMainThreadQueries().build()

    /**
     * Runs before each test, so every request the repository makes reaches the stub rather than a
     * real server.
     */
    @Before
    fun start() = ApiClient.init(backend.url())

    @After
    fun stop() {
        backend.stop()
        db.close()
    }

    @Test
    fun channelFavouritesAreSavedAndAuthorMediaFiltered() {
        // A profile with a token is in place before the first request is made.
        LoginModule.getInstance().userInfo = MVUserProfile().apply { jwtToken = "jwt" }
        val library = LibraryRepository(db.mediaDao())
        // The saved-media stream is taken before the channel loads. The favourites are written
        // while channel 2 loads, and the test then waits on this stream.
        val saved = library.getSavedMedia()
        val channel = library.getChannel(2, null, DATA_SOURCE_TYPE.ALL).await().data!!
        assertEquals(6, channel.series!!.size)
        // The await predicate waits until the saved list holds two items, because storing happens
        // after the channel response. The ids are 101 and 104.
        assertEquals(listOf(101L, 104L), saved.await { it.size == 2 }.map { it.id }.sorted())
        val byAuthor = library.getAuthorMedia(2, 3, DATA_SOURCE_TYPE.REMOTE).await().data!!
        // Every media item must belong to author 3, and four of them come back for channel 2.
        assertEquals(true, byAuthor.media!!.all { it.author.id == 3L })
        assertEquals(4, byAuthor.media!!.size)
        // Channel 99 is unknown to the stub, so the result carries an error with code 404 instead
        // of data.
        assertEquals(404, library.getChannel(99, null, DATA_SOURCE_TYPE.ALL).await().error!!.code)
    }
}
