/*
 * Builds the library's NetworkLiveData from ApiClient calls and keeps favourites in MediaDao. A
 * loaded channel's favouriteMedia are stored and reach getSavedMedia observers through the shared
 * savedMedia; LOCAL author media come from the database without a request.
 */
package com.cytaza.mixer.library.data.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytaza.mixer.controller.database.dao.MediaDao
import com.cytaza.mixer.controller.network.ApiClient.api
import com.cytaza.mixer.controller.network.NetworkLiveData
import com.cytaza.mixer.controller.network.Resource
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.data.model.MostPopularDO
import com.cytaza.mixer.library.domain.LibraryUseCases

/**
 * Reads the library from the backend and keeps the user's saved media in the database.
 */
class LibraryRepository(private val mediaDao: MediaDao) : LibraryUseCases {

    /**
     * Shared by getSavedMedia and saveFavourites, so one observer sees both updates.
     */
    private val savedMedia = MutableLiveData<List<LibraryEntity.Media>>()

    /**
     * Always requests the backend; any favourites the channel carries are saved while mapping,
     * before the channel is posted.
     */
    override fun getChannel(channelId: Long, userId: String?, type: DATA_SOURCE_TYPE): NetworkLiveData<LibraryEntity.Channel> =
        NetworkLiveData<LibraryEntity.Channel>().load(api.getChannel(channelId, userId)) { response ->
            response.data.channel.also { channel -> channel.favouriteMedia?.let { saveFavourites(it) } }
        }

    override fun getMostPopular(): NetworkLiveData<MostPopularDO> = NetworkLiveData(api.getMostPopular())

    override fun getCategoriesCovers(): NetworkLiveData<ArrayList<LibraryEntity.CategoryCover>> =
        NetworkLiveData<ArrayList<LibraryEntity.CategoryCover>>().load(api.getCategoriesCovers()) { it.data.covers }

    /**
     * The saved media, once there are any.
     */
    override fun getSavedMedia(): LiveData<List<LibraryEntity.Media>> {
        // An empty favourite list leaves the previous value, so a first caller with nothing saved
        // gets no emission.
        mediaDao.getAllItems(false).filter { it.favourite }.takeIf { it.isNotEmpty() }?.let { savedMedia.value = it }
        return savedMedia
    }

    /**
     * LOCAL gives the author's media from the database; otherwise the backend's answer.
     */
    override fun getAuthorMedia(channelId: Long, authorId: Long, type: DATA_SOURCE_TYPE): NetworkLiveData<LibraryEntity.Channel> {
        if (type == DATA_SOURCE_TYPE.LOCAL) {
            // Returns an already filled Resource: a Channel with only the id and that author's
            // stored media.
            return NetworkLiveData<LibraryEntity.Channel>().apply {
                value = Resource(LibraryEntity.Channel().apply {
                    id = channelId
                    media = ArrayList(mediaDao.getAllItems(false).filter { it.author.id == authorId })
                })
            }
        }
        return NetworkLiveData<LibraryEntity.Channel>().load(api.getAuthorMedia(channelId, authorId)) { it.data.channel }
    }

    private fun saveFavourites(favourites: List<LibraryEntity.Media>) {
        // Sets favourite on the passed objects, stores them, then posts all stored favourites,
        // older ones included.
        mediaDao.addListItems(favourites.onEach { it.favourite = true })
        savedMedia.postValue(mediaDao.getAllItems(false).filter { it.favourite })
    }
}
