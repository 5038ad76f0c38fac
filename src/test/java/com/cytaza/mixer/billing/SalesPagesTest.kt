/*
 * Drives the sales pages, all SubscriptionBaseActivity subclasses, under Robolectric with a
 * StubBackend and a signed-in profile. No store service runs, so SKU details and purchases are
 * built from JSON and fed straight into the pages' billing callbacks. The helpers click and idle
 * the main looper and read texts. A shared check confirms that a completed page shows its
 * completion layout, counts as subscribed and leaves for HomeActivity.
 */
package com.cytaza.mixer.billing

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.cytaza.mixer.HomeActivity
import com.cytaza.mixer.R
import com.cytaza.mixer.billing.presentation.sales_page.AlliesSalesPage
import com.cytaza.mixer.billing.presentation.sales_page.SalesPageVersionB
import com.cytaza.mixer.billing.presentation.sales_page.SalesPageVersionC
import com.cytaza.mixer.controller.base.BaseAdapter
import com.cytaza.mixer.controller.base.SubscriptionBaseActivity
import com.cytaza.mixer.library.presentation.adapter.LibraryAdapter
import com.cytaza.mixer.controller.functions.PurchaseState
import com.cytaza.mixer.controller.functions.isSubscribed
import com.cytaza.mixer.controller.network.ApiClient
import com.cytaza.stubbackend.StubBackend
import com.obdavex.loginmodule.common.LoginModule
import com.obdavex.loginmodule.model.MVUserProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SalesPagesTest {

    private val backend = StubBackend(0)
    /**
     * One OK BillingResult reused for every store response the tests feed in.
     */
    private val ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

    @Before
    fun start() {
        ApiClient.init(backend.url())
        LoginModule.getInstance().userInfo = MVUserProfile().apply { uid = "u-1"; jwtToken = "jwt" }
    }

    @After
    fun stop() {
        backend.stop()
        // PurchaseState holds the subscribed SKU statically; leaving it set would make later tests
        // start out subscribed.
        PurchaseState.subscribedSku = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun SubscriptionBaseActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Click handlers can post work to the main looper, so it is idled after each click.
        idle()
    }

    private fun SubscriptionBaseActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The SKU carries the page's own googleProductId so the page accepts it as its product. intro
     * fills introductoryPrice and is empty by default.
     */
    private fun SubscriptionBaseActivity.giveSku(intro: String = "") = onSkuDetailsResponse(ok, listOf(SkuDetails(
        """{"productId":"$googleProductId","type":"subs","price":"$49.99","price_amount_micros":49990000,
        "price_currency_code":"USD","introductoryPrice":"$intro","title":"Yearly","description":"Yearly"}""")))

    /**
     * A purchase of the page's product, acknowledged, with token-1 as its token; built per page so
     * the product id always matches.
     */
    private fun SubscriptionBaseActivity.purchase() = Purchase(
        """{"orderId":"o1","packageName":"com.cytaza.mixer","productId":"$googleProductId","purchaseTime":5,
        "purchaseState":0,"purchaseToken":"token-1","acknowledged":true}""", "signature")

    private fun SubscriptionBaseActivity.assertCompletedAndLeaves() {
        assertEquals(View.VISIBLE, findViewById<View>(R.id.subscription_completed_layout).visibility)
        assertTrue(isSubscribed())
        // Leaving is checked through the recorded started intent and isFinishing, since
        // Robolectric does not run the next activity.
        click(R.id.start_meditating_button)
        assertEquals(HomeActivity::class.java.name, shadowOf(this).nextStartedActivity.component!!.className)
        assertTrue(isFinishing)
    }

    @Test
    fun versionBFromTheUnlockBannerWithPriceTrialAndRestore() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The banner is found by its item type in the library adapter, not by a fixed position.
        val banner = unlockButton(home)
        banner.performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SalesPageVersionB::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(SalesPageVersionB::class.java, intent).setup().get()
        // Before any SKU arrives, the bill text shows price_error, start only toasts it, and
        // restore stays hidden.
        assertEquals(page.getString(R.string.price_error), page.text(R.id.sales_page_yearly_bill_textView))
        page.click(R.id.start_button)
        assertEquals(page.getString(R.string.price_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, page.findViewById<View>(R.id.restore_button).visibility)

        // giveSku hands the JSON SKU to onSkuDetailsResponse, as the store's reply would.
        page.giveSku()
        idle()
        // The price string is shown exactly as given in the SKU, after the billed-yearly text.
        assertEquals("Billed yearly at $49.99", page.text(R.id.sales_page_yearly_bill_textView))
        page.click(R.id.start_button)
        // no store service here: the flow is refused and reported
        assertEquals(page.getString(R.string.purchase_error), ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, page.findViewById<View>(R.id.processing_purchase_layout).visibility)

        // A purchase found by the manager's query, followed by a redraw of the default state,
        // makes restore visible.
        page.billingManager.onQueryPurchasesResponse(ok, listOf(page.purchase()))
        page.showDefaultState()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.restore_button).visibility)
        // Restore sends the receipt to the backend asynchronously, so the test polls the backend's
        // receipts for up to 5 s.
        page.click(R.id.restore_button)
        val end = System.currentTimeMillis() + 5000
        while (backend.receipts.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(10)
        // The receipt carries the uid of the profile set in start.
        assertEquals("u-1", backend.receipts[0].get("uid").asString)
        page.assertCompletedAndLeaves()
    }

    private fun unlockButton(home: HomeActivity): View {
        val list = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_library)!!
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s for at least three library items before looking the banner up by type.
        while ((list.adapter?.itemCount ?: 0) < 3 && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        list.measure(0, 0)
        // A 5000 px tall layout creates the holders, so the banner's holder can be fetched.
        list.layout(0, 0, 1000, 5000)
        // indexOfFirst gives -1 when no banner item exists; the holder lookup then returns null
        // and the !! fails the test.
        val banner = (list.adapter as LibraryAdapter).items.indexOfFirst { (it as BaseAdapter.CustomData<*>).type == LibraryAdapter.TYPE_BANNER_BUTTON_UNLOCK }
        return list.findViewHolderForAdapterPosition(banner)!!.itemView.findViewById(R.id.unlock_button)
    }

    @Test
    fun versionCShowsTheIntroductoryPrice() {
        val page = Robolectric.buildActivity(SalesPageVersionC::class.java).setup().get()
        assertEquals(page.getString(R.string.price_error), page.text(R.id.sales_page_start_trial_textView))
        // Version C shows the introductory price in its start-trial text instead of the yearly
        // bill.
        page.giveSku(intro = "$0.99")
        idle()
        assertEquals("Start now for $0.99", page.text(R.id.sales_page_start_trial_textView))
        // Version C completes from onPurchasesUpdated alone, with no restore step.
        page.onPurchasesUpdated(listOf(page.purchase()))
        page.assertCompletedAndLeaves()
    }

    @Test
    fun alliesPageCompletesOnAPurchaseOfItsProductOnly() {
        val page = Robolectric.buildActivity(AlliesSalesPage::class.java).setup().get()
        assertEquals(page.getString(R.string.price_error), page.text(R.id.allies_yearly_bill_textView))
        // A purchase whose product id is replaced by other must leave the user unsubscribed; only
        // the page's own product completes it.
        page.onPurchasesUpdated(listOf(Purchase(page.purchase().originalJson.replace(page.googleProductId, "other"), "s")))
        assertFalse(isSubscribed())
        page.onPurchasesUpdated(listOf(page.purchase()))
        page.assertCompletedAndLeaves()
    }
}
