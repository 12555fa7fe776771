/*
 * Opens the billing client's purchase screen with the given params, then sets the shared purchase
 * state to Idle.
 */
package app.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import billing.PurchaseState

internal class LaunchBillingFlow(
    private val billingClient: BillingClient,
    private val activity: Activity,
    private val params: BillingFlowParams,
    private val billingManager: BillingManager,
) {
    suspend operator fun invoke() {
        // The state becomes Idle only after launchBillingFlow returns.
        billingClient.launchBillingFlow(activity, params)
        // 发起了一次购买流程
        billingManager.purchaseResultFlow.value = PurchaseState.Idle()
    }
}
