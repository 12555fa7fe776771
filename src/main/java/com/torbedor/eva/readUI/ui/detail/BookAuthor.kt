/*
 * Holds one author entry of a book: id, name and relation type, keyed by the JSON names in the
 * annotations. The entry is written to a parcel as id, name, type, and the Parcel constructor
 * reads it back in that same order. TYPE_AUTHOR holds the relation type value 10.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BookAuthor(
    @SerializedName("author_id") val id: Int,
    @SerializedName("author_name") val name: String,
    @SerializedName("relation_type") val type: Int
) : Parcelable {
    companion object {
        const val TYPE_AUTHOR = 10

        @JvmField
        val CREATOR: Parcelable.Creator<BookAuthor> = object : Parcelable.Creator<BookAuthor> {
            override fun createFromParcel(parcel: Parcel): BookAuthor {
                return BookAuthor(parcel)
            }

            override fun newArray(size: Int): Array<BookAuthor?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * name is read with !!, so a null string in the parcel throws during construction.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }
}
