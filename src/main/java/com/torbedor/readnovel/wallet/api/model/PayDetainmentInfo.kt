/*
 * Groups up to three optional PayDetainment entries, keyed in JSON as in-app, out-of-app and
 * start-of-app retention, and makes the group Parcelable. Each slot is written as an int presence
 * flag followed, when present, by the nested object's own parcel data. createFromParcel consumes
 * the flags and bodies in the same inRead, outRead, launch order.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PayDetainmentInfo(
        @SerializedName("in_app_retention")
        val inRead: PayDetainment?,
        @SerializedName("out_app_retention")
        val outRead: PayDetainment?,
        @SerializedName("start_app_retention")
        val launch: PayDetainment?
) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Flag 0 marks an absent entry with nothing after it. Flag 1 means PayDetainment's
                // writeToParcel output follows, and its CREATOR must read all of it before the
                // next flag is read.
                if (inRead == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        inRead.writeToParcel(parcel, flags)
                }
                if (outRead == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        outRead.writeToParcel(parcel, flags)
                }
                if (launch == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        launch.writeToParcel(parcel, flags)
                }
        }

        companion object CREATOR : Parcelable.Creator<PayDetainmentInfo> {
                override fun createFromParcel(parcel: Parcel): PayDetainmentInfo {
                        // Each readInt takes the next flag in turn; for example, flags 0, 1, 0
                        // give inRead null, outRead rebuilt from the following data, and launch
                        // null.
                        return PayDetainmentInfo(
                                if (parcel.readInt() == 0) null else PayDetainment.CREATOR.createFromParcel(parcel),
                                if (parcel.readInt() == 0) null else PayDetainment.CREATOR.createFromParcel(parcel),
                                if (parcel.readInt() == 0) null else PayDetainment.CREATOR.createFromParcel(parcel)
                        )
                }

                override fun newArray(size: Int): Array<PayDetainmentInfo?> = arrayOfNulls(size)

        }
}
