package app.event

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

/**
 * 发送启动耗时技术监控
 *   @param duration 启动耗时
 *   @param isFirst 是否首次启动
 */
data class LaunchTimeTechEvent(
    @SerializedName("is_first")
    val isFirst: Boolean,
    @SerializedName("duration")
    val duration: Long,
) : TraceEvent("task_rd_tech_launch_time")
