package com.cytaza.mixer.controller.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import kotlinx.android.extensions.LayoutContainer

abstract class BaseViewHolder(view: View, private val clicksListener: ViewHolderClicks) :
    RecyclerView.ViewHolder(view), LayoutContainer {

    /**
     * Lets LayoutContainer's synthetic view lookups find and cache the views of this row.
     */
    override val containerView: View = view

    /**
     * Receives the clicks of every row and list item, with what the item holds.
     */
    interface ViewHolderClicks {
        fun onItemClicked(position: Int, view: View, type: VIEW_TYPE, data: Any?)
    }
}
