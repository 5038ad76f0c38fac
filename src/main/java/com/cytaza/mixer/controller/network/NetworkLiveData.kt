package com.cytaza.mixer.controller.network

import androidx.lifecycle.MediatorLiveData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Runs one API call and holds its outcome as a Resource; `success` and `failure` give the data or
 * the error once.
 */
class NetworkLiveData<T>() : MediatorLiveData<Resource<T>>() {

    /**
     * Both derive from this live data at construction, so they see every value posted later.
     */
    val success = getSuccessEvent()
    val failure = getFailureEvent()

    constructor(call: Call<T>) : this() {
        load(call) { it }
    }

    /**
     * Runs the call and posts its body as given by map, or the error.
     */
    fun <S> load(call: Call<S>, map: (S) -> T): NetworkLiveData<T> {
        call.enqueue(object : Callback<S> {
            override fun onResponse(call: Call<S>, response: Response<S>) {
                // A success with no body, such as 204, is posted as an error carrying its HTTP
                // code.
                val body = response.body()
                postValue(
                    if (response.isSuccessful && body != null) Resource(map(body))
                    else Resource.error(NetworkError(response.code(), response.message()))
                )
            }

            override fun onFailure(call: Call<S>, t: Throwable) {
                // Code 0 means no HTTP answer came, for example a network failure or a body that
                // could not be parsed.
                postValue(Resource.error(NetworkError(0, t.message)))
            }
        })
        return this
    }
}
