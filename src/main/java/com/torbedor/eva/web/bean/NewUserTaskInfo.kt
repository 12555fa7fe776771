/*
 * A Parcelable pair of timestamps. writeToParcel writes lastTimestamp first and then
 * firstTimestamp, and createFromParcel reads them positionally in that same order. Reordering
 * either side would swap the two values.
 */
package com.torbedor.eva.web.bean

import android.os.Parcel
import android.os.Parcelable

data class NewUserTaskInfo(
    var lastTimestamp: Long = 0,
    var firstTimestamp: Long
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(lastTimestamp)
        parcel.writeLong(firstTimestamp)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NewUserTaskInfo> {
        override fun createFromParcel(parcel: Parcel): NewUserTaskInfo =
            NewUserTaskInfo(parcel.readLong(), parcel.readLong())

        override fun newArray(size: Int): Array<NewUserTaskInfo?> = arrayOfNulls(size)
    }
}
