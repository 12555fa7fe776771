/*
 * Gson model for paging metadata. Every field falls back to zero when its key is missing.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class PageInfo2(
    @SerializedName("page_num")
    val pageName: Int = 0,
    @SerializedName("page_size")
    val pageSize: Int = 0,
    @SerializedName("total_record")
    val totalRecord: Int = 0,
    @SerializedName("total_page")
    val totalPage: Int = 0
) {
    override fun toString(): String {
        // The printed text uses the name PageInfo, not PageInfo2.
        return "PageInfo(pageName=$pageName, pageSize=$pageSize, totalRecord=$totalRecord, totalPage=$totalPage)"
    }
}
