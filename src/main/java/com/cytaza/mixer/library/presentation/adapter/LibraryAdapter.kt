/*
 * Builds the library screen as a list of typed rows, where each row is a CustomData that pairs a
 * TYPE_ constant with its payload. Callers set the section fields first and then call fillData,
 * because fillData reads them only at that moment. fillData appends title, banner and
 * horizontal-list rows in a fixed order and then notifies the RecyclerView. onCreateViewHolder
 * picks a layout and holder class for each view type. onBindViewHolder casts both the holder and
 * the payload by the same constant, so a row's type, payload class and holder class must agree or
 * the cast throws.
 */
package com.cytaza.mixer.library.presentation.adapter

import android.os.Bundle
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obdavex.core.util.ResourceUtils
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.BaseAdapter
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.common.AppConstants
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.data.CoverAsset
import com.cytaza.mixer.controller.extensions.inflate
import com.cytaza.mixer.controller.functions.hasTemporaryAccess
import com.cytaza.mixer.controller.functions.isSubscribed
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.data.model.LibraryEntity.Media
import com.cytaza.mixer.library.data.model.LibraryEntity.Series
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import com.cytaza.mixer.library.presentation.adapter.viewHolders.EmptySpaceViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.ExtendedTitleViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.FeaturedMediaViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.GridViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.LandscapeSeriesViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.LineViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.LinearListViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.MediaSearchListViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.MediaViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.PortraitSeriesViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.SearchCategoryViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.SearchNoResultsViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.SectionHeaderViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.SubtitleViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.TitleViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.UnlockViewHolder
import com.cytaza.mixer.library.presentation.adapter.viewHolders.VideoBannerViewHolder
import com.cytaza.mixer.today.TodaySubscriptionViewHolder

import java.util.ArrayList

/**
 * Adapter whose rows are CustomData entries in the inherited items list. mClicksListener goes to
 * BaseAdapter and to every holder built in onCreateViewHolder, so all rows report clicks to the
 * same listener.
 */
class LibraryAdapter(
    mClicksListener: BaseViewHolder.ViewHolderClicks
) : BaseAdapter(mClicksListener) {

    /**
     * Its media fill the purchased-tracks section. When this is null, or its media are null or
     * empty, fillData adds no purchased rows.
     */
    var purchasedSeries: LibraryEntity.Series? = null
    /**
     * Its media fill the favourite-tracks section, which fillData places before the purchased
     * section. A null series or empty media skips the section.
     */
    var savedSeries: LibraryEntity.Series? = null
    /**
     * Quest series shown as a horizontal series row. When it is truncated, its extended title
     * carries AppConstants.QUESTS_CHANNEL_ID as its id rather than a series id.
     */
    var questsSeriesList = ArrayList<LibraryEntity.Series>()
    /**
     * Series for the explore-all-categories section, the last section fillData adds. It is the
     * only section that puts a subtitle row between its title and its list.
     */
    var libNormalSeriesList = ArrayList<LibraryEntity.Series>()
    /**
     * Authors for the first section. The whole list goes into one row with no five-item cap,
     * unlike the other sections.
     */
    var featuredAuthors = ArrayList<Author>()
    /**
     * Most popular media. updateMostPopular refills this same object in place, so a row that holds
     * it directly sees the new contents.
     */
    var mostPopularList = arrayListOf<LibraryEntity.Media>()

    /**
     * Read only when onCreateViewHolder builds the media, landscape series, portrait series, video
     * banner and featured media holders. Changing it affects only holders created after the
     * change.
     */
    var containerOrientation = LinearLayoutManager.VERTICAL

    /**
     * Appends sections to items after the base fillData, in this order: featured authors, unlock
     * banner, favourite tracks, purchased tracks, quests, most popular and explore all categories.
     * Each section is skipped when its source is null or empty, and every section with six or more
     * entries is cut to five. notifyDataSetChanged runs on every call, including while loading.
     */
    override fun fillData() {
        super.fillData()
        // While isLoading is true, no library section is added, and the list shows only what the
        // base fillData left in items.
        if (!isLoading) {
            // featuredAuthors is a non-null field, so isNullOrEmpty here only tests whether the
            // list is empty.
            if (!featuredAuthors.isNullOrEmpty()) {
                items.add(
                    CustomData(
                        TYPE_TITLE,
                        ResourceUtils.getString(R.string.featured_authors)
                    )
                )
                // The row holds the featuredAuthors list itself, not a copy, so later changes to
                // the field's contents show up when the row is bound again.
                items.add(
                    CustomData(
                        TYPE_HORIZONTAL_LIST_AUTHOR,
                        featuredAuthors
                    )
                )
            }

            // The banner appears only when the user is neither subscribed nor on temporary access.
            // Either one hides it.
            if (!isSubscribed() && !hasTemporaryAccess()) {
                // The Bundle goes unchanged to UnlockViewHolder.setData in onBindViewHolder, keyed
                // by "title" and "title font size".
                items.add(
                    CustomData(
                        TYPE_BANNER_BUTTON_UNLOCK, Bundle().apply {
                            putString("title", ResourceUtils.getString(R.string.unlock_title))
                            // 16f is smaller than the 18f used by the extended section titles
                            // below.
                            putFloat("title font size", 16f)
                        }
                    )
                )
            }

            // Long sections show only their first five items under an extended title
            savedSeries?.apply {
                // Null media count as empty, so a saved series without media adds no rows.
                val savedMedia = media ?: arrayListOf()
                if (savedMedia.isNotEmpty()) {
                    when {
                        // Sizes of six and up take the truncated path. For example, 8 saved tracks
                        // give an extended title plus a list of the first 5, while exactly 5 give
                        // a plain title plus all 5.
                        savedMedia.size >= 6 -> {
                            val extraMedia = ArrayList<Media>()
                            // A separate copy is taken so that the subList below is a view of this
                            // copy rather than of the series' media.
                            val seriesList = ArrayList<Media>().apply {
                                addAll(savedMedia)
                            }

                            // This always holds in this branch because the size is at least 6, so
                            // the extended title row always comes before the list row.
                            if (seriesList.size > 5) {
                                // subList(0, 5) is a view of indices 0 to 4. addAll copies those
                                // five references into extraMedia, so the row does not depend on
                                // seriesList.
                                val extraItems = seriesList.subList(0, 5)
                                extraMedia.addAll(extraItems)

                                items.add(
                                    CustomData(
                                        TYPE_EXTENDED_TITLE, Bundle().apply {
                                            putString(
                                                "title",
                                                ResourceUtils.getString(R.string.fav_tracks)
                                            )
                                            putFloat("title font size", 18f)
                                            // savedSeries!! reads the property again. Its id,
                                            // together with the "content type series" string, goes
                                            // into the extended title's bundle.
                                            putLong("id", savedSeries!!.id)
                                            putString("content type", "content type series")
                                        }
                                    )
                                )
                            }
                            // The list row is added after the title row, so it sits directly below
                            // its title.
                            items.add(
                                CustomData(
                                    TYPE_HORIZONTAL_LIST_MEDIA,
                                    extraMedia
                                )
                            )
                        }

                        else -> {
                            // With fewer than six tracks the title is a plain String.
                            // onBindViewHolder gives it to TitleViewHolder at size 18.
                            items.add(
                                CustomData(
                                    TYPE_TITLE,
                                    ResourceUtils.getString(R.string.fav_tracks)
                                )
                            )
                            // savedMedia is the series' own media list here, so the row shares
                            // that list with the series rather than a copy of it.
                            items.add(
                                CustomData(
                                    TYPE_HORIZONTAL_LIST_MEDIA,
                                    savedMedia
                                )
                            )
                        }
                    }
                }
            }

            // Built the same way as the saved section, with the purchased title, and always placed
            // after it.
            purchasedSeries?.apply {
                // Null media are treated as empty, which skips the purchased section.
                val purchasedMedia = media ?: arrayListOf()
                if (purchasedMedia.isNotEmpty()) {
                    when {
                        // For example, 6 purchased tracks give an extended title and a list of the
                        // first 5, while 3 give a plain title and all 3.
                        purchasedMedia.size >= 6 -> {
                            val extraMedia = ArrayList<Media>()
                            val seriesList = ArrayList<Media>().apply {
                                addAll(purchasedMedia)
                            }

                            if (seriesList.size > 5) {
                                // The five references are copied into extraMedia, so the row keeps
                                // them even if seriesList changes.
                                val extraItems = seriesList.subList(0, 5)
                                extraMedia.addAll(extraItems)

                                items.add(
                                    CustomData(
                                        TYPE_EXTENDED_TITLE, Bundle().apply {
                                            putString(
                                                "title",
                                                ResourceUtils.getString(R.string.purchased_tracks)
                                            )
                                            putFloat("title font size", 18f)
                                            // The id comes from purchasedSeries, so the extended
                                            // title refers to this series and not to the saved
                                            // one.
                                            putLong("id", purchasedSeries!!.id)
                                            putString("content type", "content type series")
                                        }
                                    )
                                )
                            }
                            items.add(
                                CustomData(
                                    TYPE_HORIZONTAL_LIST_MEDIA,
                                    extraMedia
                                )
                            )
                        }

                        else -> {
                            items.add(
                                CustomData(
                                    TYPE_TITLE,
                                    ResourceUtils.getString(R.string.purchased_tracks)
                                )
                            )
                            // purchasedMedia is the series' own list when it is not null, and the
                            // row shares it.
                            items.add(
                                CustomData(
                                    TYPE_HORIZONTAL_LIST_MEDIA,
                                    purchasedMedia
                                )
                            )
                        }
                    }
                }
            }

            // Quest series use the same six-or-more rule but a TYPE_HORIZONTAL_LIST_SERIES row,
            // which onBindViewHolder binds with VIEW_TYPE.SERIES.
            questsSeriesList.apply {
                if (!isNullOrEmpty()) {
                    when {
                        size >= 6 -> {
                            val extraSeries = ArrayList<Series>()
                            val seriesList = ArrayList<Series>().apply {
                                addAll(questsSeriesList)
                            }

                            if (seriesList.size > 5) {
                                // Only the first five quest series are copied into the row, in
                                // their original order.
                                val extraItems = seriesList.subList(0, 5)
                                extraSeries.addAll(extraItems)

                                items.add(
                                    CustomData(
                                        TYPE_EXTENDED_TITLE, Bundle().apply {
                                            putString(
                                                "title",
                                                ResourceUtils.getString(R.string.quests_meditations)
                                            )
                                            putFloat("title font size", 18f)
                                            // Here the id is the quests channel constant, paired
                                            // with "content type quest series", instead of the id
                                            // of a single series.
                                            putLong("id", AppConstants.QUESTS_CHANNEL_ID)
                                            putString("content type", "content type quest series")
                                        }
                                    )
                                )
                            }
                            items.add(
                                CustomData(
                                    TYPE_HORIZONTAL_LIST_SERIES,
                                    extraSeries
                                )
                            )
                        }

                        else -> {
                            items.add(
                                CustomData(
                                    TYPE_TITLE,
                                    ResourceUtils.getString(R.string.quests_meditations)
                                )
                            )
                            // this@apply is questsSeriesList itself, so the row and the field
                            // share one list object.
                            items.add(
                                CustomData(
                                    TYPE_HORIZONTAL_LIST_SERIES,
                                    this@apply
                                )
                            )
                        }
                    }
                }
            }

            // Most popular media use TYPE_HORIZONTAL_LIST_MOST_POPULAR, which onBindViewHolder
            // binds with VIEW_TYPE.MOST_POPULAR.
            mostPopularList.apply {
                if (isNotEmpty()) {
                    when {
                        // For example, 10 popular items give an extended title and a list of items
                        // 0 to 4, while 2 items give a plain title and both.
                        size >= 6 -> {
                            val extraMedia = ArrayList<Media>()
                            val mediaList = ArrayList<Media>().apply {
                                addAll(mostPopularList)
                            }

                            if (mediaList.size > 5) {
                                val extraItems = mediaList.subList(0, 5)
                                extraMedia.addAll(extraItems)

                                // Unlike the other extended titles, this bundle has no "id" key,
                                // only a title, a font size and "content type most popular".
                                items.add(
                                    CustomData(
                                        TYPE_EXTENDED_TITLE, Bundle().apply {
                                            putString(
                                                "title",
                                                ResourceUtils.getString(R.string.most_popular_meditations)
                                            )
                                            putFloat("title font size", 18f)
                                            putString("content type", "content type most popular")
                                        }
                                    )
                                )
                            }
                            items.add(
                                CustomData(
                                    TYPE_HORIZONTAL_LIST_MOST_POPULAR,
                                    extraMedia
                                )
                            )
                        }
                        else -> {
                            items.add(
                                CustomData(
                                    TYPE_TITLE,
                                    ResourceUtils.getString(R.string.most_popular_meditations)
                                )
                            )
                            // The row holds mostPopularList itself, so an updateMostPopular call
                            // changes what this row shows on its next bind.
                            items.add(
                                CustomData(
                                    TYPE_HORIZONTAL_LIST_MOST_POPULAR,
                                    this@apply
                                )
                            )
                        }
                    }
                }
            }


            // Every path through the explore section adds a subtitle between the title and the
            // list. For example, 7 series give an extended title, a subtitle and a list of 5,
            // which is three rows; 3 series give a title, a subtitle and a list of 3.
            libNormalSeriesList.apply {
                if (!isNullOrEmpty()) {
                    when {
                        size >= 6 -> {
                            val extraSeries = ArrayList<Series>()
                            val seriesList = ArrayList<Series>().apply {
                                addAll(libNormalSeriesList)
                            }

                            if (seriesList.size > 5) {
                                val extraItems = seriesList.subList(0, 5)
                                extraSeries.addAll(extraItems)

                                items.add(
                                    CustomData(
                                        TYPE_EXTENDED_TITLE, Bundle().apply {
                                            putString(
                                                "title",
                                              ResourceUtils.getString(R.string.explore_all_categories)
                                            )
                                            putFloat("title font size", 18f)
                                            // The id is the meditation channel constant, paired
                                            // with "content type channel".
                                            putLong("id", AppConstants.MEDITATION_CHANNEL_ID)
                                            putString("content type", "content type channel")
                                        }
                                    )
                                )
                            }
                            // The subtitle text is a String that onBindViewHolder gives to
                            // SubtitleViewHolder at size 14.
                            items.add(
                                CustomData(
                                    TYPE_SUB_TITLE,
                                    ResourceUtils.getString(R.string.explore_all_subtitle)
                                )
                            )
                            items.add(
                                CustomData(
                                    TYPE_HORIZONTAL_LIST_SERIES,
                                    extraSeries
                                )
                            )
                        }
                        else -> {
                            items.add(
                                CustomData(
                                    TYPE_TITLE,
                                    ResourceUtils.getString(R.string.explore_all_categories)
                                )
                            )
                            items.add(
                                CustomData(
                                    TYPE_SUB_TITLE,
                                    ResourceUtils.getString(R.string.explore_all_subtitle)
                                )
                            )
                            // this@apply is libNormalSeriesList, which the row shares rather than
                            // copies.
                            items.add(
                                CustomData(
                                    TYPE_HORIZONTAL_LIST_SERIES,
                                    this@apply
                                )
                            )
                        }
                    }
                }
            }
        }
        // Runs whether or not isLoading is set, and redraws the whole list rather than only the
        // rows that changed.
        notifyDataSetChanged()
    }

    /**
     * Dispatches on the type stored in the row's CustomData and casts the holder to the class that
     * onCreateViewHolder builds for that type. A mismatched holder throws ClassCastException. List
     * payloads are cast to ArrayList<Any>, which does not check element classes. Types with no
     * branch here, such as the empty view, line view, no-results and subscribe card, get no
     * setData call.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every entry in items must be a CustomData, or this cast throws.
        val data = items[position] as CustomData<*>
        val customData = data.data
        when (data.type) {
            TYPE_TITLE -> {
                val viewHolder = holder as TitleViewHolder
                // Plain titles are set at size 18, and subtitles use 14 below.
                viewHolder.setData(customData as String, 18)
            }
            // onCreateViewHolder has no case of its own for TYPE_HEADER. Its
            // SectionHeaderViewHolder comes from the else branch there.
            TYPE_HEADER -> {
                val viewHolder = holder as SectionHeaderViewHolder
                viewHolder.setData(customData as String)
            }
            TYPE_EXTENDED_TITLE -> {
                val viewHolder = holder as ExtendedTitleViewHolder
                viewHolder.setData(customData as Bundle)
            }

            TYPE_GRID_MEDIA -> {
                val viewHolder = holder as GridViewHolder
                // Grid rows pass a VIEW_TYPE that tells the shared GridViewHolder which kind of
                // item the list holds.
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.MEDIA)
            }
            // Horizontal and vertical media lists bind the same way. Their direction was fixed
            // when onCreateViewHolder built the holder.
            TYPE_VERTICAL_LIST_MEDIA,
            TYPE_HORIZONTAL_LIST_MEDIA -> {
                val viewHolder = holder as LinearListViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.MEDIA)
            }
            TYPE_GRID_SERIES -> {
                val viewHolder = holder as GridViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.SERIES)
            }
            TYPE_GRID_CLASS  -> {
                val viewHolder = holder as GridViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.CLASS)
            }
            TYPE_GRID_ALLIES -> {
                val viewHolder = holder as GridViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.ALLY)
            }
            // Horizontal and vertical series lists share this binding, and the quest and explore
            // rows from fillData arrive here.
            TYPE_VERTICAL_LIST_SERIES,
            TYPE_HORIZONTAL_LIST_SERIES -> {
                val viewHolder = holder as LinearListViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.SERIES)
            }

            TYPE_MEDIA -> {
                val viewHolder = holder as MediaViewHolder
                viewHolder.setData(customData as LibraryEntity.Media)
            }
            TYPE_LANDSCAPE_SERIES -> {
                val viewHolder = holder as LandscapeSeriesViewHolder
                viewHolder.setData(customData as LibraryEntity.Series)
            }

            // Class chapter rows reuse LinearListViewHolder with their own VIEW_TYPE.
            TYPE_HORIZONTAL_LIST_CLASS_CHAPTER -> {
                val viewHolder = holder as LinearListViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.CLASS_CONTINUE_CHAPTER)
            }

            TYPE_HORIZONTAL_LIST_ALLIES_CHAPTER -> {
                val viewHolder = holder as LinearListViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.ALLY_CONTINUE_CHAPTER)
            }

            TYPE_PORTRAIT_SERIES -> {
                val viewHolder = holder as PortraitSeriesViewHolder
                viewHolder.setData(customData as LibraryEntity.Series)
            }

            // Gets the Bundle built in fillData, holding the title and its 16f size.
            TYPE_BANNER_BUTTON_UNLOCK -> {
                val viewHolder = holder as UnlockViewHolder
                viewHolder.setData(customData as Bundle)
            }

            TYPE_SUB_TITLE -> {
                val viewHolder = holder as SubtitleViewHolder
                // Subtitles are set at 14, smaller than the 18 used for titles.
                viewHolder.setData(customData as String, 14)
            }

            TYPE_BANNER_VIDEO -> {
                val viewHolder = holder as VideoBannerViewHolder
                viewHolder.setData(customData as CoverAsset)
            }

            TYPE_FEATURED_MEDIA_ITEM -> {
                val viewHolder = holder as FeaturedMediaViewHolder
                viewHolder.setData(customData as LibraryEntity.Media)
            }

            TYPE_MEDIA_LIST_ITEM -> {
                val viewHolder = holder as MediaSearchListViewHolder
                viewHolder.setData(customData as LibraryEntity.Media)
            }

            TYPE_SEARCH_CATEGORY -> {
                val viewHolder = holder as SearchCategoryViewHolder
                viewHolder.setData(customData as LibraryEntity.Series)
            }

            // Both see-all grid types bind like TYPE_GRID_MEDIA. They differ only in how
            // onCreateViewHolder constructs the holder.
            TYPE_GRID_MEDIA_SEE_ALL, TYPE_GRID_MEDIA_SEE_ALL_NO_ANIMATION -> {
                val viewHolder = holder as GridViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.MEDIA)
            }

            // Horizontal and vertical author lists bind the same way, with VIEW_TYPE.AUTHOR.
            TYPE_HORIZONTAL_LIST_AUTHOR -> {
                val viewHolder = holder as LinearListViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.AUTHOR)
            }

            TYPE_VERTICAL_LIST_AUTHOR -> {
                val viewHolder = holder as LinearListViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.AUTHOR)
            }

            // Gets either the five-item copy or mostPopularList itself, depending on which branch
            // of fillData built the row.
            TYPE_HORIZONTAL_LIST_MOST_POPULAR -> {
                val viewHolder = holder as LinearListViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.MOST_POPULAR)
            }

            TYPE_HORIZONTAL_LIST_ALLIES -> {
                val viewHolder = holder as LinearListViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.ALLY)
            }

            TYPE_HORIZONTAL_LIST_RECOMMENDATIONS -> {
                val viewHolder = holder as LinearListViewHolder
                viewHolder.setData(customData as ArrayList<Any>, VIEW_TYPE.RECOMMENDATIONS)
            }
        }
    }

    /**
     * Chooses a layout and a holder class for each view type. All grid and list types inflate
     * list_item_recycler_view and differ only in holder class and constructor arguments. Any type
     * not listed, including TYPE_HEADER, falls to the else branch and gets a
     * SectionHeaderViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: BaseViewHolder = when (viewType) {
            TYPE_TITLE -> {
                val view = parent.inflate(R.layout.list_item_title_view)
                TitleViewHolder(view = view, mClicksListener = mClicksListener)
            }

            TYPE_EXTENDED_TITLE -> {
                val view = parent.inflate(R.layout.list_item_extended_title_view)
                ExtendedTitleViewHolder(view = view, mClicksListener = mClicksListener)
            }

            TYPE_GRID_MEDIA -> {
                val view = parent.inflate(R.layout.list_item_recycler_view)
                // The positional arguments are the bottom margin from
                // course_navigation_padding_vertical followed by two false flags. The see-all,
                // series and class grids use the same arguments.
                GridViewHolder(view, mClicksListener, ResourceUtils.getDimensionPixelOffset(R.dimen.course_navigation_padding_vertical), false, false)
            }

            TYPE_GRID_MEDIA_SEE_ALL -> {
                val view = parent.inflate(R.layout.list_item_recycler_view)
                GridViewHolder(view, mClicksListener, ResourceUtils.getDimensionPixelOffset(R.dimen.course_navigation_padding_vertical), false, false)
            }

            TYPE_GRID_MEDIA_SEE_ALL_NO_ANIMATION -> {
                val view = parent.inflate(R.layout.list_item_recycler_view)
                // Unlike TYPE_GRID_MEDIA_SEE_ALL, this passes named arguments with isEndingGrid =
                // true and leaves the remaining parameters at their defaults.
                GridViewHolder(view = view, mClicksListener = mClicksListener, marginBottom = ResourceUtils.getDimensionPixelOffset(R.dimen.course_navigation_padding_vertical), isEndingGrid = true)
            }


            // Every horizontal list type shares one holder laid out with
            // LinearLayoutManager.HORIZONTAL.
            TYPE_HORIZONTAL_LIST_MEDIA,
            TYPE_HORIZONTAL_LIST_SERIES,
            TYPE_HORIZONTAL_LIST_CLASS_CHAPTER,
            TYPE_HORIZONTAL_LIST_AUTHOR,
            TYPE_HORIZONTAL_LIST_ALLIES_CHAPTER,
            TYPE_HORIZONTAL_LIST_ALLIES,
            TYPE_HORIZONTAL_LIST_RECOMMENDATIONS,
            TYPE_HORIZONTAL_LIST_MOST_POPULAR,
            TYPE_HORIZONTAL_LIST_QUESTS -> {
                val view = parent.inflate(R.layout.list_item_recycler_view)
                LinearListViewHolder(view, LinearLayoutManager.HORIZONTAL, mClicksListener)
            }

            // Vertical list types get the same holder class with LinearLayoutManager.VERTICAL.
            TYPE_VERTICAL_LIST_MEDIA,
            TYPE_VERTICAL_LIST_AUTHOR,
            TYPE_VERTICAL_LIST_SERIES -> {
                val view = parent.inflate(R.layout.list_item_recycler_view)
                LinearListViewHolder(view, LinearLayoutManager.VERTICAL, mClicksListener)
            }

            TYPE_GRID_SERIES -> {
                val view = parent.inflate(R.layout.list_item_recycler_view)
                GridViewHolder(view, mClicksListener, ResourceUtils.getDimensionPixelOffset(R.dimen.course_navigation_padding_vertical), false, false)
            }

            TYPE_GRID_CLASS  -> {
                val view = parent.inflate(R.layout.list_item_recycler_view)
                GridViewHolder(view, mClicksListener, ResourceUtils.getDimensionPixelOffset(R.dimen.course_navigation_padding_vertical), false, false)
            }

            TYPE_GRID_ALLIES -> {
                val view = parent.inflate(R.layout.list_item_recycler_view)
                // The allies grid passes neither margin nor flags, so the holder's defaults apply.
                GridViewHolder(view = view, mClicksListener = mClicksListener)
            }

            TYPE_MEDIA -> {
                val view = parent.inflate(R.layout.list_item_media_view)
                // containerOrientation is read at this moment, so this holder keeps the
                // orientation that was set when it was created.
                MediaViewHolder(view = view, containerOrientation = containerOrientation, mClicksListener = mClicksListener)
            }

            TYPE_LANDSCAPE_SERIES -> {
                val view = parent.inflate(R.layout.list_item_landscape_series_view)
                LandscapeSeriesViewHolder(view = view, containerOrientation = containerOrientation, mClicksListener = mClicksListener)
            }

            TYPE_PORTRAIT_SERIES -> {
                val view = parent.inflate(R.layout.list_item_portrait_series_view)
                PortraitSeriesViewHolder(view = view, containerOrientation = containerOrientation, mClicksListener = mClicksListener)
            }

            TYPE_BANNER_BUTTON_UNLOCK -> {
                // The unlock banner inflates list_item_restore_track_view.
                val view = parent.inflate(R.layout.list_item_restore_track_view)
                UnlockViewHolder(view = view, mClicksListener = mClicksListener)
            }

            TYPE_SUB_TITLE -> {
                val view = parent.inflate(R.layout.list_item_sub_title_view)
                SubtitleViewHolder(view = view, mClicksListener = mClicksListener)
            }

            TYPE_BANNER_VIDEO -> {
                val view = parent.inflate(R.layout.list_item_video_banner_view)
                // The video banner also takes containerOrientation at creation.
                VideoBannerViewHolder(
                    view = view,
                    containerOrientation = containerOrientation,
                    mClicksListener = mClicksListener
                )
            }

            TYPE_EMPTY_VIEW -> {
                val view = parent.inflate(R.layout.list_item_empty_view)
                EmptySpaceViewHolder(view = view, mClicksListener = mClicksListener)
            }

            TYPE_LINE_VIEW -> {
                val view = parent.inflate(R.layout.list_item_line_view)
                LineViewHolder(view = view, mClicksListener = mClicksListener)
            }

            TYPE_FEATURED_MEDIA_ITEM -> {
                val view = parent.inflate(R.layout.list_item_library_featured_media_view)
                FeaturedMediaViewHolder(view = view, containerOrientation = containerOrientation, mClicksListener = mClicksListener)
            }

            TYPE_MEDIA_LIST_ITEM -> {
                val view = parent.inflate(R.layout.search_result_media_item)
                MediaSearchListViewHolder(view = view, mClicksListener = mClicksListener)
            }

            TYPE_SEARCH_CATEGORY->{
                val view = parent.inflate(R.layout.list_item_search_category)
                SearchCategoryViewHolder(view = view, mClicksListener = mClicksListener)
            }

            TYPE_SEARCH_NO_RESULTS -> {
                val view = parent.inflate(R.layout.list_item_no_results)
                SearchNoResultsViewHolder(view = view, mClicksListener = mClicksListener)
            }

            TYPE_TODAY_SUBSCRIBE_CARD -> {
                val view = parent.inflate(R.layout.list_item_today_subscribe)
                // This holder class comes from the today package but is built here like the
                // others.
                TodaySubscriptionViewHolder(view = view, mClicksListener = mClicksListener)
            }

            else -> {
                // Fallback for every unlisted type, including TYPE_HEADER. It uses the library
                // header layout.
                val view = parent.inflate(R.layout.list_item_library_header)
                SectionHeaderViewHolder(view = view, mClicksListener = mClicksListener)
            }
        }
        return viewHolder
    }

    /**
     * Replaces the contents of mostPopularList in place, keeping the same list object. It neither
     * rebuilds items nor notifies the adapter, so the new items appear only after fillData runs
     * again, or when a row that holds this list directly is rebound.
     */
    fun updateMostPopular(mostPopularMeditations: List<LibraryEntity.Media>){
        // Clearing first makes the new items replace the old ones rather than add to them. If
        // mostPopularList itself is passed in, it is emptied here and stays empty.
        mostPopularList.clear()
        mostPopularList.addAll(mostPopularMeditations)
    }

    /**
     * Row type constants. They are stored in each CustomData by fillData, onCreateViewHolder
     * switches on them to choose a holder, and onBindViewHolder switches on them to choose the
     * payload cast.
     */
    companion object {
        /**
         * Used for featured authors and for sections with fewer than six entries. The payload is a
         * String.
         */
        const val TYPE_TITLE = 31
        /**
         * Used for sections with six or more entries. The payload is a Bundle with a title, a font
         * size and a content type, plus an id for every section except most popular.
         */
        const val TYPE_EXTENDED_TITLE = 47
        const val TYPE_MEDIA = 63
        const val TYPE_GRID_MEDIA = 127
        const val TYPE_HORIZONTAL_LIST_MEDIA = 95
        const val TYPE_VERTICAL_LIST_MEDIA = 111
        const val TYPE_VERTICAL_LIST_SERIES = 143
        const val TYPE_HORIZONTAL_LIST_SERIES = 159
        const val TYPE_HORIZONTAL_LIST_QUESTS = 1439
        const val TYPE_HORIZONTAL_LIST_MOST_POPULAR = 1183
        const val TYPE_GRID_SERIES = 271
        const val TYPE_FEATURED_MEDIA_ITEM = 287
        const val TYPE_HEADER = 303
        const val TYPE_LANDSCAPE_SERIES = 79
        const val TYPE_PORTRAIT_SERIES = 1423
        const val TYPE_CLASS_GROUP_ITEM = 671
        const val TYPE_CLASS_CHAPTER_ITEM = 559
        const val TYPE_FEATURED_CLASS_ITEM = 415
        const val TYPE_ALLY_CHAPTER_ITEM_VIEW = 1071
        const val TYPE_ALLY_HEADER_VIEW = 1055
        const val TYPE_ALLIES_HEADER_VIEW = 927
        const val TYPE_GRID_CLASS= 655
        /**
         * Payload is a Bundle. fillData adds this row only for users who are neither subscribed
         * nor on temporary access.
         */
        const val TYPE_BANNER_BUTTON_UNLOCK = 319
        const val TYPE_BANNER_BUTTON_RESTORE = 351
        const val TYPE_BANNER_VIDEO = 367
        const val TYPE_EMPTY_VIEW = 383
        const val TYPE_LINE_VIEW = 575
        const val TYPE_QUEST_HEADER_VIEW = 1119
        const val TYPE_TODAY_QUEST_HEADER = 1135
        const val TYPE_CONSUMPTION_MEDITATION_VIEW = 639
        const val TYPE_CONSUMPTION_BODY_VIEW = 623
        const val TYPE_HORIZONTAL_LIST_RECOMMENDATIONS = 1119
        const val TYPE_CLASS_MINI_HEADER_VIEW = 607
        const val TYPE_CLASS_HEADER_VIEW = 591
        const val TYPE_HORIZONTAL_LIST_CLASS = 527
        const val TYPE_VERTICAL_LIST_CLASS = 543
        const val TYPE_HORIZONTAL_LIST_CLASS_CHAPTER = 799
        /**
         * In fillData, only the explore-all-categories section adds this row.
         */
        const val TYPE_SUB_TITLE = 335
        const val TYPE_HORIZONTAL_LIST_AUTHOR = 815
        const val TYPE_VERTICAL_LIST_AUTHOR = 831
        const val TYPE_SEARCH_NO_RESULTS = 1343
        const val TYPE_SEARCH_CATEGORY = 1327
        const val TYPE_HORIZONTAL_LIST_ALLIES = 1103
        const val TYPE_HORIZONTAL_LIST_ALLIES_CHAPTER = 1087
        const val TYPE_GRID_ALLIES = 1039
        const val TYPE_MEDIA_LIST_ITEM = 399
        const val TYPE_GRID_MEDIA_SEE_ALL_NO_ANIMATION = 1311
        const val TYPE_GRID_MEDIA_SEE_ALL = 1295
        const val TYPE_TODAY_SUBSCRIBE_JOURNEYS = 1391
        const val TYPE_TODAY_SUBSCRIBE_CARD = 1407
        const val TYPE_START_NEW_JOURNEY = 1359
        const val TYPE_ONGOING_JOURNEYS = 1375
    }

}
