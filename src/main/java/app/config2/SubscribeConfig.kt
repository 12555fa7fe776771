package app.config2

import com.google.gson.annotations.SerializedName

data class SubscribeConfig(
    /** vip订阅产品取消弹窗展示时长(小时) */
    @SerializedName("vip_cancel_day")
    val vipCancelDay: Int = 0,
)
