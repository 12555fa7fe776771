/*
 * Holds a book's detail fields and flattens them into an Android Parcel so they can be passed
 * between components. writeToParcel writes the fields in declaration order, with booleans as 1 or
 * 0. The nested creator rebuilds an instance by reading that same sequence back into the
 * positional constructor. CREATOR exposes the creator under the static name the Parcelable
 * contract looks up.
 */
package com.torbedor.readnovel.reader.api

import android.os.Parcel
import android.os.Parcelable

data class BookDetailData(
    val id:Int = 0,
    val name:String? = "",
    val cover:String? = null,
    val desc:String? = null,
    val author:String? = null,
    val tags:List<String> = emptyList(),
    val score:Float = 10F ,
    val words:Int = 0,
    val chapterCount:Int = 0,
    val completeState:String = "",
    val isBraneTo:Boolean = false,
    val isVip:Boolean = false,
    val isFree:Boolean = false
) :Parcelable{


    /**
     * The write order here must match the read order in createFromParcel, so adding or moving a
     * field means changing both together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(cover)
        parcel.writeString(desc)
        parcel.writeString(author)
        parcel.writeStringList(tags)
        parcel.writeFloat(score)
        parcel.writeInt(words)
        parcel.writeInt(chapterCount)
        parcel.writeString(completeState)
        // Booleans are written as ints, true as 1 and false as 0, and read back as true when the
        // value is nonzero.
        parcel.writeInt(if (isBraneTo) {1} else {0})
        parcel.writeInt(if (isVip) {1} else {0})
        parcel.writeInt(if (isFree) {1} else {0})
    }

    override fun describeContents() = 0

    class BookDetailDataCreator : Parcelable.Creator<BookDetailData> {

        override fun createFromParcel(source: Parcel): BookDetailData {
            return BookDetailData(
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.createStringArrayList()!!,
                source.readFloat(),
                source.readInt(),
                source.readInt(),
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<BookDetailData?> {
            return arrayOfNulls(size)
        }

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookDetailData> = BookDetailDataCreator()
    }
}
