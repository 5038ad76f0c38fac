/*
 * Shows a yearly subscription sales page and switches its layouts as a purchase moves between the
 * default, loading, processing, canceled and completed states. onCreate sets the product id,
 * inflates the layout and calls showDefaultState, which fills in the price text and binds the
 * start, restore and terms buttons. Starting a trial shows the processing overlay and passes the
 * selected product to the billing manager. The overridden callbacks onSubscriptionCanceled and
 * onSubscriptionCompleted then hide that overlay or swap to the completion layout.
 */
package com.cytaza.mixer.billing.presentation.sales_page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.obdavex.core.util.AnimationUtil
import com.obdavex.core.util.ResourceUtils
import com.cytaza.mixer.R
import com.cytaza.mixer.controller.ab_test.ApptimizeManager
import com.cytaza.mixer.controller.base.SubscriptionBaseActivity
import com.cytaza.mixer.controller.helper.RevenueCatManager
import kotlinx.android.synthetic.main.activity_sales_page_version_b.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class SalesPageVersionB : SubscriptionBaseActivity() {

    companion object {
        fun startActivity(context: Context, bundle: Bundle) {
            val intent = Intent(context, SalesPageVersionB::class.java)
            // Copies every extra from the caller's bundle onto the intent so the new activity
            // receives them.
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onRestoreClicked() {
        onPurchaseFailed(7)
        // The already-owned purchase is submitted only when RevenueCat is disabled; in both cases
        // a new list of all user purchases goes to onPurchasesUpdated.
        if (!RevenueCatManager.isRevenueCatEnabled()) {
            getBillingManager().submitAlreadyOwnedPurchase()
        }
        onPurchasesUpdated(ArrayList(getBillingManager().userAllPurchases))
    }

    override fun onStartTrialClicked() {
        processing_purchase_layout.visibility = View.VISIBLE
        // The "subs" type tells the billing manager to buy mSkuSelected as a subscription.
        getBillingManager().initiatePurchaseFlow(mSkuSelected, "subs")
    }

    override fun onSubscriptionCanceled() {
        processing_purchase_layout.visibility = View.GONE
    }

    override fun onSubscriptionCompleted() {
        restore_button.visibility = View.GONE
        processing_purchase_layout.visibility = View.GONE
        subscription_completed_layout.visibility = View.VISIBLE
        subscription_layout.visibility = View.GONE
        ApptimizeManager.trackEvent("purchase_trial")
        try {
            subscription_completed_bg_imageView.imageResource = R.drawable.subscription_completed_bg
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // This listener is bound only once the subscription completes, so the button does nothing
        // before then.
        start_meditating_button.onClick {
            onNavigateToClicked()
        }
    }

    override fun showDefaultState() {
        processing_purchase_layout.visibility = View.GONE
        start_button.visibility = View.VISIBLE
        sales_page_start_trial_textView.text = ResourceUtils.getString(R.string.start_days_free_trial)
        // An empty price shows the price error text; a price such as 9.99 is placed into the
        // billed_yearly_x string.
        sales_page_yearly_bill_textView.text = if (subscriptionPrice.isEmpty()) ResourceUtils.getString(R.string.price_error) else ResourceUtils.getString(R.string.billed_yearly_x, subscriptionPrice)
        AnimationUtil.scaleAnimation(start_button, this)
        terms_of_use_textView.onClick {
            onTermsClicked()
        }
        // Restore is shown only when the billing manager already lists user purchases.
        if (getBillingManager().userAllPurchases.isNotEmpty()) {
            restore_button.visibility = View.VISIBLE
        } else {
            restore_button.visibility = View.GONE
        }
        restore_button.onClick {
            onRestoreClicked()
        }
        start_button.onClick {
            // With no loaded price, no purchase flow starts and a short toast shows the price
            // error instead.
            if (subscriptionPrice.isNotEmpty()) {
                onStartTrialClicked()
            } else {
                Toast.makeText(this@SalesPageVersionB, ResourceUtils.getString(R.string.price_error), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun showLoadingState() {
        processing_purchase_layout.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the id is already set while the base class's onCreate
        // runs.
        googleProductId = "com.obdavex.cytaza.products.subscription.yearly"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales_page_version_b)
        // A failed image load only prints a stack trace, so the page still opens.
        try {
            sales_imageView.imageResource = R.drawable.sales_page_version_b
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        ivCloseAuthor.onClick {
            finish()
        }
        showDefaultState()
    }

}
