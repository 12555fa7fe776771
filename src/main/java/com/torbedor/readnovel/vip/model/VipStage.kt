/*
 * Describes one VIP stage's trade amount, currency, cycle text and content, mapped from JSON by
 * Gson and carried across a Parcel as four strings in declaration order.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VipStage(
    @SerializedName(value = "trade_amount")
    var tradeAmount: String? = null,

    @SerializedName(value = "trade_currency")
    val tradeCurrency: String? = null,
    @SerializedName(value = "cycle_str")
    val cycleStr: String,
    @SerializedName("content")
    val content: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipStage> = object : Parcelable.Creator<VipStage> {
            // Amount and currency may come back null, while cycleStr and content are asserted
            // non-null with !!, which matches their non-null types when they are written.
            override fun createFromParcel(`in`: Parcel): VipStage = VipStage(
                tradeAmount = `in`.readString(),
                tradeCurrency = `in`.readString(),
                cycleStr = `in`.readString()!!,
                content = `in`.readString()!!
            )

            override fun newArray(size: Int): Array<VipStage?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(tradeAmount)
        dest.writeString(tradeCurrency)
        dest.writeString(cycleStr)
        dest.writeString(content)
    }
}
