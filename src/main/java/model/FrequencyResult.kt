/*
 * Body of /bookstore/open/frequency/list: the entries the mine page shows between its account and
 * menu rows, each named by its style.
 */
package model

import com.google.gson.annotations.SerializedName

data class FrequencyResult(
    @SerializedName("data") val dataList: List<Frequency>? = null
) {
    data class Frequency(
        @SerializedName("id") val id: String? = null,
        @SerializedName("style") val style: String? = null
    )
}
