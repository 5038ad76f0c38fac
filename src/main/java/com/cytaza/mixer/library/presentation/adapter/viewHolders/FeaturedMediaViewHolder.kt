/*
 * Shows a featured media's cover and title and reports a click as VIEW_TYPE.MEDIA with that media.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.controller.extensions.loadUrl
import com.cytaza.mixer.library.data.model.LibraryEntity
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import kotlinx.android.synthetic.main.list_item_library_featured_media_view.*

class FeaturedMediaViewHolder(var view: View, containerOrientation: Int, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    fun setData(media: LibraryEntity.Media) {
        // The URL is null when the media has no coverAsset; placeholder_dummy is handed to loadUrl
        // alongside it.
        featured_cover_imageView.loadUrl(media.coverAsset?.url, R.drawable.placeholder_dummy)
        featured_title_textView.text = media.title
        // Set on every bind so a recycled view reports the media bound last.
        view.setOnClickListener { mClicksListener.onItemClicked(adapterPosition, view, VIEW_TYPE.MEDIA, media) }
    }
}
