/*
 * Pairs optional charging info with the batch option list from one Gson response.
 */
package app.chapter.charge

import com.google.gson.annotations.SerializedName

data class ChapFeeCfgList(
    @SerializedName("charging_info")
    val chargingInfo: ChargingInfo?,
    @SerializedName("batch_list")
    val batchList: List<ChapFeeCfgItem>
)
