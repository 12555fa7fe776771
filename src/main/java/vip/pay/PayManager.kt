/*
 * Turns a chosen pay method and PayGear into a Product and hands it to the inherited
 * startPurchase, in two variants: a recharge and a VIP purchase. Both share the same mapping: null
 * tokens, fee ids and gear tokens become empty strings, and autoDeduct is 1 only when
 * PayStatusCache.autoPay reports true for the method type. purchaseResult exposes the inherited
 * payManager's result stream for observers.
 */
package vip.pay

import android.app.Application
import androidx.fragment.app.FragmentActivity
import billing.EventPurchaseParams
import billing.Product
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.impl.manager.PayStatusCache
import purchase.PurchaseResultLiveData
import appcontext.AppContextHolder
import wallet.pay.PayViewModel

class PayManager(application: Application = AppContextHolder.getContext()) : PayViewModel(application) {

    /**
     * Read once at construction, so it stays null if payManager was null at that moment.
     */
    val purchaseResult: PurchaseResultLiveData? = getPayManager()?.purchaseResult

    fun payRecharge(activity: FragmentActivity,
                    payMethodType: Int,
                    payMethodName: String,
                    payMethodToken: String?,
                    schemeId: String?,
                    gear: PayGear,
                    params: EventPurchaseParams){
        // Recharge uses purchaseType 1 and always sends an empty subBasePlanId. For example, a
        // gear with a null feeId yields feeId "".
        startPurchase(activity,
            Product(
                payMethodType = payMethodType,
                payMethodName = payMethodName,
                payMethodToken = payMethodToken ?: "",
                gearId = gear.id,
                gearType = 1,
                productId = gear.feeId ?: "",
                subBasePlanId = "",
                gearToken = gear.gearToken ?: "",
                schemeId = schemeId,
                autoPay = if (PayStatusCache.autoPay(payMethodType)) 1 else 0,
                eventParams = params
            ))

    }

    fun payVip(activity: FragmentActivity,
               payMethodType: Int,
               payMethodName: String,
               payMethodToken: String?,
               schemeId: String?,
               gear: PayGear,
               params: EventPurchaseParams){
        // Differs from payRecharge only in purchaseType 3 and in passing gear.subBasePlanId
        // through.
        startPurchase(activity,
            Product(
                payMethodType = payMethodType,
                payMethodName = payMethodName,
                payMethodToken = payMethodToken ?: "",
                gearId = gear.id,
                gearType = 3,
                productId = gear.feeId ?: "",
                subBasePlanId = gear.subBasePlanId,
                gearToken = gear.gearToken ?: "",
                schemeId = schemeId,
                autoPay = if (PayStatusCache.autoPay(payMethodType)) 1 else 0,
                eventParams = params
            ))
    }
}
