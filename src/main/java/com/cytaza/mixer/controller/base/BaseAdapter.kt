package com.cytaza.mixer.controller.base

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over typed rows; fillData rebuilds them.
 */
abstract class BaseAdapter(val mClicksListener: BaseViewHolder.ViewHolderClicks) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<Any>()
    var isLoading = false

    /**
     * The base only empties the items and does not notify the adapter.
     */
    open fun fillData() {
        items.clear()
    }

    override fun getItemCount() = items.size

    /**
     * Every item must be a CustomData, or this cast throws.
     */
    override fun getItemViewType(position: Int) = (items[position] as CustomData<*>).type

    /**
     * One row: its view type and what it shows.
     */
    class CustomData<T>(val type: Int, val data: T)
}
