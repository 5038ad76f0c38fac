/*
 * Serves the library screen by wrapping LibraryUseCases. getMeditationChannel and getMostPopular
 * keep the NetworkLiveData they return, and mostPopular, normalSeries and getPurchasedSeries read
 * that kept value. Until those calls have been made and data has arrived, these give an empty list
 * or null. Saved media is mapped once, lazily, into one series, and questsChannel is set from
 * outside.
 */
package com.cytaza.mixer.library.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.cytaza.mixer.controller.base.BaseViewModel
import com.cytaza.mixer.controller.common.AppConstants
import com.cytaza.mixer.controller.extensions.getSeriesListBy
import com.cytaza.mixer.controller.network.NetworkLiveData
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.data.model.MostPopularDO
import com.cytaza.mixer.library.data.repository.DATA_SOURCE_TYPE
import com.cytaza.mixer.library.domain.LibraryUseCases
import com.cytaza.mixer.library.presentation.CONTENT_TYPE

class LibraryViewModel(private val libraryUseCases: LibraryUseCases) : BaseViewModel() {

    /**
     * Not set here; getPurchasedQuestsSeries reads whatever channel was last assigned.
     */
    var questsChannel: LibraryEntity.Channel? = null
    private var meditationChannel: NetworkLiveData<LibraryEntity.Channel>? = null

    private var mostPopularSource: NetworkLiveData<MostPopularDO>? = null
    /**
     * Lazy, so getSavedMedia is called at most once per view model, and every caller shares one
     * mapped LiveData.
     */
    private val savedSeries: LiveData<LibraryEntity.Series?> by lazy {
        Transformations.map(libraryUseCases.getSavedMedia()) { media ->
            LibraryEntity.Series().apply {
                id = AppConstants.SAVED_SERIES_ID
                // Each emission builds a new Series holding a copy of the media list.
                this.media = ArrayList(media)
            }
        }
    }

    /**
     * Every most popular meditation, and every plain category of the meditation channel, as loaded.
     */
    val mostPopular get() = mostPopularSource?.value?.data?.data?.meditations ?: arrayListOf()
    /**
     * Plain categories are the meditation channel's series that getSeriesListBy keeps for
     * CONTENT_TYPE.NORMAL; empty while the channel has no data.
     */
    val normalSeries
        get() = getSeriesListBy(meditationChannel?.value?.data?.series ?: listOf(), CONTENT_TYPE.NORMAL)

    /**
     * The saved media as one series.
     */
    fun getSavedMediaSeries(): LiveData<LibraryEntity.Series?> = savedSeries

    /**
     * Each call replaces the kept source, so the derived properties follow the most recent call.
     */
    fun getMeditationChannel(type: DATA_SOURCE_TYPE): NetworkLiveData<LibraryEntity.Channel> =
        libraryUseCases.getChannel(AppConstants.MEDITATION_CHANNEL_ID, null, type).also { meditationChannel = it }

    /**
     * Unlike the meditation channel this source is not kept; it reads from all data sources for
     * the given user.
     */
    fun getQuestsChannel(userId: String?): NetworkLiveData<LibraryEntity.Channel> =
        libraryUseCases.getChannel(AppConstants.QUESTS_CHANNEL_ID, userId, DATA_SOURCE_TYPE.ALL)

    fun getMostPopular(): NetworkLiveData<MostPopularDO> =
        libraryUseCases.getMostPopular().also { mostPopularSource = it }

    /**
     * Valid only when the id matches and there is at least one series; null or empty series give
     * false.
     */
    fun checkChannelDataIsValid(channel: LibraryEntity.Channel, channelId: Long) =
        channel.id == channelId && !channel.series.isNullOrEmpty()

    /**
     * Gives each series its category cover; reports whether the covers came.
     */
    fun getCategoriesCovers(seriesList: List<LibraryEntity.Series>): LiveData<Boolean> {
        // The cover LiveData is wrapped in a MediatorLiveData, so the fetch is only observed while
        // the result has an active observer.
        val covers = libraryUseCases.getCategoriesCovers()
        return MediatorLiveData<Boolean>().apply {
            // Matching compares the series id as a string: series id 12 matches cover id "12".
            // Covers with no matching series are skipped, and the passed series objects are
            // changed in place.
            addSource(covers) { resource ->
                resource.data?.forEach { cover ->
                    seriesList.find { it.id.toString() == cover.id }?.secondaryCover = cover
                }
                // True whenever data arrived, even an empty list; false for a resource without
                // data.
                value = resource.data != null
            }
        }
    }

    /**
     * The media bought in the meditation channel, as one series; null before the channel came.
     */
    fun getPurchasedSeries(): LibraryEntity.Series? =
        meditationChannel?.value?.data?.purchasedMedia?.let { media ->
            LibraryEntity.Series().apply {
                // The purchased media list is set on the series as is, not copied.
                id = AppConstants.PURCHASED_SERIES_ID
                this.media = media
            }
        }

    /**
     * Keeps only the quests channel's series marked isQuest, in a new list; empty when no channel
     * was set.
     */
    fun getPurchasedQuestsSeries(): ArrayList<LibraryEntity.Series> =
        ArrayList(questsChannel?.series?.filter { it.isQuest } ?: listOf())
}
