/*
 * Drives the library tab of HomeActivity against a StubBackend. It checks the order of rows built
 * from the backend sections, that an offline pull-to-refresh stops the spinner with a toast, that
 * taps open a series or SeeAllActivity, and that the error layout shows once the backend never
 * answers. Before each test, ApiClient is aimed at the stub and a user is signed in. idleUntil
 * then waits for background loads to reach the adapter before the tests read rows.
 */
package com.cytaza.mixer.library

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cytaza.mixer.HomeActivity
import com.cytaza.mixer.R
import com.cytaza.mixer.idleUntil
import com.cytaza.mixer.laidOut
import com.cytaza.mixer.controller.base.BaseAdapter
import com.cytaza.mixer.controller.network.ApiClient
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter
import com.cytaza.mixer.library.presentation.view.SeeAllActivity
import com.cytaza.stubbackend.StubBackend
import com.obdavex.loginmodule.common.LoginModule
import com.obdavex.loginmodule.model.MVUserProfile
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LibraryTabTest {

    private val backend = StubBackend(0)

    @Before
    fun signIn() {
        ApiClient.init(backend.url())
        LoginModule.getInstance().userInfo = MVUserProfile().apply { uid = "u-1"; jwtToken = "jwt" }
    }

    @After
    fun stop() = backend.stop()

    /**
     * Reads the type of every row currently in the library adapter.
     */
    private fun rowTypes(list: RecyclerView) =
        (list.adapter as LibraryAdapter).items.map { (it as BaseAdapter.CustomData<*>).type }

    @Test
    fun libraryTabShowsTheSectionsFromTheBackend() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list_library)!!
        // Sections arrive separately, so the test waits until all 14 expected rows are present
        // before comparing their order.
        idleUntil { rowTypes(list).size >= 14 }
        assertEquals(
            listOf(
                LibraryAdapter.TYPE_TITLE, LibraryAdapter.TYPE_HORIZONTAL_LIST_AUTHOR,
                LibraryAdapter.TYPE_BANNER_BUTTON_UNLOCK,
                LibraryAdapter.TYPE_TITLE, LibraryAdapter.TYPE_HORIZONTAL_LIST_MEDIA,
                LibraryAdapter.TYPE_TITLE, LibraryAdapter.TYPE_HORIZONTAL_LIST_MEDIA,
                LibraryAdapter.TYPE_TITLE, LibraryAdapter.TYPE_HORIZONTAL_LIST_SERIES,
                LibraryAdapter.TYPE_EXTENDED_TITLE, LibraryAdapter.TYPE_HORIZONTAL_LIST_MOST_POPULAR,
                LibraryAdapter.TYPE_EXTENDED_TITLE, LibraryAdapter.TYPE_SUB_TITLE, LibraryAdapter.TYPE_HORIZONTAL_LIST_SERIES
            ),
            rowTypes(list)
        )
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loadingLayout).visibility)

        // offline pull to refresh: toast, spinner stops
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
            .setActiveNetworkInfo(null)
        // Reflection reads SwipeRefreshLayout's private mListener. Calling it runs the tab's
        // refresh handler without a drag gesture.
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.library_swipe_to_refresh)
        swipe.isRefreshing = true
        swipe.javaClass.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        // With no active network, the handler must stop the spinner itself and show the
        // network_error toast.
        assertFalse(swipe.isRefreshing)
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun seeAllAndSeriesOpenTheirItems() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.list_library)!!
        idleUntil { rowTypes(list).size >= 14 }
        // laidOut forces a layout pass, so view holders exist before they are looked up by
        // position.
        list.laidOut()
        // Counting the expected order, index 8 is the first TYPE_HORIZONTAL_LIST_SERIES row. Its
        // second card opens the series titled "Better Sleep".
        val questsRow = list.findViewHolderForAdapterPosition(8)!!.itemView.findViewById<RecyclerView>(R.id.item_recycler_view)!!.laidOut()
        questsRow.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val series = shadowOf(activity).nextStartedActivity
        assertEquals("Better Sleep", series.getStringExtra("title"))
        // indexOf finds index 9, the first extended title, which sits just above the most-popular
        // list.
        val mostPopular = rowTypes(list).indexOf(LibraryAdapter.TYPE_EXTENDED_TITLE)
        list.findViewHolderForAdapterPosition(mostPopular)!!.itemView.findViewById<View>(R.id.extended_title_see_all).performClick()
        val seeAll = shadowOf(activity).nextStartedActivity
        assertEquals(SeeAllActivity::class.java.name, seeAll.component!!.className)
        // The see-all intent carries the full list of 10 media in its "items" extra, not only the
        // 5 shown in the row.
        assertEquals(10, seeAll.getParcelableArrayListExtra<LibraryEntity.Media>("items")!!.size)

        // SeeAllActivity is built from the captured intent. Its first row holds an inner list
        // showing all 10 items.
        val grid = Robolectric.buildActivity(SeeAllActivity::class.java, seeAll).setup().get()
        val items = grid.findViewById<RecyclerView>(R.id.see_all_list)!!.laidOut()
        val inner = items.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.item_recycler_view)!!.laidOut()
        assertEquals(10, inner.adapter!!.itemCount)
    }

    @Test
    fun nothingLoadedAfterEightSecondsShowsTheError() {
        // The backend is stopped before launch, so every section request fails.
        backend.stop()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The condition sleeps 200 ms and then yields true, since false || true is true. This
        // gives the failing requests a short real-time pause before the clock is moved.
        idleUntil { false.also { Thread.sleep(200) } || true }
        // Advances the main looper by 8 seconds of fake time, the wait after which the tab must
        // give up and show the error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.errorLayout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.list_library)!!.visibility)
    }
}
