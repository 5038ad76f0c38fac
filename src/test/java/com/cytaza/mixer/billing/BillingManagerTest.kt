/*
 * Checks that BillingManager forwards SKU queries and consumes to the Play Billing client, in an
 * environment with no store service. The manager is built on a bare Robolectric activity with a
 * listener that ignores every callback. Both async calls reach their callbacks before returning,
 * each with SERVICE_DISCONNECTED. Once the client is cleared, a query calls back nothing.
 */
package com.cytaza.mixer.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.cytaza.mixer.billing.util.BillingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {

    private val manager = BillingManager(Robolectric.setupActivity(Activity::class.java), object : BillingManager.BillingUpdatesListener {
        override fun onBillingClientSetupFinished() {}
        override fun onPurchasesUpdated(purchases: List<Purchase>) {}
        override fun onPurchaseFailed(responseCode: Int) {}
    })

    @Test
    fun skuQueryAndConsumeGoThroughTheBillingClient() {
        var skuCode: Int? = null
        manager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, listOf("yearly")) { result, _ -> skuCode = result.responseCode }
        var consumeCode: Int? = null
        manager.consumeAsync("token-1") { result, _ -> consumeCode = result.responseCode }
        // the store service is not there, and the client says so to both listeners
        assertEquals(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, skuCode)
        assertEquals(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, consumeCode)

        // mBillingClient is reachable from the test. With it set to null, querySkuDetailsAsync
        // skips its callback, as the still-null skuCode shows.
        manager.mBillingClient = null
        skuCode = null
        manager.querySkuDetailsAsync(BillingClient.SkuType.SUBS, listOf("yearly")) { result, _ -> skuCode = result.responseCode }
        assertNull(skuCode)
    }
}
