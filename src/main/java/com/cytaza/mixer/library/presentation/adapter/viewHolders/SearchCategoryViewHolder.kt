/*
 * Shows a series title as a search category row and reports a click as VIEW_TYPE.SERIES with that
 * series.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import kotlinx.android.synthetic.main.list_item_search_category.*

class SearchCategoryViewHolder(var view: View, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    fun setData(series: LibraryEntity.Series) {
        search_category_textView.text = series.title
        // Reassigned on each bind so a recycled row reports the series it now shows.
        view.setOnClickListener { mClicksListener.onItemClicked(adapterPosition, view, VIEW_TYPE.SERIES, series) }
    }
}
