/*
 * Starts a third-party web payment for an order by branching on the server's order code. Two of
 * the codes set the shared purchase result flow to Idle, open the order's command in a web page,
 * and register this manager as an observer of the activity's lifecycle. The success code goes
 * straight to order polling, and any other code goes to the failure handler.
 */
package com.torbedor.googlebilling.third

import androidx.fragment.app.FragmentActivity
import billing.PurchaseState
import web.provider.BrowserProvider
import com.torbedor.eva.web.api.IWebProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import app.billing2.OrderResult
import app.billing.BillingManager

class PaypalBillingManager(private val billingManager: BillingManager) : BaseThirdBillingManager(billingManager) {

    override fun getPayMethodType(): Int {
        return 45
    }

    override fun getPayMethodName(): String {
        return "Paypal"
    }

    override suspend fun startPurchase(activity: FragmentActivity, orderResult: OrderResult) {
        Logger.d("BillingManager", "开启Paypal支付")
        try {
            // The id is set before branching, so every path, including failure handling, runs with
            // this order's id in place.
            orderId = orderResult.id
            when (orderResult.orderCode) {
                "OLDPAY" -> {
                    //老webView加载方式
                    billingManager.purchaseResultFlow.value = PurchaseState.Idle()
                    orderResult.command?.let { command ->
                        Logger.d("BillingManager", "Paypal使用WebProvider跳转：$command")
                        // 直接使用Web模块
                        IWebProvider.insOrNull()?.startToH5(command, getPayMethodName(), true)
                    }
                    // Lifecycle.addObserver must be called on the main thread, so the coroutine
                    // switches there; the observer is registered even when command is null.
                    withContext(Dispatchers.Main) {
                        activity.lifecycle.addObserver(this@PaypalBillingManager)
                    }
                }

                "PAY" -> {
                    //CustomTabWeb加载
                    billingManager.purchaseResultFlow.value = PurchaseState.Idle()
                    orderResult.command?.let { command ->
                        Logger.d("BillingManager", "Paypal使用CustomTabWeb跳转：$command")
                        // Unlike the old branch, this opens the command in a browser tab over the
                        // top activity rather than in the in-app web module.
                        BrowserProvider.instOrNull()?.openUrlByTopActivity(command)
                    }
                    withContext(Dispatchers.Main) {
                        activity.lifecycle.addObserver(this@PaypalBillingManager)
                    }
                }

                "SUCCESS" -> {
                    //直接走成功
                    launchLoopOrder(activity)
                }

                else -> {
                    // Any code other than OLDPAY, PAY or SUCCESS ends up here, including a null
                    // code.
                    handlePurchaseFailure(orderResult)
                }
            }
        } catch (e: Exception) {
            // Only the message is logged, and the caller sees no exception.
            Logger.d("BillingManager", e.message.toString())
        }
    }
}
