/*
 * Wraps a billing client that the constructor creates and connects. Once setup succeeds, it
 * queries the user's subscription purchases into userAllPurchases and tells the listener. The
 * listener may then query SKU details and launch a purchase. Purchase results arrive in
 * onPurchasesUpdated and reach the listener as successes or failures. submitAlreadyOwnedPurchase
 * sends each stored purchase to the backend as a receipt.
 */
package com.cytaza.mixer.billing.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cytaza.mixer.billing.data.model.PurchaseEntity;
import com.cytaza.mixer.controller.network.ApiClient;
import com.cytaza.mixer.controller.network.NetworkLiveData;
import com.obdavex.loginmodule.common.LoginModule;

import java.util.ArrayList;
import java.util.List;

import app.billing.tasks.ConsumePurchaseRunnable;
import app.billing.tasks.QuerySkuDetailsRunnable;

/**
 * Talks to the store through the billing client: SKU details, the purchase flow, consumption, and
 * the user's purchases, which it reports to its listener and submits to the backend.
 */
public class BillingManager implements PurchasesUpdatedListener, PurchasesResponseListener {

    public BillingClient mBillingClient;
    /**
     * Each purchases query replaces the whole list. It is empty until the first query answers, so
     * submitAlreadyOwnedPurchase sends nothing before then.
     */
    public final List<Purchase> userAllPurchases = new ArrayList<>();
    private final Activity activity;
    private final BillingUpdatesListener listener;

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onPurchasesUpdated(List<Purchase> purchases);

        void onPurchaseFailed(int responseCode);
    }

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The billing library requires enablePendingPurchases before build. setListener(this)
        // routes the purchase flow's results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The purchases query is only started, not awaited, so the listener hears that
                    // setup finished before userAllPurchases holds the result. If setup fails,
                    // nothing is called and the listener never hears of it.
                    mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, BillingManager.this);
                    listener.onBillingClientSetupFinished();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public List<Purchase> getUserAllPurchases() {
        return userAllPurchases;
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        // run() is called directly, so the runnable executes on the calling thread.
        new QuerySkuDetailsRunnable(this, skuList, itemType, listener).run();
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
        new ConsumePurchaseRunnable(this, purchaseToken, listener).run();
    }

    /**
     * Opens the store's purchase flow for the SKU; a refusal is reported as a failed purchase.
     */
    public void initiatePurchaseFlow(SkuDetails skuDetails, String skuType) {
        // Only the launch result is checked here; the purchase itself is reported later through
        // onPurchasesUpdated.
        BillingResult result = mBillingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onPurchaseFailed(result.getResponseCode());
        }
    }

    /**
     * Sends the receipts of the purchases on record to the backend.
     */
    public void submitAlreadyOwnedPurchase() {
        for (Purchase purchase : userAllPurchases) {
            PurchaseEntity.UserReceipt receipt = new PurchaseEntity.UserReceipt();
            receipt.setUid(String.valueOf(LoginModule.getInstance().getUserInfo().getUid()));
            receipt.setPrkStatus(purchase.isAcknowledged());
            receipt.setSubmittedAt(String.valueOf(purchase.getPurchaseTime()));
            receipt.setPlatform("android");
            receipt.setReceipt(purchase.getOriginalJson());
            // The request is created for each purchase; no response is read here.
            new NetworkLiveData<>(ApiClient.api.submitReceipt(receipt));
        }
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        // The response code is not checked: the list replaces the stored purchases whatever the
        // result.
        userAllPurchases.clear();
        userAllPurchases.addAll(purchases);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // A null list with OK, and any other code such as USER_CANCELED, are both reported to
        // onPurchaseFailed with the code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(purchases);
        } else {
            listener.onPurchaseFailed(billingResult.getResponseCode());
        }
    }
}
