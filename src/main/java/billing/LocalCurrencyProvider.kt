/*
 * Declares a router-resolved service whose getOnGoogleExchange exposes a Boolean LiveData to
 * observers.
 */
package billing

import androidx.lifecycle.LiveData
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface LocalCurrencyProvider : IProvider {

    companion object {
        /**
         * Resolved by its own route path, separate from BillingProvider.
         */
        fun instOrNull(): LocalCurrencyProvider? {
            return LocalCurrencyProvider::class.insOrNull("/main/billing/local_currency")
        }
    }

    fun getOnGoogleExchange(): LiveData<Boolean>

}
