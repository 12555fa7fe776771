/*
 * Room entity for one deeplink book row, also Parcelable so rows can be put into a Bundle or
 * Intent. writeToParcel and the creator must keep the same field order: id, bookId, rewardTime.
 */
package com.torbedor.database

import android.os.Parcel
import android.os.Parcelable

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "table_deeplink_book")
data class DeeplinkBookItem(

    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,

    @ColumnInfo(name = "book_id")
    val bookId: String = "",

    @ColumnInfo(name = "reward_time")
    val rewardTime: Long = 0
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(bookId)
        parcel.writeLong(rewardTime)
    }

    class DeeplinkBookItemCreator:Parcelable.Creator<DeeplinkBookItem>{
        override fun createFromParcel(source: Parcel): DeeplinkBookItem {
            // The string is asserted non-null, and that holds for parcels from writeToParcel
            // because bookId is always a non-null String.
            return DeeplinkBookItem(source.readInt(),source.readString()!!,source.readLong())
        }

        override fun newArray(size: Int): Array<DeeplinkBookItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        @JvmField
        val CREATOR:Parcelable.Creator<DeeplinkBookItem> = DeeplinkBookItemCreator()
    }
}
