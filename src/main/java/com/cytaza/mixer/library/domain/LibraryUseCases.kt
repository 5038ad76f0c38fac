/*
 * Declares the library operations that LibraryRepository implements, each answering through
 * LiveData that the caller observes.
 */
package com.cytaza.mixer.library.domain

import androidx.lifecycle.LiveData
import com.cytaza.mixer.controller.base.BaseUseCase
import com.cytaza.mixer.controller.network.NetworkLiveData
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.data.model.MostPopularDO
import com.cytaza.mixer.library.data.repository.DATA_SOURCE_TYPE

interface LibraryUseCases : BaseUseCase {

    fun getChannel(channelId: Long, userId: String?, type: DATA_SOURCE_TYPE): NetworkLiveData<LibraryEntity.Channel>

    fun getMostPopular(): NetworkLiveData<MostPopularDO>

    /**
     * Gives the covers list itself, without its data envelope.
     */
    fun getCategoriesCovers(): NetworkLiveData<ArrayList<LibraryEntity.CategoryCover>>

    /**
     * The media the user saved, from the database.
     */
    fun getSavedMedia(): LiveData<List<LibraryEntity.Media>>

    /**
     * In LibraryRepository, LOCAL answers from the database at once; any other type calls the
     * backend.
     */
    fun getAuthorMedia(channelId: Long, authorId: Long, type: DATA_SOURCE_TYPE): NetworkLiveData<LibraryEntity.Channel>
}
