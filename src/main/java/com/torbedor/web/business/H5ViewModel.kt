package com.torbedor.web.business

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import billing.BillingProvider
import billing.EventPurchaseParams
import billing.Product
import com.torbedor.readnovel.wallet.api.model.SubscribeState
import kotlinx.coroutines.launch
import org.json.JSONObject

// Purchases an H5 page starts through the bridge's pay call, run by the billing provider
class H5ViewModel : ViewModel() {
    val billingManager: BillingProvider? = BillingProvider.instOrNull()

    val updateSubscribeState = MutableLiveData<SubscribeState?>()

    /** Coins of the gear last paid from the page. */
    var coinAmount: Long = 0L

    private var subscribed: SubscribeState? = null

    /** Publishes the subscription the page last bought, once its purchase succeeded. */
    fun onSubscribed() {
        subscribed?.let { updateSubscribeState.postValue(it) }
    }

    /**
     * o is the page's JSON, its "params" holding the gear: pay_method_type, pay_method_name,
     * pay_token, gear_id, gear_type (3 for a subscription), product_id, sub_base_plan_id, gear_token,
     * scheme_id, auto_pay and coin_amount.
     */
    fun pay(o: Any?, activity: AppCompatActivity) {
        val json = JSONObject(o.toString()).let { it.optJSONObject("params") ?: it }
        val product = Product(
            payMethodType = json.getInt("pay_method_type"),
            payMethodName = json.optString("pay_method_name"),
            payMethodToken = json.optString("pay_token"),
            gearId = json.getString("gear_id"),
            gearType = json.getInt("gear_type"),
            productId = json.getString("product_id"),
            subBasePlanId = json.optString("sub_base_plan_id"),
            gearToken = json.optString("gear_token"),
            schemeId = json.optString("scheme_id"),
            autoPay = json.optInt("auto_pay"),
            eventParams = EventPurchaseParams(position = "h5")
        )
        coinAmount = json.optLong("coin_amount")
        viewModelScope.launch {
            val result = billingManager?.startPurchase(activity, product) ?: return@launch
            if (result.isSuccess() && product.gearType == 3) {
                subscribed = SubscribeState(id = product.gearId, subscribed = 1)
            }
        }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = H5ViewModel() as T
    }
}
