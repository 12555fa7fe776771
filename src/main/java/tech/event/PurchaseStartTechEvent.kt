package tech.event

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * Tech event sent when a purchase starts, before its order is created.
 */
data class PurchaseStartTechEvent(
    @SerializedName("position") val position: String?,
    @SerializedName("pay_method_name") val payMethodName: String?,
    @SerializedName("pay_method_type") val payMethodType: String?,
    @SerializedName("product_type") val productType: String?,
    @SerializedName("gear_id") val gearId: String?,
    @SerializedName("gear_token") val gearToken: String?,
    @SerializedName("product_id") val productId: String?,
) : TraceEvent("task_rd_tech_purchase_start")
