package com.cytaza.mixer.controller.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cytaza.mixer.R
import java.util.Locale

/**
 * Not attached to the parent; the parent's layout params still apply, and the caller or
 * RecyclerView adds the view.
 */
fun ViewGroup.inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)

/**
 * Loads the picture at url, with the placeholder while it loads or when there is none.
 */
fun ImageView.loadUrl(url: String?, placeholder: Int = R.drawable.placeholder_dummy) {
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).into(this)
}

/**
 * Follows the device locale; for example, Turkish maps "i" to a dotted capital.
 */
fun String.upperCase(): String = toUpperCase(Locale.getDefault())

fun RecyclerView.scrollToTop() = scrollToPosition(0)

/**
 * Shows the text cut to maxLines, with the read-more view toggling the whole text.
 */
fun TextView.handleExpandedText(readMore: TextView, maxLines: Int) {
    this.maxLines = maxLines
    readMore.visibility = View.VISIBLE
    readMore.setOnClickListener {
        // Int.MAX_VALUE shows every line; tapping again returns to maxLines.
        this.maxLines = if (this.maxLines == maxLines) Int.MAX_VALUE else maxLines
    }
}

/**
 * Shows the play-next tooltip for the anchor in this container until it is tapped.
 */
fun ViewGroup.addTooltip(context: Context, anchor: View) {
    val tooltip = TextView(context).apply {
        setText(R.string.tooltip_play_next)
        // labelFor only links the tooltip to the anchor for accessibility.
        labelFor = anchor.id
        // A tap removes the tooltip from this container.
        setOnClickListener { removeView(it) }
    }
    addView(tooltip)
}

fun ImageView.loadRoundUrl(url: String?, placeholder: Int) {
    // circleCrop clips the picture to a circle; the placeholder shows while loading and on
    // failure.
    Glide.with(this).load(url).circleCrop().placeholder(placeholder).error(placeholder).into(this)
}
