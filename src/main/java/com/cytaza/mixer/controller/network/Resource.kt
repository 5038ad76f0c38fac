package com.cytaza.mixer.controller.network

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * The outcome of a load: its data, or the error that stopped it.
 */
class Resource<T>(val data: T?, val error: NetworkError? = null) {

    companion object {
        /**
         * create(null) makes a resource that getFailureEvent reports as failed with code 0.
         */
        fun <T> create(data: T?) = Resource(data)

        /**
         * The events tell success from failure by data alone, so an error must keep data null.
         */
        fun <T> error(error: NetworkError) = Resource<T>(null, error)
    }
}

/**
 * The data of each resource that has data, once.
 */
fun <T> LiveData<Resource<T>>.getSuccessEvent(): LiveData<Event<T>> =
    MediatorLiveData<Event<T>>().also { result ->
        result.addSource(this) { if (it?.data != null) result.value = Event(it.data) }
    }

/**
 * The error of each resource without data, once; a resource with no data and no error counts as
 * failed too.
 */
fun <T> LiveData<Resource<T>>.getFailureEvent(): LiveData<Event<NetworkError>> =
    MediatorLiveData<Event<NetworkError>>().also { result ->
        result.addSource(this) { if (it != null && it.data == null) result.value = Event(it.error ?: NetworkError(0, null)) }
    }
