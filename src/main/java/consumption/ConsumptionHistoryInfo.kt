/*
 * Gson-mapped page of history: entries under "data" or "records", plus paging info, each possibly
 * null.
 */
package consumption

import com.google.gson.annotations.SerializedName

data class ConsumptionHistoryInfo(
	@SerializedName("data") var consumptionHistoryList: List<ConsumptionHistoryItem>? = null,
	@SerializedName("records") var consumptionPointsHistoryList: List<ConsumptionHistoryItem>? = null,
	@SerializedName("page") val pageInfo: PageInfo2? = null
)
