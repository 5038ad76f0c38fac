/*
 * Shows a series title and description as one RecyclerView row, and hides the read-more label when
 * the description is short. The init block sets the row to full width and content height, with
 * margins on three sides; setData fills the text views and can run again each time the row is
 * reused.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obdavex.core.util.ResourceUtils
import com.obdavex.core.view.CustomTextView
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.extensions.handleExpandedText

class SeriesDescriptionViewHolder(view: View, mClicksListener: BaseViewHolder.ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener) {
    var view: View
    private var mClicksListener = mClicksListener
    /**
     * A description of 29 characters hides the read-more label, while one of 30 or more goes to
     * handleExpandedText.
     */
    private val SINGLE_LINE_CHARACTERS = 30

    init {
        this.view = view
        val params = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Both branches set the same padding_20 margins on the left, top and right, so tablets and
        // phones get the same spacing.
        if (ResourceUtils.getBoolean(R.bool.isTablet)) {
            params.leftMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
            params.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
            params.rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
        } else {
            params.leftMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
            params.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
            params.rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
        }
        view.layoutParams = params
    }

    /**
     * With fewer than two entries, no view is changed, so the row keeps whatever text it showed
     * before.
     */
    fun setData(data: ArrayList<String>) {

        // The first entry is the title, the last one the description
        if (data.size >=2) {

            containerView.findViewById<CustomTextView>(R.id.tvSeriesTitle).text = data.first()
            // Entries between the first and last are ignored; with three entries, the middle one
            // is never shown.
            containerView.findViewById<CustomTextView>(R.id.tvSeriesDesc).text = data.last()

            if (containerView.findViewById<CustomTextView>(R.id.tvSeriesDesc).text.length < SINGLE_LINE_CHARACTERS) {

                containerView.findViewById<CustomTextView>(R.id.tvSeriesReadMore).visibility = View.GONE
            } else {
                containerView.findViewById<CustomTextView>(R.id.tvSeriesDesc)
                    .handleExpandedText(containerView.findViewById<CustomTextView>(R.id.tvSeriesReadMore), 4)
            }
        }
    }
}
