/*
 * Binds the unlock banner's title from a Bundle and passes the Bundle back with VIEW_TYPE.UNLOCK
 * when its button is tapped.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import android.os.Bundle
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import kotlinx.android.synthetic.main.list_item_restore_track_view.*

/**
 * The banner that invites users without a subscription to unlock everything.
 */
class UnlockViewHolder(var view: View, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    fun setData(data: Bundle) {
        unlock_title_textView.text = data.getString("title")
        // Without a "title font size" float the text is 16 sp; a missing "title" leaves the text
        // empty.
        unlock_title_textView.textSize = data.getFloat("title font size", 16f)
        // Only the button reports a click; the rest of the banner does not.
        unlock_button.setOnClickListener {
            mClicksListener.onItemClicked(adapterPosition, view, VIEW_TYPE.UNLOCK, data)
        }
    }
}
