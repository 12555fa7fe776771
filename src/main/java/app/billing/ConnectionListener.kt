/*
 * Bridges billing-client connection callbacks into BillingManager: a finished setup hands its
 * result to deferred, and a disconnect clears billingManager.billingClient.
 */
package app.billing

import billing.BillingResult
import logging.Logger
import coroutines.w_2
import r2.f_2

internal class ConnectionListener(
    private val deferred: w_2<BillingResult>,
    private val billingManager: BillingManager,
) : f_2 {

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
