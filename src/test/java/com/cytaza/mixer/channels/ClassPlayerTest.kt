/*
 * Robolectric tests of the class player, TOcActivity, and of the class completion screen in
 * MixerActivity. A StubBackend serves the channel media, which the tests fetch through ApiClient.
 * The shared player, CytazaApplication.mixer, outlives activities, so teardown releases it as well
 * as clearing the subscribed SKU and stopping the backend. openChapter builds the player activity
 * the way a chapter link does, pausing the player between start and resume. It then waits until
 * play is enabled and the seek bar spans 15 000 ms. Seeks set the seek bar's progress and then
 * call onStopTrackingTouch, as the end of a drag would.
 */
package com.cytaza.mixer.channels

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytaza.mixer.CytazaApplication
import com.cytaza.mixer.HomeActivity
import com.cytaza.mixer.R
import com.cytaza.mixer.idleUntil
import com.cytaza.mixer.laidOut
import com.cytaza.mixer.billing.presentation.sales_page.AlliesSalesPage
import com.cytaza.mixer.channels.classes.presentation.ConsumptionFragment
import com.cytaza.mixer.channels.classes.presentation.TOcActivity
import com.cytaza.mixer.controller.base.BaseAdapter
import com.cytaza.mixer.controller.common.AppConstants
import com.cytaza.mixer.controller.custom_view.MaterialPlayPauseButton
import com.cytaza.mixer.controller.custom_view.MaterialPlayPauseDrawable
import com.cytaza.mixer.controller.database.AppDatabase
import com.cytaza.mixer.controller.functions.PurchaseState
import com.cytaza.mixer.controller.network.ApiClient
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter
import com.cytaza.mixer.mixer.presentation.MixerActivity
import com.cytaza.stubbackend.StubBackend
import com.google.android.exoplayer2.Player
import com.obdavex.loginmodule.common.LoginModule
import com.obdavex.loginmodule.model.MVUserProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClassPlayerTest {

    private val backend = StubBackend(0)

    @Before
    fun signIn() {
        ApiClient.init(backend.url())
        LoginModule.getInstance().userInfo = MVUserProfile().apply { uid = "u-1"; jwtToken = "jwt" }
    }

    @After
    fun stop() {
        PurchaseState.subscribedSku = null
        // The player lives in the application object; without a release, the next test would find
        // it still loaded.
        CytazaApplication.mixer.releasePlayer()
        backend.stop()
    }

    /**
     * The first media of the channel as the backend returns it, fetched with a blocking call.
     */
    private fun channelMedia(channelId: Long) =
        ApiClient.api.getChannel(channelId, "u-1").execute().body()!!.data.channel.media!![0]

    /** Opens the chapter in the class's player as a chapter link does, paused once it is ready. */
    private fun openChapter(media: LibraryEntity.Media, channelId: Long, position: Int): ActivityController<TOcActivity> {
        // Only create and start run here, so the player can be paused before resume.
        val controller = Robolectric.buildActivity(TOcActivity::class.java, Intent().putExtras(Bundle().apply {
            putParcelable("media", media)
            putLong("channel id", channelId)
            putInt("chapter position", position)
        })).create().start()
        // Pausing before resume keeps the chapter from playing on by itself; each test starts
        // playback itself when it needs it.
        CytazaApplication.mixer.pause()
        controller.postCreate(null).resume().visible()
        // The 10 ms step moves the looper clock so the player's delayed work runs. 15 000 is the
        // length in ms the seek bar takes once the chapter has loaded.
        idleUntil(Duration.ofMillis(10)) {
            controller.get().findViewById<View>(R.id.video_view_play_button).isEnabled &&
                controller.get().findViewById<SeekBar>(R.id.video_player_seekbar).max == 15_000
        }
        return controller
    }

    /** Taps a view whose click listener runs on the main looper. */
    private fun View.tap() {
        performClick()
        // Idling after the click runs whatever the listener posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun TOcActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aClassFromTheLibraryOpensItsContentsAndPlaysAChapter() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.list_library)!!
        // Item types are re-read on every call because the adapter fills in over several steps.
        val types = { (list.adapter as? LibraryAdapter)?.items?.map { (it as BaseAdapter.CustomData<*>).type } ?: listOf() }
        // At least 14 items are awaited before looking for the most-popular row.
        idleUntil(Duration.ofMillis(10)) { types().size >= 14 }
        val row = list.laidOut().findViewHolderForAdapterPosition(types().indexOf(LibraryAdapter.TYPE_HORIZONTAL_LIST_MOST_POPULAR))!!
            .itemView.findViewById<RecyclerView>(R.id.item_recycler_view)!!.laidOut()
        // The fourth item of the most-popular row opens a class; its intent is read from the
        // shadow.
        row.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(TOcActivity::class.java.name, intent.component!!.className)

        val toc = Robolectric.buildActivity(TOcActivity::class.java, intent).setup().get()
        assertEquals("Mindful Basics", toc.text(R.id.toc_title_textView))
        val chapters = toc.findViewById<RecyclerView>(R.id.toc_chapters_list).laidOut()
        assertEquals(4, chapters.adapter!!.itemCount)
        // Tapping the first chapter loads it into the shared player inside this activity.
        chapters.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil(Duration.ofMillis(10)) { CytazaApplication.mixer.isReady() }
        assertEquals(View.VISIBLE, toc.findViewById<View>(R.id.player_container).visibility)
        assertEquals("Arriving", toc.text(R.id.toolbar_text))
        // A position above 0 shows the chapter plays on its own after the tap.
        idleUntil(Duration.ofMillis(10)) { CytazaApplication.mixer.getCurrentPosition() > 0 }
        assertTrue(CytazaApplication.mixer.getCurrentPosition() > 0)
    }

    @Test
    fun thePlayerControlsPlaySeekChangeSpeedAndResize() {
        val toc = openChapter(channelMedia(AppConstants.CLASSES_CHANNEL_ID), AppConstants.CLASSES_CHANNEL_ID, 1).get()
        val seekbar = toc.findViewById<SeekBar>(R.id.video_player_seekbar)
        seekbar.progress = 12_000
        // Setting progress alone does not seek; the stop-tracking call does, and the player lands
        // exactly on 12 000 ms.
        shadowOf(seekbar).onSeekBarChangeListener.onStopTrackingTouch(seekbar)
        assertEquals(12_000L, CytazaApplication.mixer.getCurrentPosition())
        toc.findViewById<View>(R.id.btn_rewind).tap()
        // Rewind goes back 10 s: 12 000 ms becomes 2000 ms.
        assertEquals(2000L, CytazaApplication.mixer.getCurrentPosition())
        // -10 s before the start is ignored, not clamped
        toc.findViewById<View>(R.id.btn_rewind).tap()
        assertEquals(2000L, CytazaApplication.mixer.getCurrentPosition())
        // rewinding while playing plays on
        CytazaApplication.mixer.play()
        idleUntil(Duration.ofMillis(1)) { CytazaApplication.mixer.isPlaying() }
        toc.findViewById<View>(R.id.btn_rewind).tap()
        assertTrue(CytazaApplication.mixer.getPlayer()!!.player.playWhenReady)
        CytazaApplication.mixer.pause()

        // the sound plays through at once here, so the first two taps run in one turn
        idleUntil(Duration.ofMillis(10)) { CytazaApplication.mixer.isMediaPrepared() }
        // Playback is paused again above, so the button must be enabled before the taps.
        val play = toc.findViewById<MaterialPlayPauseButton>(R.id.video_view_play_button)
        assertTrue(play.isEnabled)
        play.performClick()
        play.tap()
        // After both clicks, the button shows Pause and the player is not set to play; one more
        // tap flips both.
        assertEquals(MaterialPlayPauseDrawable.State.Pause, play.state)
        assertFalse(CytazaApplication.mixer.getPlayer()!!.player.playWhenReady)
        play.tap()
        assertEquals(MaterialPlayPauseDrawable.State.Play, play.state)
        assertTrue(CytazaApplication.mixer.getPlayer()!!.player.playWhenReady)

        // Each tap on speed_layout moves to the next speed. From 1x the cycle runs 1.5x, 2x, 0.5x
        // and back to 1x.
        val speeds = (1..4).map {
            toc.findViewById<View>(R.id.speed_layout).tap()
            toc.text(R.id.speed_textView)
        }
        assertEquals(listOf("1.5x", "2x", "0.5x", "1x"), speeds)

        toc.findViewById<View>(R.id.full_screen).tap()
        // Full screen requests landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, toc.requestedOrientation)
        // Minimizing swaps the main player for the mini player, and tapping the mini player brings
        // the main one back.
        toc.findViewById<View>(R.id.main_player_minimize_imageView).tap()
        assertEquals(View.VISIBLE, toc.findViewById<View>(R.id.mini_player_layout).visibility)
        assertEquals(View.GONE, toc.findViewById<View>(R.id.main_player_layout).visibility)
        toc.findViewById<View>(R.id.mini_player_layout).tap()
        assertEquals(View.VISIBLE, toc.findViewById<View>(R.id.main_player_layout).visibility)

        // the player may report ready after the fragment's view is gone
        val fragment = toc.supportFragmentManager.fragments.filterIsInstance<ConsumptionFragment>().single()
        // commitNow detaches at once, so the callback below reaches a fragment with no view and
        // must return without throwing.
        toc.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.onPlayerStateChanged(true, Player.STATE_READY)
    }

    @Test
    fun playNextShowsTenSecondsBeforeTheEndAndItsCountdownSkipsTheDivider() {
        val toc = openChapter(channelMedia(AppConstants.CLASSES_CHANNEL_ID), AppConstants.CLASSES_CHANNEL_ID, 1).get()
        val playNext = toc.findViewById<View>(R.id.play_next_layout)
        val seekbar = toc.findViewById<SeekBar>(R.id.video_player_seekbar)
        // A drag that ends at the given position; the stop-tracking call is what seeks.
        fun dragTo(position: Int) {
            seekbar.progress = position
            shadowOf(seekbar).onSeekBarChangeListener.onStopTrackingTouch(seekbar)
        }
        // With a 15 000 ms chapter, play-next shows from 10 s before the end. At 4999 ms it is
        // hidden, at 5000 ms it shows, and a seek back to 4000 ms hides it again.
        dragTo(4_999)
        assertEquals(View.GONE, playNext.visibility)
        dragTo(5_000)
        assertEquals(View.VISIBLE, playNext.visibility)
        dragTo(4_000)
        assertEquals(View.GONE, playNext.visibility)
        // a countdown that started is called off by a seek back
        dragTo(12_000)
        dragTo(4_000)
        // 5 s pass with no chapter change, so the countdown started at 12 s was called off by the
        // seek to 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("Arriving", toc.text(R.id.toolbar_text))
        // past 12 s, 3 s before the end, one countdown of 4 s runs and opens chapter 3 over the divider at 2
        dragTo(12_000)
        // After 3 s of the 4 s countdown the title has not changed yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("Arriving", toc.text(R.id.toolbar_text))
        idleUntil(Duration.ofMillis(10)) { toc.text(R.id.toolbar_text) != "Arriving" }
        // The next chapter shown is position 3, past the divider at 2, and it shows the audio
        // image.
        assertEquals("Listening", toc.text(R.id.toolbar_text))
        assertEquals(View.VISIBLE, toc.findViewById<View>(R.id.audio_imageView).visibility)
        // The class is stored as media 601. Chapter 1 is marked completed and the media's position
        // has moved to 3.
        val saved = AppDatabase.instance.mediaDao().getItemById(601)!!
        assertEquals(true, saved.mediaContents!!.first { it.position == 1 }.completed)
        assertEquals(3, saved.position)
    }

    @Test
    fun theLastChapterLeadsSubscribersToTheCompletionScreenAndAlliesUsersToTheSalesPage() {
        // A subscribed SKU makes the end of the last chapter lead to the completion screen.
        PurchaseState.subscribedSku = "yearly"
        // Chapter 4 is the last. Playing it through starts MixerActivity with CLASS_COMPLETED and
        // hides the player container.
        val toc = openChapter(channelMedia(AppConstants.CLASSES_CHANNEL_ID), AppConstants.CLASSES_CHANNEL_ID, 4).get()
        CytazaApplication.mixer.play()
        // Waits until the chapter has played through and an activity start is recorded.
        idleUntil(Duration.ofMillis(10)) { shadowOf(toc).peekNextStartedActivity() != null }
        val completion = shadowOf(toc).nextStartedActivity
        assertEquals(MixerActivity::class.java.name, completion.component!!.className)
        assertEquals(MixerActivity.CLASS_COMPLETED, completion.getStringExtra("fragment id"))
        assertEquals(View.GONE, toc.findViewById<View>(R.id.player_container).visibility)
        // Released so the allies chapter loads into a fresh player.
        CytazaApplication.mixer.releasePlayer()

        PurchaseState.subscribedSku = null
        // Without a subscription, finishing allies chapter 2 opens AlliesSalesPage instead of the
        // completion screen.
        val allies = openChapter(channelMedia(AppConstants.ALLIES_CHANNEL_ID), AppConstants.ALLIES_CHANNEL_ID, 2).get()
        CytazaApplication.mixer.play()
        idleUntil(Duration.ofMillis(10)) { shadowOf(allies).peekNextStartedActivity() != null }
        assertEquals(AlliesSalesPage::class.java.name, shadowOf(allies).nextStartedActivity.component!!.className)
    }

    @Test
    fun leavingOrClosingSavesThePositionAndAMissingChapterToastsAndCloses() {
        val media = channelMedia(AppConstants.CLASSES_CHANNEL_ID)
        // Reads chapter 1's saved position from the database; the asserts show it is kept in whole
        // seconds.
        val savedPosition = { AppDatabase.instance.mediaDao().getItemById(601)!!.mediaContents!!.first { it.position == 1 }.mediaCurrentPosition }
        val controller = openChapter(media, AppConstants.CLASSES_CHANNEL_ID, 1)
        val toc = controller.get()
        val seekbar = toc.findViewById<SeekBar>(R.id.video_player_seekbar)
        seekbar.progress = 3_400
        shadowOf(seekbar).onSeekBarChangeListener.onStopTrackingTouch(seekbar)
        // Leaving through pause, stop and destroy saves 3400 ms as 3, the whole seconds rounded
        // down.
        controller.pause().stop().destroy()
        assertEquals(3L, savedPosition())

        val closed = openChapter(media, AppConstants.CLASSES_CHANNEL_ID, 1).get()
        closed.findViewById<SeekBar>(R.id.video_player_seekbar).let {
            it.progress = 7_700
            shadowOf(it).onSeekBarChangeListener.onStopTrackingTouch(it)
        }
        // The close button saves the position too: 7700 ms is stored as 7.
        closed.findViewById<View>(R.id.player_close_imageView).tap()
        assertEquals(7L, savedPosition())

        // Chapter position 9 does not exist, so the activity toasts no_content and finishes
        // itself.
        val missing = Robolectric.buildActivity(TOcActivity::class.java, Intent().putExtras(Bundle().apply {
            putParcelable("media", media)
            putLong("channel id", AppConstants.CLASSES_CHANNEL_ID)
            putInt("chapter position", 9)
        })).setup().get()
        // toc only resolves the string resource here; the toast comes from the missing-chapter
        // activity.
        assertEquals(toc.getString(R.string.no_content), ShadowToast.getTextOfLatestToast())
        assertTrue(missing.isFinishing)
    }

    /** Opens the completion screen for the chapter the media is at, its intent sent through a Parcel as Android sends it. */
    private fun completionScreen(media: LibraryEntity.Media): MixerActivity {
        // Writing the intent to a Parcel and reading it back gives the screen an unparcelled copy
        // of the media, as a real launch does.
        val parcel = Parcel.obtain()
        Intent().putExtras(Bundle().apply {
            putParcelable("media", media)
            putLong("channel id", AppConstants.CLASSES_CHANNEL_ID)
            putString("fragment id", MixerActivity.CLASS_COMPLETED)
        }).writeToParcel(parcel, 0)
        // The read position must return to 0 before the Intent is recreated from the parcel.
        parcel.setDataPosition(0)
        return Robolectric.buildActivity(MixerActivity::class.java, Intent.CREATOR.createFromParcel(parcel)).setup().get()
    }

    @Test
    fun theCompletionScreenCountdownOpensTheNextChapter() {
        // With the media at chapter 1, the screen names chapter 1 as finished and chapter 3 as
        // next, past the divider at 2, along with the author.
        val mixer = completionScreen(channelMedia(AppConstants.CLASSES_CHANNEL_ID).apply { position = 1 })
        assertEquals("Arriving", mixer.findViewById<TextView>(R.id.media_title_textView).text.toString())
        assertEquals("Listening", mixer.findViewById<TextView>(R.id.next_subtitle_textView).text.toString())
        assertEquals("Ana Lima", mixer.findViewById<TextView>(R.id.author_name_textView).text.toString())
        // Nothing starts until the 5 s countdown has run.
        assertNull(shadowOf(mixer).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val next = shadowOf(mixer).nextStartedActivity
        assertEquals(TOcActivity::class.java.name, next.component!!.className)
        // The next intent opens TOcActivity at chapter 3, and the completion screen finishes
        // itself.
        assertEquals(3, next.getIntExtra("chapter position", -1))
        assertTrue(mixer.isFinishing)

        // after the last chapter nothing counts down and the screen stays
        val last = completionScreen(channelMedia(AppConstants.CLASSES_CHANNEL_ID).apply { position = 4 })
        // For the last chapter, 5 s pass with no play-next shown and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, last.findViewById<View>(R.id.play_next_layout).visibility)
        assertFalse(last.isFinishing)
    }
}
