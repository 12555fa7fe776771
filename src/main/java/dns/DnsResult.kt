/*
 * Holds one DNS answer record that Gson maps from name, type, TTL, data.
 */
package dns

import com.google.gson.annotations.SerializedName

data class DnsResult(
    @SerializedName("name")
    val hostName: String = "",
    @SerializedName("type")
    val type: Int,
    @SerializedName("TTL")
    val ttl: Int,
    @SerializedName("data")
    val result: String = ""
)
