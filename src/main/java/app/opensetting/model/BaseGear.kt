/*
 * Gson model pairing a product id with its price, defaulting to 0f.
 */
package app.opensetting.model

import com.google.gson.annotations.SerializedName

data class BaseGear(
    @SerializedName("product_id")
    val feeId: String? = null,
    // 价格
    @SerializedName("price")
    val price: Float = 0f
)
