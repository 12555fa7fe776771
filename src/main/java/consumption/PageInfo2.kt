/*
 * Gson-mapped paging metadata covering numbered pages (totals, page numbers, row bounds) and
 * cursor-style paging through last_rank and has_next.
 */
package consumption

import com.google.gson.annotations.SerializedName

data class PageInfo2(
	@SerializedName("total") val	total: Int = 0,
	@SerializedName("total_page") val totalPage: Int = 0,
	@SerializedName("current_page") val currentPage: Int = 0,
	@SerializedName("page_size") val pageSize: Int = 0,
	@SerializedName("start_row") val startRow: Int = 0,
	@SerializedName("end_row") val endRow: Int = 0,

	@SerializedName("last_rank") val last_rank: String? = null,
	@SerializedName("has_next") val has_next: Boolean,
	)
{
	override fun toString(): String {
		return "PageInfo(total=$total, totalPage=$totalPage, currentPage=$currentPage, pageSize=$pageSize, startRow=$startRow, endRow=$endRow, last_rank=$last_rank, has_next=$has_next)"
	}
}
