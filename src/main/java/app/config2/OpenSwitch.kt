/*
 * Holds remote feature switches and display texts mapped from JSON keys. Every field is a nullable
 * string that defaults to null, so an absent key and an unset switch look the same. Any on/off
 * meaning comes from how callers read the string.
 */
package app.config2

import com.google.gson.annotations.SerializedName

data class OpenSwitch(

    @SerializedName("price_line")
    val priceLine: String? = null,


    @SerializedName("positive_review_popup")
    val positiveReviewPopup: String? = null,
    /**
     * 强制登录账号存在则忽略本地账号
     */
    @SerializedName("auth_android_v1")
    val forceRegisterAccountIgnoreLocalAccount: String? = null,

    /**
     * putin ui style
     */
    @SerializedName("putin_style")
    val putInStyle: String? = null,

    /**
     * pu 技术打点
     */
    @SerializedName("tech_log_android")
    val techLog: String? = null,

    /**
     * 远程版权下载
     */
    @SerializedName("open_book_android")
    val openDownloadBook: String? = null,

    /**
     * 阅读广告id
     */
    @SerializedName("read_ad_android")
    val readAdId: String? = null,

    /**
     * 审核开关
     */
    @SerializedName("audit")
    val audit: String? = null,

    /**
     * vip订阅产品取消弹窗适中文案
     */
    @SerializedName("paypal_sign_pop_short")
    val vipCancelShort: String? = null,

    /**
     * vip订阅产品取消弹窗长显示文案
     */
    @SerializedName("paypal_sign_pop_long")
    val vipCancelLong: String? = null,
)
