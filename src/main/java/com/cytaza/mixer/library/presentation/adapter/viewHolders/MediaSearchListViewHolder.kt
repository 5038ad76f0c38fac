/*
 * Shows a search result's media title and author name and reports a click as VIEW_TYPE.MEDIA with
 * that media.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import kotlinx.android.synthetic.main.search_result_media_item.*

class MediaSearchListViewHolder(var view: View, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    fun setData(media: LibraryEntity.Media) {
        search_media_title_textView.text = media.title
        search_media_author_textView.text = media.author.name
        // Replaced on each bind so the click carries the media bound last.
        view.setOnClickListener { mClicksListener.onItemClicked(adapterPosition, view, VIEW_TYPE.MEDIA, media) }
    }
}
