package com.cytaza.mixer.today

import android.view.View
import com.cytaza.mixer.controller.base.BaseViewHolder
import com.cytaza.mixer.controller.base.BaseViewHolder.ViewHolderClicks

/**
 * The card that invites the user to subscribe; it shows its layout only.
 */
class TodaySubscriptionViewHolder(var view: View, private var mClicksListener: ViewHolderClicks) :
    BaseViewHolder(view, mClicksListener)
