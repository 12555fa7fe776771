/*
 * Handles a successful purchase by setting the shared purchase state to Completed and sending the
 * purchases to the server through notifyServerOrder. Only when that call returns true does it call
 * startLoopOrder, with a profile ID picked from the account identifiers.
 */
package app.billing

import com.android.billingclient.api.Purchase
import log.Logger
import billing.PurchaseState

internal class PurchaseSuccessHandler(
    private val purchases: List<Purchase>,
    private val billingManager: BillingManager,
) {
    suspend operator fun invoke() {
        Logger.d("BillingManager", "购买成功： $purchases")
        billingManager.purchaseResultFlow.value = PurchaseState.Completed()
        val result = billingManager.notifyServerOrder(purchases)
        if (result) {
            // 账号 ID 与 profile ID 不一致时使用 profile ID
            val profileId = if (purchases[0].accountIdentifiers?.obfuscatedAccountId != purchases[0].accountIdentifiers?.obfuscatedProfileId) {
                purchases[0].accountIdentifiers?.obfuscatedProfileId
            } else {
                purchases[0].accountIdentifiers?.obfuscatedAccountId
            }
            billingManager.startLoopOrder(profileId, "Google Pay", 36)
        }
    }
}
