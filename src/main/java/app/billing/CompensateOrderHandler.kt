/*
 * Re-sends purchases to the server through a new OrderRepo and reports the outcome under the
 * google_compensate source: success if notify returns, failed if it throws.
 */
package app.billing

import com.android.billingclient.api.Purchase
import com.torbedor.googlebilling.repo.OrderRepo

internal class CompensateOrderHandler(
    private val purchases: List<Purchase>,
    private val billingManager: BillingManager,
) {

    suspend operator fun invoke() {
        try {
            OrderRepo().notify(purchases)
            billingManager.reportPurchaseResult(purchases, "success", "google_compensate")
        } catch (e: Exception) {
            e.printStackTrace()
            billingManager.reportPurchaseResult(purchases, "failed", "google_compensate")
        }
    }

}
