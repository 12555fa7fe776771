package app.tech.book

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * 广告是否渲染可见
 */
data class BookNativeAdToShowTech(
    @SerializedName("book_id") val bookId: String,
    @SerializedName("cid") val cid: String,
    @SerializedName("page_id") val pageId: String,
    @SerializedName("is_next_page") val isNextPage: String,
    @SerializedName("result") val result: String,
) : TraceEvent("task_rd_tech_task_ad_max_layout_get_natvie_ad_result")
