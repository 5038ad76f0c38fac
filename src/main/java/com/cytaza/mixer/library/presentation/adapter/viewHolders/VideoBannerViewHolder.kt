/*
 * Shows a cover asset's image in a list row's banner view; click handling is passed to
 * BaseViewHolder along with the view.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.controller.extensions.loadUrl
import com.cytaza.mixer.controller.data.CoverAsset
import kotlinx.android.synthetic.main.list_item_video_banner_view.*

class VideoBannerViewHolder(var view: View, containerOrientation: Int, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {

    fun setData(cover: CoverAsset) {
        // The holder keeps no cover of its own, so each bind must call setData again or a recycled
        // row keeps the image last loaded into it.
        banner_imageView.loadUrl(cover.url, R.drawable.placeholder_dummy)
    }
}
