package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.controller.extensions.loadUrl
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import com.obdavex.core.util.ResourceUtils
import kotlinx.android.synthetic.main.list_item_media_view.*

/**
 * A media card; in a horizontal list it has the card width.
 */
class MediaViewHolder(var view: View, containerOrientation: Int, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    /**
     * What a click reports: a media, or the class or ally the media is.
     */
    var clickType = VIEW_TYPE.MEDIA

    init {
        // Card width with a right margin in a horizontal list, full width otherwise.
        view.layoutParams = itemLayoutParams(containerOrientation)
    }

    fun setData(media: LibraryEntity.Media) {
        media_cover_imageView.loadUrl(media.coverAsset?.url, R.drawable.placeholder_dummy)
        media_title_textView.text = media.title
        media_author_textView.text = media.author.name
        // clickType is read when the click happens, so setting it after bind still takes effect.
        view.setOnClickListener { mClicksListener.onItemClicked(adapterPosition, view, clickType, media) }
    }
}

/**
 * Cards of horizontal lists have the card width and a right margin; others fill the width.
 */
fun itemLayoutParams(containerOrientation: Int) = RecyclerView.LayoutParams(
    if (containerOrientation == LinearLayoutManager.HORIZONTAL) ResourceUtils.getDimensionPixelOffset(R.dimen.card_width)
    else RecyclerView.LayoutParams.MATCH_PARENT,
    RecyclerView.LayoutParams.WRAP_CONTENT
).apply { rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_8) }
