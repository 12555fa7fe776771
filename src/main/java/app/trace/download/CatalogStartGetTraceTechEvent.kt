package app.trace.download

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * 开始拉取目录技术埋点
 */
data class CatalogStartGetTraceTechEvent(@SerializedName("book_id") val bid: String?) :
        TraceEvent("task_rd_tech_get_book_catalog")
