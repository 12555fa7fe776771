/*
 * Wraps one price tier's price string as a Parcelable, written and read as a single string;
 * PaypalInfo also writes and reads it directly inside its own parcel.
 */
package com.torbedor.readnovel.wallet.impl.model

import android.os.Parcel
import android.os.Parcelable

/**
 *@Description 档位
 */
data class PaypalGearInfo(
    var price: String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(price)
    }

    companion object {
        @JvmField
        @Suppress("DEPRECATION")
        val CREATOR: Parcelable.Creator<PaypalGearInfo> = object : Parcelable.Creator<PaypalGearInfo> {
            override fun newArray(size: Int): Array<PaypalGearInfo?> {
                return arrayOfNulls(size)
            }

            // Reading price with !! is sound only because writeToParcel always writes the non-null
            // price.
            override fun createFromParcel(parcel: Parcel): PaypalGearInfo {
                return PaypalGearInfo(
                    parcel.readString()!!
                )
            }
        }
    }
}
