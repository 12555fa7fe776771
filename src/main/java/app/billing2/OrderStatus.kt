/*
 * Gson model of an order's status and its success flag.
 */
package app.billing2

import com.google.gson.annotations.SerializedName

data class OrderStatus(@SerializedName("order_id")
                       val id: String? = null,
                       @SerializedName("order_status")
                       val status: Int = 0,
                       @SerializedName("success")
                       val success: Int = 0) {
    /**
     * Only success == 1 counts; 0 or any other value gives false.
     */
    fun isSuccess() = success == 1
}
