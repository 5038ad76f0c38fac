/*
 * Binds one feeling to a header row. The constructor gives the item view full width and padding_20
 * margins on every side, with the same values for tablet and phone. setData shows the description
 * and hint views only when their text is non-empty and hides them otherwise. It always fills the
 * subtitle from a formatted string resource with the feeling's name.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.obdavex.core.util.ResourceUtils.getBoolean
import com.obdavex.core.util.ResourceUtils.getDimensionPixelOffset
import com.obdavex.core.util.ResourceUtils.getString
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks
import com.cytaza.mixer.today.data.TodayEntity

import kotlinx.android.synthetic.main.item_feeling_mini_header.*

class FeelingMiniHeaderViewHolder(var view: View, private var mClicksListener: ViewHolderClicks): BaseViewHolder(view, mClicksListener) {

    // Both branches below set identical margins, so the isTablet check does not change the result.
    init {
        val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        if (getBoolean(R.bool.isTablet)) {
            layoutParams.leftMargin = getDimensionPixelOffset(R.dimen.padding_20)
            layoutParams.topMargin = getDimensionPixelOffset(R.dimen.padding_20)
            layoutParams.bottomMargin = getDimensionPixelOffset(R.dimen.padding_20)
            layoutParams.rightMargin = getDimensionPixelOffset(R.dimen.padding_20)
        } else {
            layoutParams.leftMargin = getDimensionPixelOffset(R.dimen.padding_20)
            layoutParams.topMargin = getDimensionPixelOffset(R.dimen.padding_20)
            layoutParams.bottomMargin = getDimensionPixelOffset(R.dimen.padding_20)
            layoutParams.rightMargin = getDimensionPixelOffset(R.dimen.padding_20)
        }
        view.layoutParams = layoutParams
    }

    @SuppressLint("SetTextI18n")
    fun setData(feeling: TodayEntity.Feeling){
        // Visibility is set in both branches because a recycled holder may still carry GONE or
        // VISIBLE from an earlier feeling. GONE also removes the view's space from the layout.
        if (feeling.description.isEmpty()) {
            feeling_header_description_textView.visibility = View.GONE
        } else {
            feeling_header_description_textView.visibility = View.VISIBLE
            feeling_header_description_textView.text = feeling.description
        }

        // The hint view shows the subtitle field and follows the same empty-means-hidden rule as
        // the description.
        if (feeling.subtitle.isEmpty()) {
            feeling_header_hint_textView.visibility = View.GONE
        } else {
            feeling_header_hint_textView.visibility = View.VISIBLE
            feeling_header_hint_textView.text = feeling.subtitle
        }

        // The subtitle view is never hidden; the feeling's name fills the placeholder in
        // feeling_header_subtitle_x.
        feeling_header_subtitle_textView.text = getString(R.string.feeling_header_subtitle_x,feeling.name)
    }
}
