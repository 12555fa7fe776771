package app.tech.book

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * 书籍广告渲染结果
 */
data class BookNativeAdRenderTech(
    @SerializedName("book_id") val bookId: String,
    @SerializedName("cid") val cid: String,
    @SerializedName("page_id") val pageId: String,
    @SerializedName("is_next_page") val isNextPage: String,
    @SerializedName("result") val result: String,
) : TraceEvent("task_rd_tech_task_ad_max_render_get_natvie_ad_result")
