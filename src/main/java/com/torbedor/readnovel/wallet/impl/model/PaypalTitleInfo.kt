/*
 * Holds the coin and bonus amounts shown in a title, as two nullable strings parcelled in order.
 */
package com.torbedor.readnovel.wallet.impl.model

import android.os.Parcel
import android.os.Parcelable

/**
 *@Description 金币信息
 */
data class PaypalTitleInfo(
    val coinAmount: String? = "",
    val bonusAmount: String? = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * PaypalInfo writes these fields directly into its own parcel, so reordering or adding fields
     * here shifts everything it reads afterwards.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(coinAmount)
        parcel.writeString(bonusAmount)
    }

    companion object {
        @JvmField
        @Suppress("DEPRECATION")
        val CREATOR: Parcelable.Creator<PaypalTitleInfo> = object : Parcelable.Creator<PaypalTitleInfo> {
            override fun newArray(size: Int): Array<PaypalTitleInfo?> {
                return arrayOfNulls(size)
            }

            // There is no !! here, so a null amount comes back as null, not as the "" default.
            override fun createFromParcel(parcel: Parcel): PaypalTitleInfo {
                return PaypalTitleInfo(
                    parcel.readString(),
                    parcel.readString()
                )
            }
        }
    }
}
