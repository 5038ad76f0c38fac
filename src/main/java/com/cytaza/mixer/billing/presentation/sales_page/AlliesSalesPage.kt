/*
 * Presents a yearly subscription sales screen and switches its layouts as the base subscription
 * activity calls the overrides here. The default state shows the price, or an error text when no
 * price is known, and blocks the start button with a toast in that case. Starting shows the
 * processing overlay and asks the billing manager for a subscription purchase. Cancel hides the
 * overlay, and completion swaps the sales layout for a completed layout whose button calls
 * onNavigateToClicked.
 */
package com.cytaza.mixer.billing.presentation.sales_page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.android.billingclient.api.BillingClient
import com.obdavex.core.util.AnimationUtil
import com.obdavex.core.util.ResourceUtils
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.base.SubscriptionBaseActivity

import kotlinx.android.synthetic.main.activity_allies_sales_page.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.toast

class AlliesSalesPage : SubscriptionBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the product id is already assigned when the base class's
        // onCreate runs.
        googleProductId = "com.obdavex.cytaza.products.subscription.yearly"

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_allies_sales_page)

        // If loading the cover image throws, the stack trace is printed and the screen still opens
        // without it.
        try {
            sales_imageView.imageResource = R.drawable.allies_sales_cover
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ivCloseAuthor.onClick {
            finish()
        }

        showDefaultState()
    }

    override fun showDefaultState() {
        processing_purchase_layout.visibility = View.GONE
        start_button.visibility = View.VISIBLE

        allies_start_trial_textView.setText(R.string.start_days_free_trial)

        // An empty price string selects price_error; otherwise the price fills the billed_yearly_x
        // format.
        allies_yearly_bill_textView.text = if (getSubscriptionPrice().isEmpty())
            ResourceUtils.getString(R.string.price_error)
        else
            ResourceUtils.getString(R.string.billed_yearly_x, getSubscriptionPrice())

        AnimationUtil.scaleAnimation(start_button, this)

        terms_of_use_textView.onClick {
            onTermsClicked()
        }

        start_button.onClick {
            // The price is checked again at click time, so a click with no known price shows a
            // toast instead of starting a purchase.
            if (getSubscriptionPrice().isNotEmpty()) {
                onStartTrialClicked()
            } else toast(ResourceUtils.getString(R.string.price_error))

        }

    }

    override fun showLoadingState() {
        processing_purchase_layout.visibility = View.VISIBLE
    }

    override fun onStartTrialClicked() {
        // The overlay is shown before the flow starts and is hidden again by
        // onSubscriptionCanceled or onSubscriptionCompleted.
        processing_purchase_layout.visibility = View.VISIBLE
        getBillingManager().initiatePurchaseFlow(mSkuSelected, BillingClient.SkuType.SUBS)
    }

    override fun onRestoreClicked() {

    }

    override fun onSubscriptionCanceled() {
        processing_purchase_layout.visibility = View.GONE
    }

    override fun onSubscriptionCompleted() {
        processing_purchase_layout.visibility = View.GONE
        subscription_completed_layout.visibility = View.VISIBLE
        subscription_layout.visibility = View.GONE

        try {
            subscription_completed_bg_imageView.imageResource = R.drawable.subscription_completed_bg
        } catch (e: Exception) {
            e.printStackTrace()
        }

        start_meditating_button.onClick {
            onNavigateToClicked()
        }
    }

    companion object {
        fun startActivity(context: Context, bundle: Bundle) {
            val intent = Intent(context, AlliesSalesPage::class.java)
            // The caller's bundle is added to the intent's extras, so this activity can read them
            // from its intent.
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

}
