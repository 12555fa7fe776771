package com.torbedor.eva.read.fee.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 看广告解锁章节：是否展示、所需广告数、已看进度、当天可解锁/已解锁章节数
 */
data class FeeAdBean(
    @SerializedName("ad_show") val adShow: Int = 0,
    @SerializedName("ad_need") val adNeed: Int = 3,
    @SerializedName("ad_progress") val adProgress: Int = 0,
    @SerializedName("ad_has_unlock") val adHasUnlock: Int = 0,
    @SerializedName("ad_allow_unlock") val adAllowUnlock: Int = 0,
    @SerializedName("ad_over_limit") val adOverLimit: Int = 0,
) : Serializable
