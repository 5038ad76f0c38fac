/*
 * Lays out and fills one "feeling" card in a RecyclerView. The constructor fixes the card's size
 * and margins once per holder, based on the device type and the list orientation it is given.
 * setData then sets the title colour and shade drawable from the feeling's appearance, sets the
 * title text, loads the cover image and routes clicks to the shared listener. Call setData on
 * every bind, because it overwrites every bound value, including the click handler.
 */
package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdavex.core.util.ResourceUtils
import com.obdavex.core.util.ViewUtil
import com.obdavex.core.view.AspectRatioImageView
import com.obdavex.core.view.CustomTextView
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.extensions.loadUrl
import com.cytaza.mixer.controller.extensions.upperCase
import com.cytaza.mixer.library.presentation.adapter.enums.VIEW_TYPE
import com.cytaza.mixer.today.data.TodayEntity
import kotlin.math.roundToInt
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class FeelingViewHolder(
    var view: View,
    containerOrientation: Int,
    private var mClicksListener: BaseViewHolder.ViewHolderClicks
) : BaseViewHolder(view, mClicksListener) {

    /**
     * Runs only once per holder, so a recycled holder keeps this size, and the orientation passed
     * in must match the list's LayoutManager.
     */
    init {
        val params = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        if (ResourceUtils.getBoolean(R.bool.isTablet)) {
            if (containerOrientation == LinearLayoutManager.HORIZONTAL) {
                params.leftMargin = 0
                // A horizontal list gets a fixed width of screen width / 2.35, e.g. 1080 px gives 460
                // px, and no left margin; other values keep wrap_content width.
                params.width = (ViewUtil.getScreenWidth() / 2.35).roundToInt()
            } else {
                params.leftMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
            }
            params.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
            params.rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
        } else {
            // Phones use a narrower share: 1080 px / 2.6 = 415.38, rounded to 415 px.
            if (containerOrientation == LinearLayoutManager.HORIZONTAL) {
                params.leftMargin = 0
                params.width = (ViewUtil.getScreenWidth() / 2.6).roundToInt()
            } else {
                // Vertical lists keep wrap_content width on both device types, and every case gets
                // the same top and right margins.
                params.leftMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
            }
            params.topMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
            params.rightMargin = ResourceUtils.getDimensionPixelOffset(R.dimen.padding_20)
        }

        // Replaces any layout params the inflated view already carried.
        view.layoutParams = params
    }

    fun setData(feeling: TodayEntity.Feeling) {

        // The comparison is exact, so any other value, including "Light", gets white text and the
        // dark shade.
        if (feeling.appearance == "light") {
            containerView.findViewById<CustomTextView>(R.id.feeling_title_textView).textColor = Color.BLACK
            containerView.findViewById<ImageView>(R.id.top_shade).backgroundDrawable =
                ResourceUtils.getDrawable(R.drawable.top_white_shadow)
        } else {
            containerView.findViewById<CustomTextView>(R.id.feeling_title_textView).textColor = Color.WHITE
            containerView.findViewById<ImageView>(R.id.top_shade).backgroundDrawable =
                ResourceUtils.getDrawable(R.drawable.top_dark_shadow)
        }

        // Trimming before upper-casing keeps stray outer whitespace out of the title.
        containerView.findViewById<CustomTextView>(R.id.feeling_title_textView).text =
            feeling.name.trim().upperCase()

        containerView.findViewById<AspectRatioImageView>(R.id.feeling_cover_imageview)
            .loadUrl(feeling.coverUrl, R.drawable.audio_placeholder)

        // The listener is replaced on each bind, so a recycled holder reports its current feeling.
        // adapterPosition is read at click time, not at bind time.
        view.onClick {
            mClicksListener.onItemClicked(adapterPosition, view, VIEW_TYPE.FEELING, feeling)
        }
    }
}
