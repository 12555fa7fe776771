/*
 * Carries one retention popup's settings, decoded from JSON by Gson through the @SerializedName
 * keys and passed between Android components as a Parcelable. writeToParcel flattens the seven
 * fields in declaration order, and CREATOR.createFromParcel reads them back positionally in that
 * same order, so the two must always change together.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PayDetainmentAttribute(
        @SerializedName("retention_type")
        val gearType: String = "",
        @SerializedName("pop_limit")
        val limit: Int,
        @SerializedName("pop_count_down")
        val countDown: Int,
        @SerializedName("recharge_type")
        val payType: Int,
        @SerializedName("pay_method")
        val payMethodName: String = "",
        @SerializedName("pay_token")
        val payMethodToken: String? = null,
        @SerializedName("auto_pay")
        val autoPay: Int = 0
) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Only payMethodToken may be null: writeString accepts null and readString returns it. The
         * other two strings are non-null types, so their reads can use !!.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(gearType)
                parcel.writeInt(limit)
                parcel.writeInt(countDown)
                parcel.writeInt(payType)
                parcel.writeString(payMethodName)
                parcel.writeString(payMethodToken)
                parcel.writeInt(autoPay)
        }

        companion object CREATOR : Parcelable.Creator<PayDetainmentAttribute> {
                override fun createFromParcel(parcel: Parcel): PayDetainmentAttribute {
                        // The arguments are positional and must follow the write order: gearType,
                        // limit, countDown, payType, payMethodName, payMethodToken, autoPay.
                        return PayDetainmentAttribute(
                                parcel.readString()!!,
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readInt(),
                                parcel.readString()!!,
                                parcel.readString(),
                                parcel.readInt()
                        )
                }

                override fun newArray(size: Int): Array<PayDetainmentAttribute?> = arrayOfNulls(size)

        }
}
