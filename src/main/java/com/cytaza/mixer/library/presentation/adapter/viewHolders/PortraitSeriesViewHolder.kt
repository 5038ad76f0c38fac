/*
 * Binds a series card sized by its container and reports a click as VIEW_TYPE.SERIES with the
 * series.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.controller.extensions.loadUrl
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import kotlinx.android.synthetic.main.list_item_portrait_series_view.*

/**
 * A series card with its category cover, or its own cover when it has none.
 */
class PortraitSeriesViewHolder(var view: View, containerOrientation: Int, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    init {
        // Horizontal containers get the card width and a right margin; others fill the width.
        view.layoutParams = itemLayoutParams(containerOrientation)
    }

    fun setData(series: LibraryEntity.Series) {
        // A non-empty secondaryCover URL wins; a null or empty one falls back to coverAsset. So
        // secondaryCover "" with a coverAsset URL loads coverAsset, and with both missing null is
        // passed.
        series_cover_imageView.loadUrl(series.secondaryCover?.url?.ifEmpty { null } ?: series.coverAsset?.url,
            R.drawable.placeholder_dummy)
        series_title_textView.text = series.title
        // Set again on each bind so a recycled card reports its current series.
        view.setOnClickListener { mClicksListener.onItemClicked(adapterPosition, view, VIEW_TYPE.SERIES, series) }
    }
}
