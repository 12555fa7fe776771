/*
 * Order response model whose fields are bound to snake_case JSON keys through Gson annotations.
 */
package app.billing2

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor and Gson keeps these
 * defaults for keys that are missing.
 */
data class OrderResult(@SerializedName("order_id")
                       val id: String? = null,
                       @SerializedName("recharge_type")
                       val rechargeType: Int = 0,
                       @SerializedName("command")
                       val command: String? = null,
                       @SerializedName("profile_id")
                       val profileId: String? = null,
                       @SerializedName("order_code")
                       val orderCode: String = "",
                       @SerializedName("order_err_msg")
                       val orderErrorMsg: String = "")
