/*
 * Carries the data for a continue-reading entry, exposes its flags through the BookFlags
 * interface, and round-trips through a Parcel. The three BookFlags members simply forward the
 * constructor flags, and labelState is derived from this object on every read. Parceling writes
 * the id, three strings and three flags as 1 or 0. The creator reads them back in that exact order
 * into the positional constructor.
 */
package com.torbedor.readnovel.reader.api

import android.os.Parcel
import android.os.Parcelable
import com.torbedor.base.view.BookLabelView
import com.torbedor.base.view.toLabelState
import book.info.BookFlags

data class ContinueReadData(val id:Int,
                            val name:String,
                            val chapName:String,
                            val coverUrl:String,
                            val isBraneTo:Boolean = false,
                            val isFree: Boolean = false,
                            val isVip: Boolean = false) :
    Parcelable ,BookFlags{


    override fun isFreeBook(): Boolean = isFree

    override fun isVipBook(): Boolean = isVip

    override fun shortStory(): Boolean = isBraneTo

    /**
     * This is computed on each access rather than stored, so it is not written to the parcel.
     */
    val labelState :BookLabelView.LabelState
        get() = toLabelState()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(chapName)
        parcel.writeString(coverUrl)
        // The flags are written in the order short, free, vip, which matches the constructor
        // parameters that the creator fills by position.
        parcel.writeInt(if (isBraneTo){1}else{0})
        parcel.writeInt(if (isFree){1}else{0})
        parcel.writeInt(if (isVip){1}else{0})
    }

    override fun describeContents() = 0

    class ContinueReadDataCreator : Parcelable.Creator<ContinueReadData> {

        override fun createFromParcel(source: Parcel): ContinueReadData {
            return ContinueReadData(
                source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ContinueReadData?> {
            return arrayOfNulls(size)
        }

    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContinueReadData> = ContinueReadDataCreator()
    }

}
