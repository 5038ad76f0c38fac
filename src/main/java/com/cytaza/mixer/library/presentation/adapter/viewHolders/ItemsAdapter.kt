/*
 * Backs the inner RecyclerView of a list or grid row: one VIEW_TYPE picks the holder for all
 * items, onBindViewHolder casts each item to that holder's model, and the orientation and click
 * listener are passed on to each holder.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytaza.mixer.R
import com.cytaza.mixer.channels.data.ChannelProgressEntity
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.controller.data.Author
import com.cytaza.mixer.controller.extensions.inflate
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import com.cytaza.mixer.today.data.TodayEntity

/**
 * The items of one list or grid row, each shown by the holder of the row's VIEW_TYPE.
 */
class ItemsAdapter(
    private val items: List<Any>,
    private val type: VIEW_TYPE,
    private val orientation: Int,
    private val mClicksListener: ViewHolderClicks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = items.size

    /**
     * The holder depends on the adapter's single type, not on viewType, so all items of one
     * adapter get the same kind of holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (type) {
        VIEW_TYPE.SERIES -> PortraitSeriesViewHolder(parent.inflate(R.layout.list_item_portrait_series_view), orientation, mClicksListener)
        VIEW_TYPE.AUTHOR -> AuthorViewHolder(parent.inflate(R.layout.list_item_author_view), orientation, mClicksListener)
        // Both continue-chapter types share one holder.
        VIEW_TYPE.CLASS_CONTINUE_CHAPTER, VIEW_TYPE.ALLY_CONTINUE_CHAPTER ->
            ContinueAllyChapterViewHolder(parent.inflate(R.layout.item_continue_ally_chapter), orientation, mClicksListener)
        VIEW_TYPE.FEELING -> FeelingViewHolder(parent.inflate(R.layout.list_item_feeling_view), orientation, mClicksListener)
        else -> MediaViewHolder(parent.inflate(R.layout.list_item_media_view), orientation, mClicksListener).apply {
            // Only CLASS and ALLY change what the card reports on click; every other fallback
            // reports MEDIA.
            if (type == VIEW_TYPE.CLASS || type == VIEW_TYPE.ALLY) clickType = type
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Casts each item to the model its holder expects; an item of another class throws
        // ClassCastException, so items must match the adapter's type.
        when (holder) {
            is PortraitSeriesViewHolder -> holder.setData(items[position] as LibraryEntity.Series)
            is AuthorViewHolder -> holder.setData(items[position] as Author)
            is ContinueAllyChapterViewHolder -> holder.setData(items[position] as ChannelProgressEntity.MediaProgress)
            is FeelingViewHolder -> holder.setData(items[position] as TodayEntity.Feeling)
            is MediaViewHolder -> holder.setData(items[position] as LibraryEntity.Media)
        }
    }
}
