/*
 * Base of the home tabs. onViewCreated asks the subclass for its content and wires the retry
 * button. The show*State methods toggle the loading and error layouts, which a tab's layout may
 * lack. Row clicks arrive in onItemClicked, which chooses by view type whether to open a media, a
 * class's table of contents, an author, a see-all list or a sales page. List data comes from the
 * LibraryViewModel returned by getSharedViewModel.
 */
package com.cytaza.mixer.controller.base.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cytaza.mixer.R
import com.cytaza.mixer.billing.presentation.sales_page.SalesPageVersionB
import com.cytaza.mixer.billing.presentation.sales_page.SalesPageVersionC
import com.cytaza.mixer.channels.classes.presentation.TOcActivity
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.common.AppConstants
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.extensions.getRemoteConfigValue
import com.cytaza.mixer.controller.extensions.getSharedViewModel
import com.cytaza.mixer.controller.extensions.onMediaClicked
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import com.cytaza.mixer.library.presentation.view.AuthorActivity
import com.cytaza.mixer.library.presentation.view.SeeAllActivity
import com.cytaza.mixer.library.presentation.viewmodel.LibraryViewModel

/**
 * A tab of the home screen: loads its content, shows the loading, error or default state, and
 * opens what its rows are clicked for.
 */
abstract class HomeFragment(layout: Int) : Fragment(layout), BaseViewHolder.ViewHolderClicks {

    abstract fun getContent()

    abstract fun scrollToTop()

    /**
     * Subclasses override this to reload; in the base it does nothing, so retry then only shows
     * the loading state.
     */
    open fun onRefreshClicked() {}

    /**
     * Starts loading the content; its observers fire once the fragment has started.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getContent()
        // The lookups are null-safe, so a layout without these views simply gets no retry
        // handling.
        view.findViewById<View>(R.id.errorRetryButton)?.setOnClickListener {
            onRefreshClicked()
            // Loading is shown right after the reload starts; false marks it as not coming from
            // pull-to-refresh.
            showLoadingState(false)
        }
    }

    open fun showDefaultState() {
        view?.findViewById<View>(R.id.loadingLayout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.errorLayout)?.visibility = View.GONE
    }

    open fun showErrorState() {
        view?.findViewById<View>(R.id.loadingLayout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.errorLayout)?.visibility = View.VISIBLE
    }

    open fun showLoadingState(fromPullToRefresh: Boolean) {
        view?.findViewById<View>(R.id.errorLayout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.loadingLayout)?.visibility = View.VISIBLE
    }

    fun getLibraryViewModel(): LibraryViewModel = getSharedViewModel()

    fun setQuestsChannel(channel: LibraryEntity.Channel) {
        getLibraryViewModel().questsChannel = channel
    }

    override fun onItemClicked(position: Int, view: View, type: VIEW_TYPE, data: Any?) {
        when (type) {
            // data must hold the type that matches the row; any other type throws
            // ClassCastException.
            VIEW_TYPE.MEDIA, VIEW_TYPE.MOST_POPULAR, VIEW_TYPE.RECOMMENDATIONS -> (data as LibraryEntity.Media).let {
                // A media with chapters opens as a class in the classes channel; one with no
                // chapters or null chapters plays directly.
                if (it.mediaContents.isNullOrEmpty()) requireContext().onMediaClicked(it) else openClass(it, AppConstants.CLASSES_CHANNEL_ID)
            }
            VIEW_TYPE.CLASS -> openClass(data as LibraryEntity.Media, AppConstants.CLASSES_CHANNEL_ID)
            // Allies use their own channel id, and openClass then adds the ally fragment id.
            VIEW_TYPE.ALLY -> openClass(data as LibraryEntity.Media, AppConstants.ALLIES_CHANNEL_ID)
            // A series with null media opens an empty list.
            VIEW_TYPE.SERIES -> (data as LibraryEntity.Series).let {
                openSeeAll(it.title, it.media ?: arrayListOf(), SeeAllActivity.CONTENT_MEDIA)
            }
            VIEW_TYPE.EXTENDED_TITLE -> openExtendedTitle(data as Bundle)
            VIEW_TYPE.AUTHOR -> AuthorActivity.startActivity(requireContext(), (data as Author).id)
            // The A/B assignment of the sales page is a remote-config value.
            VIEW_TYPE.UNLOCK -> if (getRemoteConfigValue("sales_page_version") == "C") {
                SalesPageVersionC.startActivity(requireContext(), Bundle())
            } else {
                // Every value other than C, including a missing one, lands here.
                SalesPageVersionB.startActivity(requireContext(), Bundle())
            }
            else -> {
            }
        }
    }

    private fun openClass(media: LibraryEntity.Media, channelId: Long) {
        TOcActivity.startActivity(requireContext(), Bundle().apply {
            putParcelable("media", media)
            putLong("channel id", channelId)
            // Only the allies channel adds the fragment id key.
            if (channelId == AppConstants.ALLIES_CHANNEL_ID) putString("fragment id", "ally toc fragment tag")
        }, null)
    }

    /**
     * Opens every item of the section that the extended title heads.
     */
    private fun openExtendedTitle(title: Bundle) {
        val viewModel = getLibraryViewModel()
        val name = title.getString("title")
        // An unknown or missing content type opens nothing.
        when (title.getString("content type")) {
            "content type series" -> {
                // The purchased-series id selects the purchased series. Any other id takes the
                // current value of the saved-media series, which may be null.
                val series = if (title.getLong("id") == AppConstants.PURCHASED_SERIES_ID) viewModel.getPurchasedSeries()
                else viewModel.getSavedMediaSeries().value
                // A null series or null media gives an empty list.
                openSeeAll(name, series?.media ?: arrayListOf(), SeeAllActivity.CONTENT_MEDIA)
            }
            "content type quest series" ->
                openSeeAll(name, viewModel.getPurchasedQuestsSeries(), SeeAllActivity.CONTENT_SERIES)
            "content type most popular" ->
                openSeeAll(name, viewModel.mostPopular, SeeAllActivity.CONTENT_MEDIA)
            "content type channel" ->
                openSeeAll(name, viewModel.normalSeries, SeeAllActivity.CONTENT_SERIES)
        }
    }

    private fun openSeeAll(title: String?, items: ArrayList<out android.os.Parcelable>, contentType: String) {
        // The items are copied into a new list, so the extra holds the view model's list as it was
        // at click time.
        startActivity(Intent(requireContext(), SeeAllActivity::class.java)
            .putExtra("title", title)
            .putExtra("content type", contentType)
            .putParcelableArrayListExtra("items", ArrayList(items)))
    }
}
