package com.cytaza.mixer.controller.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.cytaza.mixer.controller.network.Event

/**
 * Observes the events and hands each content on once.
 */
fun <T> LiveData<Event<T>>.observeSingleEvent(owner: LifecycleOwner, observer: (T) -> Unit) {
    // Skipped when the event or its contentIfNotHandled is null.
    observe(owner, Observer { event -> event?.contentIfNotHandled?.let(observer) })
}
