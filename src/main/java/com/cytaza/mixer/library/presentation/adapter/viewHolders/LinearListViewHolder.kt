/*
 * Fills a row's inner RecyclerView with a linear layout in the holder's orientation and an
 * ItemsAdapter for the items.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import kotlinx.android.synthetic.main.list_item_recycler_view.*

/**
 * A row that lists its items horizontally or vertically.
 */
class LinearListViewHolder(var view: View, private val orientation: Int, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    fun setData(items: ArrayList<Any>, type: VIEW_TYPE) {
        // The same orientation goes to ItemsAdapter, so the items of horizontal rows get card
        // width through itemLayoutParams.
        item_recycler_view.layoutManager = LinearLayoutManager(view.context, orientation, false)
        // A new adapter on each bind replaces whatever a recycled row showed.
        item_recycler_view.adapter = ItemsAdapter(items, type, orientation, mClicksListener)
    }
}
