/*
 * Starts a PayerMax payment from a server order result, choosing by orderCode: open the H5 payment
 * page, poll an order already paid, or report failure.
 */
package com.torbedor.googlebilling.third

import app.billing.BillingManager
import app.billing2.OrderResult
import billing.PurchaseState
import com.torbedor.eva.web.api.IWebProvider
import log.Logger
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @name PayerMaxBillingManager
 * @description PayerMax支付
 */
class PayerMaxBillingManager(
    private val billingManager: BillingManager
) : BaseThirdBillingManager(billingManager) {

    override suspend fun startPurchase(
        fragmentActivity: FragmentActivity,
        orderResult: OrderResult
    ) {
        Logger.d("BillingManager", "开启Payer max支付")
        try {
            // orderId is stored before branching so failure reporting, polling and the resume
            // check all use this order.
            orderId = orderResult.id
            when (orderResult.orderCode) {
                "PAY", "OLDPAY" -> {
                    billingManager.purchaseResultFlow.value = PurchaseState.Idle()
                    orderResult.command?.let {
                        IWebProvider.insOrNull()?.startToH5(
                            it,
                            getPayMethodName(),
                            true
                        )
                    }

                    // Lifecycle observers must be added on the main thread. Once registered,
                    // returning to the activity triggers onResume, which polls this order.
                    withContext(Dispatchers.Main) {
                        fragmentActivity.lifecycle.addObserver(this@PayerMaxBillingManager)
                    }
                }

                "SUCCESS" -> {
                    launchLoopOrder(fragmentActivity)
                }

                else -> {
                    handlePurchaseFailure(orderResult)
                }
            }
        } catch (e: Exception) {
            // Exceptions are only logged: no failed state is set and no failure report is sent.
            Logger.d("BillingManager", e.message.toString())
        }
    }

    override fun getPayMethodName() = "Payermax"

    override fun getPayMethodType() = 133
}
