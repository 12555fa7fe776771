/*
 * Shared base for third-party payment flows that send the user to an external page and then
 * confirm the order by polling. Subclasses set orderId in startPurchase, then register this object
 * as a lifecycle observer or call launchLoopOrder or handlePurchaseFailure. All outcomes go out
 * through the billing manager's purchaseResultFlow, and lastOrderId stops two consecutive resumes
 * from polling the same id.
 */
package com.torbedor.googlebilling.third

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.billing.BillingManager
import app.billing2.OrderResult
import billing.BillingResult
import billing.PurchaseState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger
import tech.event.PurchaseResultTechEvent

/**
 * @name BaseThirdBillingManager
 * @description 第三方支付管理基类
 */
abstract class BaseThirdBillingManager(
    private val billingManager: BillingManager
) : DefaultLifecycleObserver {

    /**
     * 上次订单ID
     */
    private var lastOrderId: String? = null

    /**
     * 当前订单ID
     */
    protected var orderId: String? = null

    /**
     * 判断订单号是否重复
     * 重复返回true
     * 不重复返回false
     */
    private fun isDuplicateOrder(currentOrderId: String?): Boolean {
        // lastOrderId starts null, so a resume before any order counts as a duplicate and records
        // nothing. A new id is stored, so the next resume with that id returns true.
        if (lastOrderId == currentOrderId) {
            // 订单号相同 说明重复
            return true
        }
        lastOrderId = currentOrderId
        return false
    }

    /**
     * 开始支付
     */
    abstract suspend fun startPurchase(fragmentActivity: FragmentActivity, orderResult: OrderResult)

    /**
     * 上报支付失败
     */
    private fun reportPayFailed() {
        PurchaseResultTechEvent(
            "failed",
            orderId,
            getPayMethodName(),
            getPayMethodType().toString(),
            0
        ).report()
    }

    /**
     * @name 获取支付方式名称
     */
    abstract fun getPayMethodName(): String

    /**
     * @name 获取支付方式类型
     */
    abstract fun getPayMethodType(): Int

    /**
     * 启动订单轮询
     */
    protected suspend fun launchLoopOrder(fragmentActivity: FragmentActivity) {
        runCatching {
            // Polling runs in the activity's lifecycleScope and is cancelled when the activity is
            // destroyed. runCatching covers only the launch call, not failures inside the
            // coroutine.
            fragmentActivity.lifecycleScope.launch {
                billingManager.startLoopOrder(orderId, getPayMethodName(), getPayMethodType())
            }
        }
    }

    /**
     * 处理支付失败结果
     */
    protected fun handlePurchaseFailure(
        orderResult: OrderResult
    ) {
        billingManager.purchaseResultFlow.value = PurchaseState.Idle()
        Logger.d("BillingManager", "支付失败，订单信息 = ${orderResult} ")
        // Both branches end the same way, with onPurchaseFail(false) and a failed report. They
        // differ only in the result: ORDER_ID_EMPTY when no id came back, otherwise code 100010
        // with the order's error message.
        if (orderId.isNullOrEmpty()) {
            Logger.d("BillingManager", "订单ID没透传回来")
            billingManager.purchaseResultFlow.value =
                PurchaseState.Failed(BillingResult.ORDER_ID_EMPTY, getPayMethodType())
            billingManager.onPurchaseFail(false)
            reportPayFailed()
            return
        }
        billingManager.purchaseResultFlow.value =
            PurchaseState.Failed(
                BillingResult.billingResp(
                    100010,
                    orderResult.orderErrorMsg
                ),
                getPayMethodType()
            )
        billingManager.onPurchaseFail(false)
        reportPayFailed()
    }

    /**
     * 页面恢复时回调
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // The field is copied to a local so the null check smart-casts and the coroutine polls the
        // id seen at this resume, even if the field changes later.
        val orderId = orderId
        if (isDuplicateOrder(orderId)) {
            return
        }
        // 切换回来 主动查询订单状态
        if (orderId != null) {
            runCatching {
                owner.lifecycleScope.launch(Dispatchers.IO) {
                    billingManager.purchaseResultFlow.value = PurchaseState.Completed()
                    billingManager.startLoopOrder(orderId, getPayMethodName(), getPayMethodType())
                }
            }
        }
    }

    companion object
}
