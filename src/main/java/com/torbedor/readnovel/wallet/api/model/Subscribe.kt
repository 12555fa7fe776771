/*
 * Gson fills these nullable Ints from is_subscribe and max_ratio; both default to 0.
 */
package com.torbedor.readnovel.wallet.api.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Subscribe(
    @SerializedName("is_subscribe")
    var is_subscribe: Int? = 0,
    @SerializedName("max_ratio")
    var max_ratio: Int? = 0
) : Serializable
