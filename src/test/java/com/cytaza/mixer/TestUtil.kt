package com.cytaza.mixer

import android.os.Looper
import androidx.lifecycle.LiveData
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until the LiveData holds a value that passes the check, or 10 s pass.
 */
fun <T> LiveData<T>.await(check: (T) -> Boolean = { true }): T {
    val observer = androidx.lifecycle.Observer<T> {}
    observeForever(observer)
    val end = System.currentTimeMillis() + 10_000
    while (value?.let(check) != true && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    removeObserver(observer)
    return value ?: throw AssertionError("no value")
}
