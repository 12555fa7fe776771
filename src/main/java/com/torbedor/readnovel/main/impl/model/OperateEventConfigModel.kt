package com.torbedor.readnovel.main.impl.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 运营位活动配置（弹窗 1、开屏 2、悬浮球 3），由 /bookstore/open/position/list 返回
 */
data class OperateEventConfigModel(
    val id: String? = null,
    @SerializedName("res_type")
    val resType: Int = 0,
    /** 开屏样式：1-活动图，2-书籍海报 */
    @SerializedName("operate_type")
    val operateType: Int = 0,
    @SerializedName("start_time")
    val startTime: Long = 0,
    @SerializedName("end_time")
    val endTime: Long = 0,
    /** 展示间隔，秒 */
    val interval: Int = 0,
    @SerializedName("total_limit")
    val totalLimit: Int = 0,
    val position: List<Int> = emptyList(),
    val pic: String? = null,
    @SerializedName("bg_pic")
    val bgPic: String? = null,
    val title: String? = null,
    val recommend: String? = null,
    @SerializedName("route_path")
    val routePath: String? = null,
) : Serializable {
    @Transient
    var isExposed: Boolean = false
}
