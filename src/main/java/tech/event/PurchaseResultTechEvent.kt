package tech.event

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * Tech event with a purchase outcome: the order creation result, or the final result of a paid
 * order with the number of status polls it took.
 */
class PurchaseResultTechEvent(
    @SerializedName("position") val position: String?,
    @SerializedName("pay_method_name") val payMethodName: String?,
    @SerializedName("product_type") val productType: String?,
    @SerializedName("gear_id") val gearId: String?,
    @SerializedName("gear_token") val gearToken: String?,
    @SerializedName("product_id") val productId: String?,
    @SerializedName("result") val result: String,
    @SerializedName("order_id") val orderId: String?,
    @SerializedName("command") val command: String?,
    @SerializedName("profile_id") val profileId: String?,
    @SerializedName("pay_method_type") val payMethodType: String? = null,
    @SerializedName("loop_count") val loopCount: Int = 0,
) : TraceEvent("task_rd_tech_purchase_result") {

    constructor(result: String, orderId: String?, payMethodName: String?, payMethodType: String?, loopCount: Int) :
        this(null, payMethodName, null, null, null, null, result, orderId, null, null, payMethodType, loopCount)
}
