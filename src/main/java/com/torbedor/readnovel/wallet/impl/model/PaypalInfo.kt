/*
 * Groups the PayPal data (type, coin title, price tier, user) into one Parcelable. Each nullable
 * child gets an int marker (0 means absent, 1 means present), then its fields are written directly
 * into the same parcel.
 */
package com.torbedor.readnovel.wallet.impl.model

import android.os.Parcel
import android.os.Parcelable

/**
 *@Description paypal相关信息
 */
data class PaypalInfo(
    var type: Int = 0,
    var title: PaypalTitleInfo? = null,
    var gear: PaypalGearInfo? = null,
    var user: String = ""
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        // Without a class header, the reader has to call the matching concrete CREATOR after
        // checking the marker.
        if (title == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            title?.writeToParcel(parcel, flags)
        }
        if (gear == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            gear?.writeToParcel(parcel, flags)
        }
        parcel.writeString(user)
    }

    companion object {
        @JvmField
        @Suppress("DEPRECATION")
        val CREATOR: Parcelable.Creator<PaypalInfo> = object : Parcelable.Creator<PaypalInfo> {
            override fun newArray(size: Int): Array<PaypalInfo?> {
                return arrayOfNulls(size)
            }

            // Kotlin evaluates arguments from left to right, so each marker is read just before
            // its child. For example, with no title but a gear, the parcel holds the type, 0, 1,
            // the price, then user.
            override fun createFromParcel(parcel: Parcel): PaypalInfo {
                return PaypalInfo(
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else PaypalTitleInfo.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else PaypalGearInfo.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!
                )
            }
        }
    }
}
