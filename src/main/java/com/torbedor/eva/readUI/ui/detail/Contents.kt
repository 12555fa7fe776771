/*
 * Holds one piece of text content with a Long timestamp, filled by Gson from the content and time
 * keys, and passes it between Android components as a Parcelable.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Contents(
    @SerializedName("content")
    val content: String,
    @SerializedName("time")
    val time: Long
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(content)
            writeLong(time)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Contents> {
        override fun createFromParcel(parcel: Parcel): Contents {
            // Fields are read in the order writeToParcel wrote them. Content is never null when
            // written, so the non-null assertion holds for parcels this class produces.
            return Contents(parcel.readString()!!, parcel.readLong())
        }

        override fun newArray(size: Int): Array<Contents?> {
            return arrayOfNulls(size)
        }
    }
}
