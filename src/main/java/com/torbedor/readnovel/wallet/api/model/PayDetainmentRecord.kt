/*
 * Holds a record with no Gson keys that pairs a user id, a type string and a time. It is made
 * Parcelable by writing the two strings and then the long, and reading them back in that order.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcel
import android.os.Parcelable

data class PayDetainmentRecord(
        val userId: String = "",
        val type: String = "pay_detainment_dialog_in_read",
        val time: Long = 0
) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Both strings are non-null types, so the !! reads in createFromParcel get back exactly
         * what was written here.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(userId)
                parcel.writeString(type)
                parcel.writeLong(time)
        }

        companion object CREATOR : Parcelable.Creator<PayDetainmentRecord> {
                override fun createFromParcel(parcel: Parcel): PayDetainmentRecord {
                        return PayDetainmentRecord(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readLong()
                        )
                }

                override fun newArray(size: Int): Array<PayDetainmentRecord?> = arrayOfNulls(size)

        }
}
