/*
 * Drives the profile tab of HomeActivity against a StubBackend. It checks that the header shows
 * the signed-in user, the three totals and the history pager, and that the settings icon opens
 * SettingsActivity. It also checks the toast for offline use, and the avatar flow of camera
 * capture, upload and permission denial. openProfileTab builds the activity, selects tab 1 and
 * drains the main looper, so the fragment is attached before views are read. The profile set in
 * signIn is what the header and the upload change.
 */
package com.cytaza.mixer.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cytaza.mixer.HomeActivity
import com.cytaza.mixer.R
import com.cytaza.mixer.idleUntil
import com.cytaza.mixer.controller.network.ApiClient
import com.cytaza.mixer.profile.presentation.ProfileFragment
import com.cytaza.mixer.settings.SettingsActivity
import com.cytaza.stubbackend.StubBackend
import com.google.android.material.tabs.TabLayout
import com.obdavex.loginmodule.common.LoginModule
import com.obdavex.loginmodule.model.MVUserProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileTabTest {

    private val backend = StubBackend(0)
    /**
     * The picture flow asks for these three permissions together, and the tests grant or deny them
     * as one set.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun signIn() {
        ApiClient.init(backend.url())
        LoginModule.getInstance().userInfo = MVUserProfile().apply {
            uid = "u-1"; name = "Ann Example"; email = "ann@example.com"; avatarUrl = ""; jwtToken = "jwt"
        }
    }

    @After
    fun stop() = backend.stop()

    /**
     * Tab 1 is the profile tab. Idling the looper runs the pending fragment work before views are
     * looked up.
     */
    private fun openProfileTab(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<TabLayout>(R.id.home_tabs).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /**
     * Reads a TextView's text as a plain String for comparisons.
     */
    private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun theProfileTabShowsTheUserTheTotalsAndTheHistoryAndOpensSettings() {
        // a user without an avatar
        LoginModule.getInstance().userInfo.avatarUrl = null
        val home = openProfileTab()
        // The tracks-played count stays "0" until the stats answer arrives, so a change in it
        // marks the load as done.
        idleUntil { home.text(R.id.tvTotalTracksPlayed) != "0" }
        assertEquals("Ann Example", home.text(R.id.tvUsername))
        assertEquals("ann@example.com", home.text(R.id.tvEmail))
        // The stub's totals are 40 meditation minutes, 4 tracks played and a streak of 3.
        assertEquals(listOf("40", "4", "3"),
            listOf(home.text(R.id.tvTotalMeditationMinutes), home.text(R.id.tvTotalTracksPlayed), home.text(R.id.tvStreak)))
        val pager = home.findViewById<ViewPager>(R.id.vpProfileHistory)
        assertEquals(listOf("My journey", "Recently played"), (0..1).map { pager.adapter!!.getPageTitle(it).toString() })
        assertEquals(View.GONE, home.findViewById<View>(R.id.loadingLayout).visibility)
        idleUntil { home.findViewById<TextView>(R.id.tvProfileHistory)?.text?.isNotEmpty() == true }
        // The summary string is formatted with the minutes as text "40" and the two counts as the
        // numbers 4 and 3.
        assertEquals(home.getString(R.string.journey_summary, "40", 4, 3), home.text(R.id.tvProfileHistory))

        home.findViewById<View>(R.id.ivSettings).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The settings icon must start SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // offline, with no answer from the backend: the network error
        backend.stop()
        // With the backend stopped and no active network, a second activity is opened. Its load
        // must end in the network_error toast with the loading layout hidden.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
            .setActiveNetworkInfo(null)
        val offline = openProfileTab()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, offline.findViewById<View>(R.id.loadingLayout).visibility)
    }

    @Test
    fun withThePermissionsAPictureIsTakenAndSentWithoutThemTheDenialShows() {
        // With all three permissions granted, a tap on the picture goes straight to the camera
        // intent and asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val home = openProfileTab()
        home.findViewById<View>(R.id.ivProfilePic).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(home).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picker.intent.action)
        // the camera app writes its picture where it is asked to
        File(home.cacheDir, "picked_pic.png").outputStream().use {
            // An 800 by 600 PNG is written to picked_pic.png in the cache directory, the file the
            // test treats as the capture target.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The result Intent is empty because the picture is in the file, not in the extras.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, Intent())
        // The upload ends by setting avatarUrl, so the test waits until the field is no longer
        // empty.
        idleUntil { LoginModule.getInstance().userInfo.avatarUrl.isNotEmpty() }
        // The stub answers the upload with pictures/avatar-1.png under its own URL, and that
        // becomes the profile's avatarUrl.
        assertEquals(backend.url() + "pictures/avatar-1.png", LoginModule.getInstance().userInfo.avatarUrl)

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*permissions)
        home.findViewById<View>(R.id.ivProfilePic).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(home).lastRequestedPermission
        val fragment = home.supportFragmentManager.findFragmentById(R.id.home_container) as ProfileFragment
        // The denial is delivered straight to the fragment, using the request code and permission
        // list taken from the activity's last request.
        fragment.onRequestPermissionsResult(request.requestCode and 0xff, request.requestedPermissions,
            IntArray(permissions.size) { PackageManager.PERMISSION_DENIED })
        // Refusing every permission shows the photo_permission_denied toast.
        assertEquals(home.getString(R.string.photo_permission_denied), ShadowToast.getTextOfLatestToast())

        // denied once: the next tap explains and asks again
        permissions.forEach { shadowOf(home.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        home.findViewById<View>(R.id.ivProfilePic).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotSame(request, shadowOf(home).lastRequestedPermission)
    }
}
