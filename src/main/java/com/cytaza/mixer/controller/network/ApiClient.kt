package com.cytaza.mixer.controller.network

import app.network.auth.AuthInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's Retrofit API on an OkHttp client that adds the auth headers to every request.
 */
object ApiClient {

    /**
     * Reading this before init has run throws.
     */
    lateinit var api: ApiService

    fun init(baseUrl: String) {
        val client = OkHttpClient.Builder().addInterceptor(AuthInterceptor.instance).build()
        // The base URL must end in "/" or Retrofit rejects it; the endpoint paths are relative to
        // it.
        api = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
