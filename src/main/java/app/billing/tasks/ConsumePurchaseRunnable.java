/*
 * Wraps a purchase-consume request so it can run later. run builds ConsumeParams from the stored
 * token and passes them to the billing manager's client, which reports the asynchronous result to
 * the stored listener.
 */
package app.billing.tasks;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.cytaza.mixer.billing.util.BillingManager;

public final class ConsumePurchaseRunnable implements Runnable {
    public final BillingManager billingManager;
    public final String purchaseToken;
    public final ConsumeResponseListener listener;

    public ConsumePurchaseRunnable(BillingManager billingManager, String purchaseToken, ConsumeResponseListener listener) {
        this.billingManager = billingManager;
        this.purchaseToken = purchaseToken;
        this.listener = listener;
    }

    @Override
    public final void run() {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        // The outcome reaches the caller only through listener, and run returns without waiting
        // for it.
        billingManager.mBillingClient.consumeAsync(params, listener);
    }
}
