/*
 * Runs a purchase through the optional billing provider. startPurchase remembers the product and
 * launches the purchase in the view model's coroutine scope. The repeated-payment dialog
 * relaunches that remembered product, so showRepeatedPaymentDialog does nothing until
 * startPurchase has run once. The chosen gear and pay type are plain mutable screen state, and the
 * pay method is looked up from the gear manager on demand.
 */
package wallet.pay

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import billing.BillingProvider
import billing.Product
import com.torbedor.base.BaseViewModel
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.manager.RechargeGearManager
import kotlinx.coroutines.launch
import payprovider.PayDetainmentProvider

open class PayViewModel(application: Application)
    : BaseViewModel(application) {

    @get:JvmName("payManagerValue")
    protected val payManager = BillingProvider.instOrNull()
    /**
     * Starts at -1 before any pay type is chosen, and findSelectedPayMethod passes it straight to
     * the gear manager.
     */
    open var currPayType = -1

    val dataManager = RechargeGearManager()
    var selectedGear: PayGear? = null
    private var selectedProduct: Product? = null
    fun findSelectedPayMethod(): PayMethod? {
        return dataManager.findPayMethodByPayType(currPayType)
    }

    var payMethodExpanded = false

    protected fun getPayManager(): BillingProvider? {
        return payManager
    }
    protected fun startPurchase(
        activity: FragmentActivity,
        product: Product
    ) {
        // Stored before launching so that a retry from the dialog can reuse the same product.
        selectedProduct = product
        viewModelScope.launch {
            // If there is no billing provider instance, the call is skipped and nothing happens.
            getPayManager()?.startPurchase(activity, product)
        }
    }

    private fun launchPurchase(activity: FragmentActivity) {
        selectedProduct?.also { product ->
            product.protocolType = 1
            viewModelScope.launch {
                getPayManager()?.startPurchase(activity, product)
            }
        }
    }

    /**
     * 重复购买挽留视图
     * */
    fun showRepeatedPaymentDialog(
        activity: FragmentActivity,
        fragmentManager: FragmentManager
    ) {
        selectedProduct?.also { product ->
            PayDetainmentProvider.instOrNull()
                ?.also {
                    // Accepting the dialog relaunches the stored product with protocolType already
                    // set.
                    it.showRepeatedPaymentDialog(fragmentManager, product.gearId) {
                        launchPurchase(activity)
                    }
                }
        }
    }
}
