/*
 * Binds a section title from a Bundle and passes that whole Bundle back with
 * VIEW_TYPE.EXTENDED_TITLE when "see all" is tapped.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import android.os.Bundle
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import kotlinx.android.synthetic.main.list_item_extended_title_view.*

/**
 * A section title whose "see all" opens every item of the section.
 */
class ExtendedTitleViewHolder(var view: View, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    fun setData(data: Bundle) {
        extended_title_textView.text = data.getString("title")
        // Without a "title font size" float the text is 18 sp; a missing "title" leaves the text
        // empty.
        extended_title_textView.textSize = data.getFloat("title font size", 18f)
        extended_title_see_all.setOnClickListener {
            mClicksListener.onItemClicked(adapterPosition, view, VIEW_TYPE.EXTENDED_TITLE, data)
        }
    }
}
