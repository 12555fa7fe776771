/*
 * Pairs a tag id with its name; Gson maps them from JSON, and parcels carry them by writing the id
 * and then the name, which createFromParcel reads back in that order.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BookTag(
    @SerializedName("tag_id")
    val id: Int,
    @SerializedName("tag_name")
    val name: String
): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
    }

    companion object CREATOR: Parcelable.Creator<BookTag> {
        /**
         * name is non-null, so the string read back is asserted non-null.
         */
        override fun createFromParcel(source: Parcel) = BookTag(
            source.readInt(),
            source.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<BookTag>(size)
    }
}
