/*
 * Carries one recommended book's id, title, cover URL and three flags between Android components
 * as a Parcelable, and exposes those flags through BookFlags so a label state can be derived from
 * them. writeToParcel and RecommendBookCreator.createFromParcel must handle the same six values in
 * the same order: three strings first, then the short, free and vip flags as ints.
 */
package com.torbedor.readnovel.book.store.api

import android.os.Parcel
import android.os.Parcelable
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.toLabelState
import book.info.BookFlags

data class RecommendBook(
    val bookId: String = "",
    val title: String = "",
    val imageUrl: String = "",
    val braneTo: Boolean,
    val free: Boolean,
    val vip: Boolean
) : Parcelable, BookFlags {

    /**
     * Recomputed on every access from the BookFlags overrides below, so it always reflects the
     * current flag values.
     */
    val labelState: BookLabelView.LabelState
        get() = toLabelState()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bookId)
        out.writeString(title)
        out.writeString(imageUrl)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (braneTo) 1 else 0)
        out.writeInt(if (free) 1 else 0)
        out.writeInt(if (vip) 1 else 0)
    }

    class RecommendBookCreator : Parcelable.Creator<RecommendBook> {

        override fun createFromParcel(parcel: Parcel): RecommendBook {
            return RecommendBook(
                bookId = parcel.readString()!!,
                title = parcel.readString()!!,
                imageUrl = parcel.readString()!!,
                braneTo = parcel.readInt() != 0,
                free = parcel.readInt() != 0,
                vip = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<RecommendBook?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendBook> = RecommendBookCreator()
    }

    override fun isVipBook(): Boolean {
        return vip
    }

    override fun shortStory(): Boolean {
        return braneTo
    }

    override fun isFreeBook(): Boolean {
        return free
    }

}
