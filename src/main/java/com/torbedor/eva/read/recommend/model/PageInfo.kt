/*
 * Paging cursor from a recommendation response, read by Gson and passed between Android components
 * as a Parcelable.
 */
package com.torbedor.eva.read.recommend.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PageInfo(@SerializedName("last_id") val lastId: String? = null, @SerializedName("has_next") val hasNext: Boolean) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lastId)
        // The Boolean is stored as an Int, 1 or 0, and createFromParcel reads any nonzero value
        // back as true.
        parcel.writeInt(if (hasNext) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PageInfo> {
        override fun createFromParcel(parcel: Parcel): PageInfo {
            // Fields are read in the same order writeToParcel wrote them, and a null lastId
            // round-trips as null.
            return PageInfo(parcel.readString(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<PageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
