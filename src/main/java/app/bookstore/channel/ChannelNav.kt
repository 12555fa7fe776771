/*
 * A channel navigation entry read by Gson, with the snake_case JSON keys url_type and order_id
 * mapped to camelCase properties.
 */
package app.bookstore.channel

import com.google.gson.annotations.SerializedName

data class ChannelNav(
    @SerializedName("name")
    val name: String? = "",

    @SerializedName("url")
    val url: String? = "",

    @SerializedName("url_type")
    val urlType: String? = "CHANNEL",

    @SerializedName("order_id")
    val orderId: Int? = 0
) {

    companion object {

    }

}
