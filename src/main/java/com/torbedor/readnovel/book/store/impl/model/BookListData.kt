/*
 * Carries one page of channel books, paging data and a section cursor as read by Gson, and parcels
 * them by hand. Each nullable nested object is written after a 1/0 presence flag, and `CREATOR`
 * reads those flags in the same order to rebuild nulls faithfully.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcel
import android.os.Parcelable
import channel.ChannelListData
import com.google.gson.annotations.SerializedName

data class BookListData(
    @SerializedName("books")
    override val dataList: List<ChannelBook>? = emptyList(),
    @SerializedName("page")
    override val page: Paging? = null,
    @SerializedName("section_cursor")
    val sectionCursor: String? = null
) :
    ChannelListData, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For two books this writes 1, then 2, then both book records; a null list writes only 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        dataList?.let { books ->
            out.writeInt(1)
            out.writeInt(books.size)
            books.forEach {
                it.writeToParcel(out, flags)
            }
        } ?: out.writeInt(0)

        page?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)

        // Written last, and read last as the third constructor argument, after the list and page.
        out.writeString(sectionCursor)
    }

    companion object CREATOR : Parcelable.Creator<BookListData> {
        override fun createFromParcel(parcel: Parcel): BookListData {
            // A 0 flag restores null, not an empty list, so null and empty stay distinct.
            val dataList = if (parcel.readInt() == 0) {
                null
            } else {
                // The count written before the books sets both the list's capacity and the number
                // of records read.
                val size = parcel.readInt()
                val books = ArrayList<ChannelBook>(size)
                repeat(size) {
                    books.add(ChannelBook.CREATOR.createFromParcel(parcel))
                }
                books
            }
            val page = if (parcel.readInt() == 0) {
                null
            } else {
                Paging.CREATOR.createFromParcel(parcel)
            }
            return BookListData(dataList, page, parcel.readString())
        }

        override fun newArray(size: Int): Array<BookListData?> {
            return arrayOfNulls(size)
        }
    }

}
