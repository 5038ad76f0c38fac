/*
 * Shows a library section's header text and sets no click listener of its own.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import kotlinx.android.synthetic.main.list_item_library_header.*

class SectionHeaderViewHolder(var view: View, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    fun setData(header: String) {
        header_textView.text = header
    }
}
