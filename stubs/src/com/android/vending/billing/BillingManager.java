/*
 * Stand-in for the Play Billing sample's BillingManager (a wrapper of BillingClient that no registry
 * serves): it never connects to Google Play, so no purchase is ever made or reported (unpaid).
 */
package com.android.vending.billing;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import java.util.List;

public class BillingManager {

    /** What the manager reports to the app. */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases, int resultCode);

        void onQueryPurchasesFinished(List<Purchase> purchases, int resultCode);
    }

    public BillingManager(Context context, String base64PublicKey, BillingUpdatesListener listener) {
    }

    public boolean isServiceConnected() {
        return false;
    }

    public void queryPurchases() {
    }

    public void initiatePurchaseFlow(String skuId, String skuType) {
    }

    public void consumeAsync(String purchaseToken) {
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener listener) {
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
    }

    public void destroy() {
    }
}
