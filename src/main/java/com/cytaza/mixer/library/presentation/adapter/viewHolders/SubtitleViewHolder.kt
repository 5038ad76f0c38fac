/*
 * Shows a subtitle in a text size the caller chooses, with no click handling.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import kotlinx.android.synthetic.main.list_item_sub_title_view.*

class SubtitleViewHolder(var view: View, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    fun setData(subtitle: String, textSize: Int) {
        subtitle_textView.text = subtitle
        // The Int is taken as sp, so 14 gives 14 sp text.
        subtitle_textView.textSize = textSize.toFloat()
    }
}
