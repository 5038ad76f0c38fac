/*
 * Wraps a product-details lookup so it can run later. run builds SkuDetailsParams from the stored
 * list and type, then asks the billing manager's client for the details asynchronously. The
 * results go to the stored listener.
 */
package app.billing.tasks;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cytaza.mixer.billing.util.BillingManager;

import java.util.List;

public final class QuerySkuDetailsRunnable implements Runnable {
    public final BillingManager billingManager;
    public final List skuList;
    public final String skuType;
    public final SkuDetailsResponseListener listener;

    public QuerySkuDetailsRunnable(BillingManager billingManager, List skuList, String skuType, SkuDetailsResponseListener listener) {
        this.billingManager = billingManager;
        this.skuList = skuList;
        this.skuType = skuType;
        this.listener = listener;
    }

    @Override
    public final void run() {
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
        // skuList is a raw List, so the types of its elements are not checked here.
        builder.setSkusList(skuList).setType(skuType);
        BillingClient billingClient = billingManager.mBillingClient;
        // With no client, the query is dropped and the listener is never called, so callers cannot
        // count on a callback.
        if (billingClient != null) {
            billingClient.querySkuDetailsAsync(builder.build(), listener);
        }
    }
}
