package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import com.obdavex.core.util.AnimationUtil
import kotlinx.android.synthetic.main.list_item_recycler_view.*

/**
 * A row that shows its items in a grid, with the given space below it; an ending grid has no
 * space below, and an animated one scales its items in.
 */
class GridViewHolder(
    var view: View,
    private var mClicksListener: ViewHolderClicks,
    marginBottom: Int = 0,
    isEndingGrid: Boolean = false,
    private val hasAnimation: Boolean = false
) : BaseViewHolder(view, mClicksListener) {

    init {
        // Spacing comes from bottom padding, not margin; an ending grid gets none.
        view.setPadding(0, 0, 0, if (isEndingGrid) 0 else marginBottom)
    }

    fun setData(items: ArrayList<Any>, type: VIEW_TYPE) {
        // Always two columns; each bind creates a new layout manager and adapter.
        item_recycler_view.layoutManager = GridLayoutManager(view.context, 2)
        // Inner items get vertical orientation, so they fill their column width.
        item_recycler_view.adapter = ItemsAdapter(items, type, LinearLayoutManager.VERTICAL, mClicksListener)
        if (hasAnimation) AnimationUtil.scaleAnimation(item_recycler_view, view.context)
    }
}
