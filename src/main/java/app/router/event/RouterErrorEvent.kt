package app.router.event

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * 路由错误事件
 */
data class RouterErrorEvent(
    @SerializedName("uri")
    val uri: String = "",
    @SerializedName("link")
    val link: String = "",
) : TraceEvent("router_error_info")
