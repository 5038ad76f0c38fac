/*
 * Shows an author card with picture, name and headline, sized by its container's orientation, and
 * reports a click as VIEW_TYPE.AUTHOR with the author.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.controller.extensions.loadUrl
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import com.cytaza.mixer.controller.data.Author
import kotlinx.android.synthetic.main.list_item_author_view.*

class AuthorViewHolder(var view: View, containerOrientation: Int, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    init {
        // Horizontal containers get the card width; others fill the row.
        view.layoutParams = itemLayoutParams(containerOrientation)
    }

    fun setData(author: Author) {
        author_imageView.loadUrl(author.coverAsset?.url, R.drawable.profile_pic)
        author_name_textView.text = author.name
        author_headline_textView.text = author.headline
        // Set again on each bind so a recycled holder reports its current author; adapterPosition
        // is read at click time.
        view.setOnClickListener { mClicksListener.onItemClicked(adapterPosition, view, VIEW_TYPE.AUTHOR, author) }
    }
}
