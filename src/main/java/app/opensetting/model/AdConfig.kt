/*
 * Gson model for one ad slot's settings; a missing timeout parses as 0.
 */
package app.opensetting.model

import com.google.gson.annotations.SerializedName

data class AdConfig(
    /** 广告类型 */
    @SerializedName("type")
    val type: String? = null,
    /** 广告id */
    @SerializedName("adid_android")
    val adid: String? = null,
    /** 超时时间 */
    @SerializedName("timeout")
    val timeout: Int = 0
)
