/*
 * Declares the billing service that callers resolve through the router. It fetches product
 * details, starts a purchase that returns a BillingResult, and exposes currency configuration and
 * purchase results. It also runs order compensation.
 */
package billing

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.torbedor.readnovel.billing.api.ExchangeRate
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import purchase.PurchaseResultLiveData

interface BillingProvider : IProvider {

    companion object {
        /**
         * Looks the implementation up by this route path, so the path must match the one the
         * implementation is registered under.
         */
        fun instOrNull(): BillingProvider? {
            return BillingProvider::class.insOrNull("/main/billing/provider_billing")
        }

        /**
         * Tests the decimal text of keyType: 133 and 1330 give true, while 13 and -133 give false.
         */
        fun isPayerMax(keyType: Int): Boolean {
            return keyType.toString().startsWith("133")
        }
    }

    fun getThirdLocalConfig(): List<ExchangeRate>

    suspend fun prefetchProductDetails(
        activity: Context,
        productID: List<String>,
        type: Int,
    ): InnerProductDetailsResult

    suspend fun startPurchase(activity: FragmentActivity?, product: Product?): BillingResult

    fun checkLocalCurrency(): Map<String, String?>

    fun getLocalCurrency(): Map<String, String?>

    fun getLocalConfigForDebug(): Pair<String, String>

    fun getGoogleLocalConfig(): Pair<Float, String?>

    val purchaseResult: PurchaseResultLiveData

    var baseGearPrice: Float

    fun startOrderCompensation(context: Context)

    fun onPurchaseFail(auto: Boolean = true)
}
