/*
 * Runs one purchase attempt end to end: it reports a start event, asks OrderRepo to create a
 * server order, then either ends with a Failed state plus onPurchaseFail, or reports success and
 * hands the order to the matching payment manager. The order result is a pair of a status code and
 * an optional order. The code is checked before the order, so a repeated-order code fails even
 * when an order object came back. Every branch that gets past order creation reports exactly one
 * PurchaseResultTechEvent, with outcome repeated_payment, failed or success.
 */
package app.billing

import androidx.fragment.app.FragmentActivity
import com.torbedor.googlebilling.repo.OrderRepo
import com.torbedor.googlebilling.third.PayerMaxBillingManager
import com.torbedor.googlebilling.third.PaypalBillingManager
import log.Logger
import billing.BillingProvider
import billing.BillingResult
import billing.Product
import billing.PurchaseState
import tech.event.PurchaseResultTechEvent
import tech.event.PurchaseStartTechEvent

/**
 * 启动购买流程
 * 1. 上报支付开始
 * 2. 创建订单
 * 3. 处理订单结果
 * 4. 启动支付
 *
 */
internal class PurchaseFlow(
    private val activity: FragmentActivity?,
    private val product: Product?,
    private val billingManager: BillingManager,
) {

    suspend operator fun invoke() {
        // Without both an activity and a product, nothing is reported or created; the call just
        // returns.
        activity ?: return
        product ?: return

        Logger.d("BillingManager", "充值流程开始，支付方式 ： $product")

        PurchaseStartTechEvent(
            product.eventParams.position,
            product.payMethodName,
            product.payMethodType.toString(),
            product.productTypeWithString(),
            product.gearId,
            product.gearToken,
            product.productId,
        ).report()

        // purchaseResultFlow is set to Completed before any network call; the failure branches
        // below overwrite it with Failed.
        billingManager.purchaseResultFlow.value = PurchaseState.Completed()

        val repo = OrderRepo()
        val orderResult = repo.createOrder(product)

        val code = orderResult.first
        val result = orderResult.second
        // Code 502227 is handled as a repeated order; the event still carries whatever id, command
        // and profileId came back, each possibly null.
        if (code == 502227) {
            Logger.d("BillingManager", "重复下单")
            val purchaseEvent = PurchaseResultTechEvent(
                product.eventParams.position,
                product.payMethodName,
                product.productTypeWithString(),
                product.gearId,
                product.gearToken,
                product.productId,
                "repeated_payment",
                result?.id,
                result?.command,
                result?.profileId,
            )
            purchaseEvent.report()
            billingManager.purchaseResultFlow.value = PurchaseState.Failed(BillingResult.ORDER_REPEATED_PAYMENT, product.payMethodType)
            billingManager.onPurchaseFail()
            return
        }

        // A null order with any other code counts as a creation failure, so the event carries no
        // order fields.
        if (result == null) {
            Logger.d("BillingManager", "订单创建失败")
            val purchaseEvent = PurchaseResultTechEvent(
                product.eventParams.position,
                product.payMethodName,
                product.productTypeWithString(),
                product.gearId,
                product.gearToken,
                product.productId,
                "failed",
                null,
                null,
                null,
            )
            purchaseEvent.report()
            billingManager.purchaseResultFlow.value = PurchaseState.Failed(BillingResult.ORDER_CREATE_FAILED, product.payMethodType)
            billingManager.onPurchaseFail()
            return
        }

        val purchaseEvent = PurchaseResultTechEvent(
            product.eventParams.position,
            product.payMethodName,
            product.productTypeWithString(),
            product.gearId,
            product.gearToken,
            product.productId,
            "success",
            result.id,
            result.command,
            result.profileId,
        )
        purchaseEvent.report()

        Logger.d("BillingManager", "订单创建成功，订单ID = ${result.id} command = ${result.command}")
        // PayerMax methods are checked first, whatever their type number; only the rest are routed
        // by payMethodType, 36 to startPurchaseFlow together with the product and 45 to the PayPal
        // manager.
        when {
            BillingProvider.isPayerMax(product.payMethodType) -> {
                billingManager.payerMaxBillingManager.startPurchase(activity, result)
            }

            else -> {
                when (product.payMethodType) {
                    36 -> {
                        billingManager.startPurchaseFlow(activity, product, result)
                    }

                    45 -> {
                        billingManager.paypalBillingManager.startPurchase(activity, result)
                    }

                    else -> {
                        // Any other type is only logged: no state change and no onPurchaseFail
                        // call happen, so the state stays Completed.
                        Logger.d("BillingManager", "不支持的支付方式")
                    }
                }
            }
        }
    }
}
