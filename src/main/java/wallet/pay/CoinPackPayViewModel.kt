/*
 * Builds a coin-pack purchase from a PayGear and passes it to the parent's startPurchase. It also
 * records how many coins the pack grants, so the caller can show the reward after the purchase.
 * onSubscribeFinish resets that count. purchaseResult exposes the billing provider's result
 * stream, or null when there is no provider.
 */
package wallet.pay

import android.app.Application
import androidx.fragment.app.FragmentActivity
import billing.EventPurchaseParams
import billing.Product
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.manager.PayStatusCache

class CoinPackPayViewModel(application: Application) : PayViewModel(application) {

    var coinPackRewardCount: Long = 0
    fun onSubscribeFinish() {
        coinPackRewardCount = 0
    }

    fun payCoinPack(
        activity: FragmentActivity?,
        data: PayGear,
        schemeId: String,
        position: String,
        pageType: String,
        payMethodToken: String?,
        bookId: String = "",
        popId: String = "",
    ) {
        // Gears that are already subscribed or have no id are ignored, so no product is built and
        // the count is not changed.
        if (data.subscribed == 1 || data.id.isBlank()) {
            return
        }

        // A null or blank feeId also ends the call silently. The return leaves payCoinPack, not
        // just the lambda.
        data.feeId?.also { skuId ->
            if (skuId.isBlank()) {
                return
            }
            if(activity != null){
                // This is set before the purchase starts, so it keeps the pack's amount even if
                // the purchase fails, until onSubscribeFinish clears it.
                coinPackRewardCount = data.coinAmountToInt().toLong()
                val product = Product(
                    payMethodType = 36,
                    payMethodName = "Google Pay",
                    payMethodToken = payMethodToken ?: "",
                    gearId = data.id,
                    gearType = 5,
                    productId = data.feeId ?: "",
                    gearToken = data.gearToken ?: "",
                    schemeId = schemeId,
                    autoPay = if (PayStatusCache.autoPay(36)) 1 else 0,
                    eventParams = EventPurchaseParams(
                        position = position,
                        bookId = bookId,
                        popId = popId,
                        pageType = pageType
                    )
                )
                startPurchase(activity, product)
            }
        }
    }

    /**
     * Read once at construction. If no billing provider exists at that point, it stays null.
     */
    val purchaseResult = getPayManager()?.purchaseResult

    companion object
}
