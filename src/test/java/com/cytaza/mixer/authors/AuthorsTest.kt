/*
 * Robolectric tests of the authors feature. Before each test a fresh StubBackend is started,
 * ApiClient is pointed at it and a profile with a JWT is set. One test drives AuthorsViewModel
 * directly and swaps the remote config map by reflection. The others open HomeActivity and
 * AuthorActivity and wait on the main looper with idleUntil until adapters and texts fill in.
 */
package com.cytaza.mixer.authors

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytaza.mixer.HomeActivity
import com.cytaza.mixer.R
import com.cytaza.mixer.idleUntil
import com.cytaza.mixer.laidOut
import com.cytaza.mixer.authors.presentation.AuthorsViewModel
import com.cytaza.mixer.controller.base.ViewModelFactory
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.database.AppDatabase
import com.cytaza.mixer.controller.network.ApiClient
import com.cytaza.mixer.library.presentation.view.AuthorActivity
import com.cytaza.stubbackend.StubBackend
import com.obdavex.loginmodule.common.LoginModule
import com.obdavex.loginmodule.model.MVUserProfile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuthorsTest {

    private val backend = StubBackend(0)

    @Before
    fun start() {
        // ApiClient must point at this backend's URL before any activity or view model makes a
        // request.
        ApiClient.init(backend.url())
        LoginModule.getInstance().userInfo = MVUserProfile().apply { uid = "u-1"; jwtToken = "jwt" }
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun featuredAuthorsFollowTheRemoteConfigOrderFromBackendAndCache() {
        // featured_authors is "3|9|1": 9 has no author, and the cached author 2 is not listed
        runBlocking { AppDatabase.instance.authorsDao().insert(listOf(Author(1, "A"), Author(2, "B"), Author(3, "C"))) }
        // The view model is made after the insert, so its first emission can already draw on
        // cached authors 1, 2 and 3.
        val viewModel = ViewModelFactory.create(AuthorsViewModel::class.java)
        val received = ArrayList<List<Long>>()
        // Each emission is recorded as the ids of its list, so the order can be compared directly.
        viewModel.authorsSuccess.observeForever(Observer { received.add(it.peekContent().map { author -> author.id }) })
        viewModel.getAuthors()
        // Two emissions are awaited, from the cache and from the backend. Both must keep the
        // configured order 3 then 1, dropping 9 (no author) and 2 (not listed).
        idleUntil { received.size >= 2 }
        assertEquals(listOf(listOf(3L, 1L), listOf(3L, 1L)), received.take(2))

        // an empty featured_authors value lists no author
        val config = Class.forName("com.cytaza.mixer.controller.extensions.RemoteConfigExtensionsKt")
            .getDeclaredField("remoteConfig").apply { isAccessible = true }
        // The private static remoteConfig field behind the top-level extensions is replaced by a
        // map whose featured_authors is empty. A null receiver works because the field is static.
        config.set(null, mapOf("featured_authors" to ""))
        try {
            // A new view model is needed so that getAuthors reads the swapped config rather than
            // state from the first run.
            val empty = ViewModelFactory.create(AuthorsViewModel::class.java)
            received.clear()
            empty.authorsSuccess.observeForever(Observer { received.add(it.peekContent().map { author -> author.id }) })
            empty.getAuthors()
            idleUntil { received.size >= 2 }
            // Both emissions must be empty lists, even though authors 1, 2 and 3 are still cached.
            assertEquals(listOf(listOf<Long>(), listOf()), received.take(2))
        } finally {
            // Resetting the field in finally keeps the swapped map from reaching later tests even
            // when the assertion fails.
            config.set(null, null)
        }
    }

    @Test
    fun anAuthorFromTheLibraryOpensWithDetailsMeditationsAndSounds() {
        // setup() runs create, start, postCreate, resume and visible, so the library list begins
        // loading at once.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.list_library)!!
        idleUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        // The outer list and the inner row are laid out 5000 px tall so their view holders exist.
        // Library position 1 holds the horizontal authors row.
        val authors = list.laidOut(5000).findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<RecyclerView>(R.id.item_recycler_view)!!.laidOut(5000)
        assertEquals(2, authors.adapter!!.itemCount)
        // Tapping the first author only records the start of AuthorActivity. The intent is read
        // from the shadow and built by hand below.
        authors.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(home).nextStartedActivity
        // The default of 0 makes a missing extra fail the check; the first author must be id 3.
        assertEquals(3L, intent.getLongExtra(AuthorActivity.AUTHOR_ID, 0))

        val author = Robolectric.buildActivity(AuthorActivity::class.java, intent).setup().get()
        val sounds = author.findViewById<RecyclerView>(R.id.author_sounds_list)
        // The sounds adapter and the author name arrive separately, so the wait needs both.
        idleUntil { sounds.adapter != null && author.findViewById<TextView>(R.id.author_name_textView).text.isNotEmpty() }
        assertEquals("Cora Nyx", author.findViewById<TextView>(R.id.author_name_textView).text.toString())
        assertEquals(2, sounds.adapter!!.itemCount)
        // Meditations can arrive after sounds, so a second wait covers their list.
        idleUntil { author.findViewById<RecyclerView>(R.id.author_meditations_list).adapter != null }
        assertEquals(4, author.findViewById<RecyclerView>(R.id.author_meditations_list).adapter!!.itemCount)
    }

    @Test
    fun onlyAnUnknownAuthorShowsTheError() {
        // author 3 is not cached yet
        for ((authorId, fails) in listOf(3L to false, 77L to true)) {
            // Toasts from the previous round are cleared, so only this author's toast counts.
            ShadowToast.reset()
            val author = Robolectric.buildActivity(AuthorActivity::class.java,
                android.content.Intent().putExtra(AuthorActivity.AUTHOR_ID, authorId)).setup().get()
            val loaded = listOf(R.id.author_sounds_list, R.id.author_meditations_list).map { author.findViewById<RecyclerView>(it) }
            // The wait ends on any toast. For an author expected to load, it also ends once both
            // lists have adapters and the name is set; for an author expected to fail, only a
            // toast ends it.
            idleUntil { ShadowToast.getTextOfLatestToast() != null || !fails && loaded.all { it.adapter != null }
                && author.findViewById<TextView>(R.id.author_name_textView).text.isNotEmpty() }
            // Author 3 loads from the backend without a toast, while 77 must show the common error
            // text.
            assertEquals(if (fails) author.getString(R.string.error__common) else null, ShadowToast.getTextOfLatestToast())
        }
    }
}
