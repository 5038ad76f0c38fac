/*
 * Exercises LibraryAdapter row building and one ItemsAdapter card without launching a screen. A
 * test sets the adapter's saved, purchased, quests and most-popular lists, calls fillData, then
 * reads each item as a CustomData with a type and a payload. The global PurchaseState decides
 * whether the unlock banner row comes first, so it is reset after every test.
 */
package com.cytaza.mixer.library

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytaza.mixer.R
import com.cytaza.mixer.channels.data.ChannelProgressEntity
import com.cytaza.mixer.controller.base.BaseAdapter
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.common.AppConstants
import com.cytaza.mixer.controller.functions.PurchaseState
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter.Companion.TYPE_BANNER_BUTTON_UNLOCK
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter.Companion.TYPE_EXTENDED_TITLE
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter.Companion.TYPE_HORIZONTAL_LIST_MEDIA
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter.Companion.TYPE_HORIZONTAL_LIST_MOST_POPULAR
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter.Companion.TYPE_HORIZONTAL_LIST_SERIES
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter.Companion.TYPE_TITLE
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import com.cytaza.mixer.library.presentation.adapter.viewHolders.ItemsAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryAdapterTest {

    /**
     * A click listener that ignores every click, because these tests only inspect rows and bound
     * views.
     */
    private val clicks = object : BaseViewHolder.ViewHolderClicks {
        override fun onItemClicked(position: Int, view: View, type: VIEW_TYPE, data: Any?) {}
    }
    private val adapter = LibraryAdapter(clicks)

    /**
     * Ids run from 1 to count, so a list's length is easy to read back from the ids.
     */
    private fun media(count: Int) = ArrayList((1..count).map { LibraryEntity.Media().apply { id = it.toLong() } })
    private fun series(count: Int) = ArrayList((1..count).map { LibraryEntity.Series().apply { id = it.toLong() } })
    /**
     * Each adapter item is cast to CustomData so the tests can read its type and its data payload.
     */
    private fun rows() = adapter.items.map { it as BaseAdapter.CustomData<*> }

    /**
     * subscribedSku is shared global state. Leaving "yearly" set would hide the banner in the
     * tests that follow.
     */
    @After
    fun unsubscribe() {
        PurchaseState.subscribedSku = null
    }

    @Test
    fun sixOrMoreItemsGetAnExtendedTitleAndTheirFirstFive() {
        adapter.savedSeries = LibraryEntity.Series().apply { media = media(5) }
        adapter.purchasedSeries = LibraryEntity.Series().apply { id = 9; media = media(8) }
        adapter.questsSeriesList = series(6)
        adapter.updateMostPopular(media(7))
        adapter.fillData()
        // fillData is called twice but still yields nine rows, which shows it rebuilds the rows
        // rather than appending to them.
        adapter.fillData()
        assertEquals(
            listOf(TYPE_BANNER_BUTTON_UNLOCK, TYPE_TITLE, TYPE_HORIZONTAL_LIST_MEDIA, TYPE_EXTENDED_TITLE,
                TYPE_HORIZONTAL_LIST_MEDIA, TYPE_EXTENDED_TITLE, TYPE_HORIZONTAL_LIST_SERIES,
                TYPE_EXTENDED_TITLE, TYPE_HORIZONTAL_LIST_MOST_POPULAR),
            rows().map { it.type }
        )
        assertEquals(listOf(5, 5, 5, 5), rows().filter { it.data is List<*> }.map { (it.data as List<*>).size })
        // Row 3 is the purchased series' extended title, and its Bundle carries that series' id,
        // 9. Row 5 is the next extended title, and it carries QUESTS_CHANNEL_ID.
        assertEquals(9L, (rows()[3].data as Bundle).getLong("id"))
        assertEquals(AppConstants.QUESTS_CHANNEL_ID, (rows()[5].data as Bundle).getLong("id"))
    }

    @Test
    fun unlockBannerOnlyForUsersWithoutSubscription() {
        // With a subscription set and no lists filled, fillData produces no rows at all, not even
        // the banner.
        PurchaseState.subscribedSku = "yearly"
        adapter.fillData()
        assertEquals(0, adapter.itemCount)
    }

    @Test
    fun aContinueChapterCardShowsHowFarTheChapterWasPlayed() {
        // The chapter was played for 300 out of 600. The bar is expected to show 300, the played
        // amount, not a ratio such as 50.
        val items = ItemsAdapter(listOf(ChannelProgressEntity.MediaProgress(
            lastPlayed = ChannelProgressEntity.ChapterProgress(currentTime = 300, duration = 600))),
            VIEW_TYPE.ALLY_CONTINUE_CHAPTER, LinearLayoutManager.HORIZONTAL, clicks)
        // The FrameLayout only serves as the parent for inflating the view, and view type 0 is
        // passed to createViewHolder.
        val holder = items.createViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        items.bindViewHolder(holder, 0)
        assertEquals(300, holder.itemView.findViewById<ProgressBar>(R.id.ally_chapter_progress).progress)
    }
}
