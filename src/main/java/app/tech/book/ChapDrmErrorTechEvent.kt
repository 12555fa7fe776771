package app.tech.book

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * 章节加解密失败的打点
 *
 * 章节加解密失败打点名：task_rd_tech_chap_drm_error
 */
data class ChapDrmErrorTechEvent(
    @SerializedName("book_id")
    val bookId: Int,
    @SerializedName("cid")
    val chapId: Int,
    @SerializedName("error")
    val error: String,
) : TraceEvent("task_rd_tech_chap_drm_error")
