package consumption

import com.google.gson.annotations.SerializedName

/**
 * 积分余额数据
 */
data class Points(
    @SerializedName("balance")
    val balance: Int = 0,
    @SerializedName("conversion_time")
    val conversionTime: Long = 0,
    @SerializedName("last_conversion_bonus")
    val lastConversionBonus: Int = 0,
    @SerializedName("min_points")
    val minPoints: Int = 0,
)
