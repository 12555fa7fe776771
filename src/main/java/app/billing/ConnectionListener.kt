/*
 * Bridges billing-client connection callbacks into BillingManager: a finished setup hands its
 * result to deferred, and a disconnect clears billingManager.billingClient.
 */
package app.billing

import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CompletableDeferred
import log.Logger

internal class ConnectionListener(
    private val deferred: CompletableDeferred<BillingResult>,
    private val billingManager: BillingManager,
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Logger.d("BillingManager", "onBillingSetupFinished billingResult = $billingResult")
        deferred.complete(billingResult)

    }

    override fun onBillingServiceDisconnected() {
        Logger.d("BillingManager", "onBillingServiceDisconnected")

        // After a disconnect the manager holds no client reference until one is assigned again.
        billingManager.billingClient = null

    }
}
