/*
 * Holds the max_ratio value from JSON as a nullable Int that defaults to 0, and is Serializable
 * rather than Parcelable.
 */
package com.torbedor.readnovel.wallet.api.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Recharge(
        @SerializedName("max_ratio")
        var max_ratio: Int? = 0
) : Serializable
