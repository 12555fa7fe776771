/*
 * Receives Google Play billing callbacks from BillingManager and acts on GooglePlayPayManager,
 * reading and writing its state only through that class's static accessors. A fresh purchase is
 * saved to AppPrefs, copied into the manager and reported with reportPurchase. A failure clears
 * the purchasing flag, hides the progress dialog, and then either shows a hint or logs an event.
 * Purchases found by a query are acknowledged when auto-renewing and consumed otherwise, and
 * notifyServer is called once that step succeeds.
 */
package app.core;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.Purchase;
import com.android.vending.billing.BillingManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;


import app.prefs.AppPrefs;

import java.util.List;

/***
 * 谷歌支付的掉单处理
 */
public class BillingListener implements BillingManager.BillingUpdatesListener {

    public final GooglePlayPayManager payManager;

    public BillingListener(GooglePlayPayManager googlePlayPayManager) {
        payManager = googlePlayPayManager;
    }

    @Override
    public void onBillingClientSetupFinished() {
        LOG.I(GooglePlayPayManager.getPayChannel(payManager), "初化完成.");
        GooglePlayPayManager.setBillingReady(true);
        GooglePlayPayManager.setConnecting(false);
    }

    @Override
    public void onConsumeFinished(String token, int result) {
        // Every consume completion, whatever its result code, is forwarded to onConsumeFailed.
        GooglePlayPayManager.onConsumeFailed(payManager, token, result);
    }

    @Override
    public void onPurchasesUpdated(List<Purchase> list, int resultCode) {
        // 0: OK, 7: item already owned
        if ((resultCode == 0 || resultCode == 7)
                && list != null && !list.isEmpty()) {
            // Only the first purchase and its first SKU are handled; the price comes from the
            // manager's SKU price map and is null when that product has no entry.
            Purchase purchase = list.get(0);
            String productId = purchase.getSkus().get(0);
            String purchaseToken = purchase.getPurchaseToken();
            String price = (String) GooglePlayPayManager.getSkuPrices(payManager).get(productId);
            boolean isAutoRenewing = purchase.isAutoRenewing();
            int purchaseState = purchase.getPurchaseState();

            // 1: purchased
            if (purchaseState == 1) {
                APP.showProgressDialogEx(APP.getString(R.string.progressing), false);
                // The purchase is saved under the LAST_GOOGLE_PURCHASE_ keys before the manager
                // fields are set and the report is sent.
                AppPrefs.INSTANCE.putString("LAST_GOOGLE_PURCHASE_SKU", productId);
                AppPrefs.INSTANCE.putString("LAST_GOOGLE_PURCHASE_TOKEN", purchaseToken);
                AppPrefs.INSTANCE.putString("LAST_GOOGLE_PURCHASE_AMOUNT", price);
                AppPrefs.INSTANCE.putBoolean("LAST_GOOGLE_PURCHASE_IS_RENEW", isAutoRenewing);

                GooglePlayPayManager.setProductId(payManager, productId);
                GooglePlayPayManager.setAmount(payManager, price);
                GooglePlayPayManager.setSubscription(payManager, isAutoRenewing);
                GooglePlayPayManager.setPurchaseToken(payManager, purchaseToken);
                // The arguments are read back from the fields just set, so reportPurchase receives
                // the same four values.
                payManager.reportPurchase(GooglePlayPayManager.getProductId(payManager),
                        GooglePlayPayManager.getPurchaseToken(payManager), GooglePlayPayManager.getAmount(payManager),
                        GooglePlayPayManager.isSubscription(payManager));
            } else {
                APP.hideProgressDialog();
                GooglePlayPayManager.setPurchasing(payManager, false);
                // Logged as pchs_st_ plus the state; for example, state 2 gives pchs_st_2.
                String errDesc = "pchs_st_" + purchaseState;
                BEvent.logPayFailedInfoByFba(errDesc);
            }
        } else {
            // -1: service disconnected, 2: service unavailable
            if (resultCode == -1
                    || resultCode == 2) {
                APP.showToast(R.string.recharge_no_gp_service_tip_and_retry);
            } else if (resultCode == 6) {
                // 6: error
                APP.showToast(R.string.please_clear_google_play_cache);
            } else if (resultCode == 7
                    && GooglePlayPayManager.isSubscription(payManager)) {
                // Code 7 reaches this branch only with a null or empty list, and the dialog
                // appears only when the manager flags a subscription; its OK action opens login.
                APP.showDialog_OK(APP.getString(R.string.tanks_tip), APP.getString(R.string.already_subscribed),
                        (dialog, which, data, code) -> LoginActivity.startFromCurrentActivity(), null);
            }
            // Every failure path ends by clearing the purchasing flag and hiding the dialog,
            // whether or not a message was shown.
            GooglePlayPayManager.setPurchasing(payManager, false);
            APP.hideProgressDialog();
        }
    }

    @Override
    public void onQueryPurchasesFinished(List<Purchase> list, int resultCode) {
        if (resultCode == 0 && list != null && !list.isEmpty()) {
            // Unlike onPurchasesUpdated, every purchased entry in the list is handled, not only
            // the first.
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == 1) {
                    handleQueryPurchase(purchase, purchase.getSkus().get(0), purchase.getPurchaseToken(), purchase.isAutoRenewing(), purchase.isAcknowledged());
                }
            }
        }
    }

    /**
     * isBoughtOvered carries purchase.isAutoRenewing() and isForAndroidTest carries
     * purchase.isAcknowledged(), as passed from onQueryPurchasesFinished.
     */
    private void handleQueryPurchase(Purchase purchase, String productId, String purchaseToken, boolean isBoughtOvered, boolean isForAndroidTest) {
        // Without a billing manager, the purchase is left untouched and nothing is logged.
        if (GooglePlayPayManager.getBillingManager(payManager) == null) {
            return;
        }
        // Auto-renewing purchases are acknowledged and all others are consumed. The server is
        // notified only when billingResult.getResponseCode() is 0 and the purchase was not already acknowledged.
        if (isBoughtOvered) {
            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
            GooglePlayPayManager.getBillingManager(payManager).acknowledgePurchase(acknowledgeParams, billingResult -> {
                if (billingResult.getResponseCode() == 0 && !isForAndroidTest) {
                    payManager.notifyServer(productId, purchaseToken, "", isBoughtOvered, false);
                }
                // The event is logged after every acknowledge attempt, as qpf_csmr_ plus the
                // response code.
                BEvent.logPayFailedInfoByFba("qpf_csmr_" + billingResult.getResponseCode());
            });
        } else {
            GooglePlayPayManager.getBillingManager(payManager).consumeAsync(purchaseToken, (billingResult, purchaseToken1) -> {
                if (billingResult.getResponseCode() == 0 && !isForAndroidTest) {
                    payManager.notifyServer(productId, purchaseToken, "", isBoughtOvered, false);
                }
                try {
                    // Example: an acknowledged purchase consumed with code 0 logs qpf_csm_y_0; any
                    // exception while logging is swallowed.
                    String status1 = isForAndroidTest ? "y_" : "n_";
                    String status2 = billingResult.getResponseCode() + "";
                    BEvent.logPayFailedInfoByFba("qpf_csm_" + status1 + status2);
                } catch (Exception e) {
                    // ignored
                }
            });
        }
    }
}
