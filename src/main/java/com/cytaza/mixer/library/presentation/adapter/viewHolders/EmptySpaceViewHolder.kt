package com.cytaza.mixer.library.presentation.adapter.viewHolders

import android.view.View
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks

/**
 * A row that shows its layout only.
 */
class EmptySpaceViewHolder(var view: View, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener)
