/*
 * Holds the paging cursor for short book lists. It is read from JSON fields last_id and has_next
 * and can also be written to and read from a Parcel.
 */
package com.torbedor.eva.readUI.braneto.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PageInfo(
    @SerializedName("last_id") val lastId: String, @SerializedName("has_next") val hasNext: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(lastId)
            // hasNext is written as 1 or 0. createFromParcel reads lastId and then this int in the
            // same order, and maps any nonzero value to true.
            writeInt(if (hasNext) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PageInfo> {
        override fun createFromParcel(parcel: Parcel): PageInfo {
            val lastId = parcel.readString()
            val hasNext = parcel.readInt()
            return PageInfo(
                lastId!!, hasNext != 0
            )
        }

        override fun newArray(size: Int): Array<out PageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
