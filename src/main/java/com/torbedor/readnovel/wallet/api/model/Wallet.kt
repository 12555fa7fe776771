package com.torbedor.readnovel.wallet.api.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 查询钱包
 */

data class Wallet(
    @SerializedName("readcoin")
    var readCoin: Int? = 0,
    @SerializedName("voucher")
    var voucher: Int? = 0,
    @SerializedName("points")
    var points: Int? = 0,
    @SerializedName("last_conversion_bonus")
    var lastConversionBonus: Int? = 0,
    @SerializedName("conversion_time")
    var conversionTime: Long? = 0L,
    @SerializedName("min_points")
    var minPoints: Int? = 0
) : Serializable
