/*
 * Creates a BillingManager in onCreate. When billing setup finishes, it asks for the SKU matching
 * googleProductId, stores its price and introductory price, and shows the default state.
 * Subclasses set googleProductId before setup finishes and launch purchases with mSkuSelected. A
 * purchased googleProductId records the subscription and calls onSubscriptionCompleted; failures
 * other than already-owned call onSubscriptionCanceled.
 */
package com.cytaza.mixer.controller.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cytaza.mixer.HomeActivity;
import com.cytaza.mixer.R;
import com.cytaza.mixer.billing.util.BillingManager;
import com.cytaza.mixer.controller.functions.PurchaseState;

import java.util.Collections;
import java.util.List;

/**
 * Base of the sales pages: asks the store for the price of googleProductId, starts the purchase
 * flow, and routes its results to the page.
 */
public abstract class SubscriptionBaseActivity extends AppCompatActivity
        implements BillingManager.BillingUpdatesListener, SkuDetailsResponseListener {

    /**
     * A subclass must set this; the SKU query at setup uses whatever value it holds then.
     */
    protected String googleProductId = "";
    /**
     * Null until a SKU response names googleProductId.
     */
    protected SkuDetails mSkuSelected;
    private String subscriptionPrice = "";
    private String subscriptionIntroPrice = "";
    private BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingManager = new BillingManager(this, this);
    }

    public abstract void showDefaultState();

    public abstract void showLoadingState();

    public abstract void onStartTrialClicked();

    public abstract void onRestoreClicked();

    public abstract void onSubscriptionCanceled();

    public abstract void onSubscriptionCompleted();

    public BillingManager getBillingManager() {
        return billingManager;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public String getSubscriptionPrice() {
        return subscriptionPrice;
    }

    public String getSubscriptionIntroPrice() {
        return subscriptionIntroPrice;
    }

    @Override
    public void onBillingClientSetupFinished() {
        // googleProductId is read at this moment, so a later change is not queried.
        billingManager.querySkuDetailsAsync(BillingClient.SkuType.SUBS,
                Collections.singletonList(googleProductId), this);
    }

    /**
     * Keeps the SKU of googleProductId with its price and introductory price, and shows them.
     */
    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (skuDetailsList == null) {
            return;
        }
        for (SkuDetails details : skuDetailsList) {
            if (details.getSku().equals(googleProductId)) {
                mSkuSelected = details;
                subscriptionPrice = details.getPrice();
                subscriptionIntroPrice = details.getIntroductoryPrice();
                // The response may arrive off the main thread, so the UI update is posted to it.
                // Each matching SKU overwrites the fields set by the previous one.
                runOnUiThread(this::showDefaultState);
            }
        }
    }

    /**
     * A purchase of googleProductId completes the subscription.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped; the first purchased match ends the loop and the rest
            // of the list is not read.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && purchase.getSkus().contains(googleProductId)) {
                PurchaseState.INSTANCE.setSubscribedSku(googleProductId);
                onSubscriptionCompleted();
                return;
            }
        }
    }

    @Override
    public void onPurchaseFailed(int responseCode) {
        // ITEM_ALREADY_OWNED returns without any UI change, leaving the page in its current state.
        if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            return;
        }
        // USER_CANCELED skips the toast but still calls onSubscriptionCanceled, like every other
        // failure code.
        if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(this, R.string.purchase_error, Toast.LENGTH_SHORT).show();
        }
        onSubscriptionCanceled();
    }

    public void onTermsClicked() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.terms_url))));
    }

    /**
     * Leaves the sales page for the app.
     */
    public void onNavigateToClicked() {
        // CLEAR_TOP finishes any activities above an existing HomeActivity in the task instead of
        // stacking a new one on top of them.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
