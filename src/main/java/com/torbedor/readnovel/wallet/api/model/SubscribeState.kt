package com.torbedor.readnovel.wallet.api.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 查询订阅状态
 */

data class SubscribeState(
    @SerializedName("gear_id")
    val id: String = "",
    @SerializedName("deadline")
    val deadline: String = "",
    @SerializedName("is_subscribe")
    val subscribed: Int
) : Serializable
