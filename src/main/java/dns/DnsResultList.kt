/*
 * Gson maps the response's Answer array; when absent, it defaults to empty.
 */
package dns

import com.google.gson.annotations.SerializedName

data class DnsResultList(
    @SerializedName("Answer")
    val resultList: List<DnsResult> = listOf()
)
