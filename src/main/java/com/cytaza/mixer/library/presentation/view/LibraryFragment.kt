/*
 * Builds the library screen by feeding one LibraryAdapter from several LiveData sources: saved
 * series, the meditation channel and its covers, the user's quests channel, featured authors and
 * most popular meditations. Each observer writes its slice into the adapter and calls fillData, so
 * sections fill in as they arrive, in any order. showDefaultState reloads the quests, normal and
 * purchased lists from the view model and libraryChannel. The adapter is lateinit and assigned in
 * onActivityCreated, so getContent and the state methods need that to have run first. Each load
 * also schedules an 8-second check that falls back to the error state if the adapter is still
 * empty.
 */
package com.cytaza.mixer.library.presentation.view

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.obdavex.core.util.NetworkUtil
import com.obdavex.core.util.ResourceUtils
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.fragment.HomeFragment
import com.cytaza.mixer.controller.common.AppConstants
import com.cytaza.mixer.authors.presentation.AuthorsViewModel
import com.cytaza.mixer.controller.extensions.getSeriesListBy
import com.cytaza.mixer.controller.extensions.getSharedViewModel
import com.cytaza.mixer.controller.extensions.observeSingleEvent
import com.cytaza.mixer.controller.extensions.scrollToTop
import com.cytaza.mixer.controller.functions.getUser
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.data.repository.DATA_SOURCE_TYPE
import com.cytaza.mixer.library.presentation.CONTENT_TYPE
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter
import com.cytaza.mixer.controller.base.BaseViewHolder
import kotlinx.android.synthetic.main.fragment_library.*

class LibraryFragment : HomeFragment(R.layout.fragment_library),
    BaseViewHolder.ViewHolderClicks {

    // Assigned only in onActivityCreated; reading it before then throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter: LibraryAdapter
    // Holds the last meditation channel that passed validation; it starts with no series, so
    // showDefaultState builds an empty normal list until one arrives.
    var libraryChannel: LibraryEntity.Channel = LibraryEntity.Channel()

    override fun getContent() {
        getLibraryViewModel()
            .getSavedMediaSeries()
            .observe(viewLifecycleOwner, Observer {
                // Every emission replaces the saved series and rebuilds the adapter rows.
                adapter.savedSeries = it
                adapter.fillData()
            })

        getLibraryViewModel().run {
            getMeditationChannel(DATA_SOURCE_TYPE.ALL)
                .success
                .observe(viewLifecycleOwner, Observer {
                    // Only a channel that passes checkChannelDataIsValid for the meditation
                    // channel id is used; anything else leaves libraryChannel as it was.
                    it?.peekContent()?.let { channel ->
                        if (getLibraryViewModel().checkChannelDataIsValid(
                                channel,
                                AppConstants.MEDITATION_CHANNEL_ID
                            )
                        ) {
                            // A null series list skips the cover request, so the channel is never
                            // stored. The isSuccess result is ignored: the channel is kept and the
                            // default state shown whether or not the covers loaded.
                            channel.series?.let { seriesList ->
                                getCategoriesCovers(seriesList)
                                    .observe(viewLifecycleOwner, Observer { isSuccess ->
                                        channel.series = seriesList
                                        libraryChannel = channel
                                        showDefaultState()
                                    })
                            }
                        }
                    }
                })
        }

        // The uid is null when getUser returns no user; the request is still made with it.
        getLibraryViewModel()
            .getQuestsChannel(getUser()?.uid)
            .success.observeSingleEvent(viewLifecycleOwner, {
                if (getLibraryViewModel().checkChannelDataIsValid(it, AppConstants.QUESTS_CHANNEL_ID)) {
                    setQuestsChannel(it)
                    showDefaultState()
                }
            })

        getSharedViewModel<AuthorsViewModel>().run {
            authorsSuccess.observe(viewLifecycleOwner, Observer {
                // An empty author list is skipped, so previously shown featured authors stay in
                // place.
                if (it.peekContent().isNotEmpty()) {
                    adapter.featuredAuthors = ArrayList(it.peekContent())
                    adapter.fillData()
                }
            })
            getAuthors()
        }

        getLibraryViewModel().getMostPopular()
            .success.observe(viewLifecycleOwner, Observer {
                it?.contentIfNotHandled?.let { response ->
                    if (response.data.meditations.isNotEmpty()) {
                        adapter.updateMostPopular(response.data.meditations)
                        adapter.fillData()
                        showDefaultState()
                    }
                }
            })


    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        adapter = LibraryAdapter(this)
        list_library.adapter = adapter
        // The first load passes false, so the full-screen loading layout replaces the list.
        showLoadingState(false)
        library_swipe_to_refresh.setOnRefreshListener {
            // Offline, no reload is started: the spinner is stopped right away and a network error
            // toast is shown.
            if (NetworkUtil.isNetworkConnected(requireContext())) {
                onRefreshClicked()
                showLoadingState(true)
            } else {
                library_swipe_to_refresh.isRefreshing = false
                Toast.makeText(
                    requireContext(),
                    ResourceUtils.getString(R.string.network_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onRefreshClicked() {
        super.onRefreshClicked()
        getContent()
    }

    override fun scrollToTop() {
        list_library?.scrollToTop()
    }


    override fun showDefaultState() {
        super.showDefaultState()
        library_swipe_to_refresh.isRefreshing = false
        list_library.visibility = View.VISIBLE
        (libraryChannel.series ?: arrayListOf()).let {
            adapter.questsSeriesList = getLibraryViewModel().getPurchasedQuestsSeries()
            adapter.libNormalSeriesList = getSeriesListBy(it, CONTENT_TYPE.NORMAL)
            adapter.purchasedSeries = getLibraryViewModel().getPurchasedSeries()
            adapter.fillData()
        }
    }

    override fun showErrorState() {
        super.showErrorState()
        library_swipe_to_refresh.isRefreshing = false
        list_library.visibility = View.GONE
    }

    // With true, the current list stays visible under the pull-to-refresh spinner and only the
    // timeout check is scheduled.
    override fun showLoadingState(fromPullToRefresh: Boolean) {
        if (!fromPullToRefresh) {
            loadingLayout.visibility = View.VISIBLE
            errorLayout.visibility = View.GONE
            list_library.visibility = View.GONE
        }
        // If nothing has loaded after the delay, fall back to the error state
        Handler().postDelayed({
            // The 8000 ms callback can fire after the fragment is detached or its view destroyed, so
            // view and context access is guarded by isAdded and the view.
            if (isAdded && view != null) {
                // After 8000 ms, an adapter with no items means nothing loaded, so the error
                // layout is shown. Otherwise the spinner stops, with a toast if the device is now
                // offline.
                if (adapter.itemCount == 0) {
                    showErrorState()
                } else {
                    library_swipe_to_refresh.isRefreshing = false
                    if (!NetworkUtil.isNetworkConnected(requireContext())) {
                        Toast.makeText(requireActivity(), ResourceUtils.getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }, 8000)
    }

}
