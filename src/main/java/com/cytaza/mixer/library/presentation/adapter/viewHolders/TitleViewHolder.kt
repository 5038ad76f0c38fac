/*
 * Shows a title in a text size the caller chooses, with no click handling.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import kotlinx.android.synthetic.main.list_item_title_view.*

class TitleViewHolder(var view: View, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    fun setData(title: String, textSize: Int) {
        title_textView.text = title
        // The Int is set as sp, so 20 gives 20 sp text.
        title_textView.textSize = textSize.toFloat()
    }
}
