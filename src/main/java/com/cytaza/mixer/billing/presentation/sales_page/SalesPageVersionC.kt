/*
 * Runs a subscription sales screen. It fixes the promo yearly product id, inflates its layout,
 * then shows either the prices or a price error. Tapping start opens the billing purchase flow
 * behind a processing overlay. Later callbacks either hide the overlay on cancel, or on success
 * swap to a completed panel whose button moves on through onNavigateToClicked. The screen reads
 * subscriptionPrice, subscriptionIntroPrice and mSkuSelected, none of which it declares.
 */
package com.cytaza.mixer.billing.presentation.sales_page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.android.billingclient.api.BillingClient
import com.obdavex.core.util.AnimationUtil
import com.obdavex.core.util.ResourceUtils
import com.cytaza.mixer.controller.ab_test.ApptimizeManager
import com.cytaza.mixer.controller.base.SubscriptionBaseActivity
import com.cytaza.mixer.R

import kotlinx.android.synthetic.main.activity_sales_page_version_c.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class SalesPageVersionC : SubscriptionBaseActivity() {

    companion object {

        /**
         * Passes the caller's bundle through unchanged as the new activity's intent extras.
         */
        fun startActivity(context: Context, bundle: Bundle) {
            val intent = Intent(context, SalesPageVersionC::class.java)
            intent.apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The product id must be set before the base activity sets up billing
        setGoogleProductId("com.obdavex.cytaza.products.subscription.yearly.promo")
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sales_page_version_c)

        // Load errors are caught and only printed, so a failing drawable leaves the image blank
        // instead of crashing the screen.
        try {
            sales_imageView.imageResource = R.drawable.sales_page_version_b
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ivCloseAuthor.onClick {
            finish()
        }

        //for the initial sales screen
        showDefaultState()
    }

    override fun onStartTrialClicked() {
        // The overlay stays up until onSubscriptionCanceled or onSubscriptionCompleted hides it.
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

        // Records the purchase event before the completed panel's background and button are set
        // up.
        ApptimizeManager.trackEvent("purchase_trial")
        try {
            subscription_completed_bg_imageView.imageResource =
                    R.drawable.subscription_completed_bg
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The listener is bound only once a purchase completes, because the button belongs to the
        // completed panel.
        start_meditating_button.onClick {
            onNavigateToClicked()
        }
    }

    override fun showLoadingState() {
        processing_purchase_layout.visibility = View.VISIBLE
    }

    override fun showDefaultState() {
        processing_purchase_layout.visibility = View.GONE
        start_button.visibility = View.VISIBLE

        // An empty price shows the error text and blanks the yearly line rather than formatting an
        // empty price.
        if (subscriptionPrice.isEmpty()) {
            sales_page_start_trial_textView.setText(R.string.price_error)
            sales_page_yearly_bill_textView.text = ""
        } else {
            sales_page_start_trial_textView.text = ResourceUtils.getString(R.string.start_days_new_x, subscriptionIntroPrice)
            sales_page_yearly_bill_textView.text = ResourceUtils.getString (R.string.billed_yearly_x, subscriptionPrice)
        }

        AnimationUtil.scaleAnimation(start_button, this)

        // Calling this again replaces the earlier click listeners rather than adding to them.
        terms_of_use_textView.onClick {
            onTermsClicked()
        }

        start_button.onClick {
            // The price is checked again at click time, so a tap with no price shows a toast
            // instead of starting a purchase.
            if (subscriptionPrice.isNotEmpty()) {
                onStartTrialClicked()
            } else {
                Toast.makeText(this@SalesPageVersionC, ResourceUtils.getString(R.string.price_error),
                        Toast.LENGTH_SHORT).show()
            }
        }
    }
}
