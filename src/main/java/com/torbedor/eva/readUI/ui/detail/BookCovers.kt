/*
 * Holds one optional cover image string under the JSON key pic_300_400. The class parcels it as a
 * single string, so a null cover round-trips as null.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BookCovers(
    @SerializedName("pic_300_400") val cover: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cover)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookCovers> {
        override fun createFromParcel(parcel: Parcel): BookCovers {
            return BookCovers(parcel)
        }

        override fun newArray(size: Int): Array<BookCovers?> {
            return arrayOfNulls(size)
        }
    }
}
