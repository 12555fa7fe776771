/*
 * Holds one subscription offer: its scheme id, trade amount and currency, and two display strings.
 * Gson fills it from JSON using the listed field names, and it travels between Android components
 * as a Parcelable.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VipSubscribeData(
    @SerializedName("scheme_id")
    val schemeId: String,

    @SerializedName("trade_amount")
    var tradeAmount: String? = null,

    @SerializedName("trade_currency")
    val tradeCurrency: String? = null,

    @SerializedName("mark_str")
    val markStr: String = "",

    @SerializedName("button_str")
    val btnStr: String = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in a fixed order, and createFromParcel must read them back in exactly the
     * same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(schemeId)
        out.writeString(tradeAmount)
        out.writeString(tradeCurrency)
        out.writeString(markStr)
        out.writeString(btnStr)
    }


    companion object CREATOR : Parcelable.Creator<VipSubscribeData> {
        /**
         * The non-null fields use !!, so a parcel holding null for schemeId, markStr or btnStr
         * throws here.
         */
        override fun createFromParcel(parcel: Parcel): VipSubscribeData {
            return VipSubscribeData(
                schemeId = parcel.readString()!!,
                tradeAmount = parcel.readString(),
                tradeCurrency = parcel.readString(),
                markStr = parcel.readString()!!,
                btnStr = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<VipSubscribeData?> {
            return arrayOfNulls(size)
        }
    }
}
