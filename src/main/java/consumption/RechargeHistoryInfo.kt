/*
 * Gson-mapped recharge history page holding records or infos lists plus paging fields.
 */
package consumption

import com.google.gson.annotations.SerializedName

/**
 * Describe:充值历史
 */
data class RechargeHistoryInfo(
    @SerializedName("records")
    var rechargeHistoryList: List<RechargeHistoryItem>? = null,
    @SerializedName("infos")
    var infoList: List<RechargeHistoryItem>? = null,
    @SerializedName("last_id")
    val lastId: String? = null,
    @SerializedName("has_more")
    val hasMore: Int = 0,
    @SerializedName("page")
    val pageInfo: Page? = null,
) {

    /**
     * has_more is an int flag, and only 1 counts as true.
     */
    fun hasMore(): Boolean = hasMore == 1

    /**
     * has_next is compared as the string "1"; a null page means no next page.
     */
    fun hasNext(): Boolean = "1" == pageInfo?.has_next

}
