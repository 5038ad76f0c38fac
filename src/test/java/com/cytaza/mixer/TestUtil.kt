package com.cytaza.mixer

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper until the check passes, or 10 s pass; with a step, the clock goes on that
 * much a turn, so delayed work (timers, a player's playback) runs too.
 */
fun idleUntil(step: Duration = Duration.ZERO, check: () -> Boolean) {
    // The limit is wall time, not looper time. On timeout this returns without failing, and the
    // caller's assert reports it.
    val end = System.currentTimeMillis() + 10_000
    while (!check() && System.currentTimeMillis() < end) {
        // With Duration.ZERO only work that is already due runs, and the clock stays put.
        shadowOf(Looper.getMainLooper()).idleFor(step)
        Thread.sleep(5)
    }
}

/**
 * Runs the main looper until the LiveData holds a value that passes the check, or 10 s pass.
 */
fun <T> LiveData<T>.await(check: (T) -> Boolean = { true }): T {
    // The LiveData must have an observer, or a source that loads on activation never gets a value.
    val observer = androidx.lifecycle.Observer<T> {}
    observeForever(observer)
    idleUntil { value?.let(check) == true }
    removeObserver(observer)
    return value ?: throw AssertionError("no value")
}

/** Lays the list out on a tall screen, so its view holders exist. */
fun RecyclerView.laidOut(height: Int = 20000) = apply {
    // measure(0, 0) is UNSPECIFIED both ways. layout then forces a 1000 px width and the given
    // height.
    measure(0, 0)
    layout(0, 0, 1000, height)
}
