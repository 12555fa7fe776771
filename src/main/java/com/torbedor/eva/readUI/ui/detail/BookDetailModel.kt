/*
 * Brings together the parts of a book detail response: book info, contents, author recommendations
 * and similar recommendations. Any of these parts may be absent. Each part goes into the parcel in
 * a fixed order as an int flag, 0 for null or 1 for present, followed by the part's own data when
 * present. The Parcel constructor reads the four flags and parts in that same order. Any change to
 * the order must be made on both sides.
 */
package com.torbedor.eva.readUI.ui.detail

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BookDetailModel(
    @SerializedName("book") var book: BookInfo? = null,
    @SerializedName("contents") var contents: Contents? = null,
    @SerializedName("author_rec") var authorRec: AuthorRec? = null,
    @SerializedName("similar_rec") var similarRec: SimilarRec? = null
): Parcelable {
    /**
     * For example, a flag stream of 1, 0, 1, 0 gives a book and an authorRec, with contents and
     * similarRec left null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else BookInfo.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Contents.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else AuthorRec.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else SimilarRec.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The properties are mutable vars, so Kotlin cannot smart-cast them after the null check.
        // That is why each write below uses !!.
        if (book == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            book!!.writeToParcel(parcel, flags)
        }

        if (contents == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            contents!!.writeToParcel(parcel, flags)
        }

        if (authorRec == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            authorRec!!.writeToParcel(parcel, flags)
        }

        if (similarRec == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            similarRec!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookDetailModel> {
        override fun createFromParcel(parcel: Parcel): BookDetailModel {
            return BookDetailModel(parcel)
        }

        override fun newArray(size: Int): Array<BookDetailModel?> {
            return arrayOfNulls(size)
        }
    }
}
