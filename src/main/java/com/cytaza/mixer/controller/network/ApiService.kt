/*
 * Declares the v1 endpoints that ApiClient turns into Retrofit calls; each returns a Call that the
 * caller enqueues or executes, and each relative path resolves against the base URL given to
 * ApiClient.init.
 */
package com.cytaza.mixer.controller.network

import com.cytaza.mixer.billing.data.model.PurchaseEntity
import com.cytaza.mixer.library.data.model.CategoryCoversDO
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.data.model.MostPopularDO
import com.cytaza.mixer.profile.data.model.MeditationEntity
import com.obdavex.loginmodule.model.MVUserProfile
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend's endpoints.
 */
interface ApiService {

    /**
     * A null userId leaves the uid query out, because Retrofit skips null query values.
     */
    @GET("v1/channels/{id}")
    fun getChannel(@Path("id") channelId: Long, @Query("uid") userId: String?): Call<LibraryEntity.ChannelDO>

    /**
     * Answers in the same ChannelDO envelope as getChannel.
     */
    @GET("v1/channels/{id}/authors/{authorId}/media")
    fun getAuthorMedia(@Path("id") channelId: Long, @Path("authorId") authorId: Long): Call<LibraryEntity.ChannelDO>

    @GET("v1/media/most-popular")
    fun getMostPopular(): Call<MostPopularDO>

    @GET("v1/categories/covers")
    fun getCategoriesCovers(): Call<CategoryCoversDO>

    /**
     * All ids travel in one ids query string, so any joining happens in the caller.
     */
    @GET("v1/authors")
    fun getAuthors(@Query("ids") authorIds: String): Call<LibraryEntity.AuthorsDO>

    @GET("v1/authors/{id}")
    fun getAuthor(@Path("id") authorId: Long): Call<LibraryEntity.AuthorDO>

    @PUT("v1/profile/avatar")
    fun updateProfilePic(@Body body: Map<String, String>): Call<MVUserProfile>

    /**
     * The backend's answer comes back as a UserReceipt too.
     */
    @POST("v1/purchases/receipts")
    fun submitReceipt(@Body receipt: PurchaseEntity.UserReceipt): Call<PurchaseEntity.UserReceipt>

    /**
     * A null userId drops the uid query here as well.
     */
    @GET("v1/meditations/last-played")
    fun getLastPlayedMeditation(@Query("count") count: Int, @Query("uid") userId: String?): Call<MeditationEntity.MeditationResponse>
}
