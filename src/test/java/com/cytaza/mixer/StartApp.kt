/*
 * Renders one app screen to a PNG, using Robolectric's native graphics on a fixed 411×891 dp
 * screen. The test starts StubBackend and puts a profile with a JWT into LoginModule, so the app
 * sees a signed-in user. It builds the launch intent from system properties, drives the activity
 * through setup and runs the main looper for a while. It then draws the decor view into a bitmap
 * and stops the backend.
 */
package com.cytaza.mixer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.cytaza.stubbackend.StubBackend
import com.obdavex.loginmodule.common.LoginModule
import com.obdavex.loginmodule.model.MVUserProfile
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric with the stand-in backend on the app's setting (port 8080),
 * signs in through the sign-in stand-in, launches an activity (the launcher unless
 * -Dstart.activity names another, with -Dstart.extras="key=value,...") and saves its screen as
 * target/screen.png. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class StartApp {

    @Test
    fun start() {
        val backend = StubBackend(8080)
        LoginModule.getInstance().userInfo = MVUserProfile().apply {
            uid = "u-1"; name = "Ann Example"; email = "ann@example.com"; avatarUrl = ""; jwtToken = "stand-in-token"
        }
        // The class name from start.activity becomes the intent's component, and the activity
        // class is later loaded by that same name.
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.cytaza.mixer", System.getProperty("start.activity")!!)
        // Entries without "=" are dropped. A value that parses as a Long becomes a Long extra,
        // anything else a String extra: id=42,tab=home gives Long 42 and String home.
        System.getProperty("start.extras").orEmpty().split(",").filter { it.contains("=") }.forEach {
            // limit = 2 keeps any later "=" inside the value: a=b=c gives key a and value b=c.
            val (key, value) = it.split("=", limit = 2)
            value.toLongOrNull()?.let { number -> intent.putExtra(key, number) } ?: intent.putExtra(key, value)
        }
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            .setup().get()
        // 300 rounds of idling with 10 ms sleeps give background work about 3 s of real time to
        // post its results to the main looper.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val view = activity.window.decorView
        // By now the decor view has its laid-out size, and the ARGB bitmap matches it pixel for
        // pixel.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/screen.png of ${activity.javaClass.simpleName}")
        backend.stop()
    }
}
