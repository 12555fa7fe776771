/*
 * Describes one recommended book both as a Room table row and as a Parcelable, so the same object
 * can be loaded from the database and passed between Android components. The shown field is the
 * only mutable one and holds UN_SHOW or SHOWN. The three booleans are stored and parceled as 0 or
 * 1 integers.
 */
package com.torbedor.readnovel.book.store.impl.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "table_recommend_book")
data class RecommendBookItem(
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Int = 0,
        @ColumnInfo(name = "book_id") val bookId: String = "",
        @ColumnInfo(name = "title") val title: String = "",
        @ColumnInfo(name = "image_url") val imageUrl: String = "",
        @ColumnInfo(name = "shown") var shown: Int = UN_SHOW, // 0: 未显示, 1: 已显示
        @ColumnInfo(name = "is_short_book") val isBraneTo: Boolean = false,
        @ColumnInfo(name = "is_free") val isFree: Boolean = false,
        @ColumnInfo(name = "is_vip") val isVip: Boolean = false
) :  Parcelable {
    companion object {
        const val UN_SHOW = 0
        const val SHOWN = 1

        @JvmField
        val CREATOR: Parcelable.Creator<RecommendBookItem> = object : Parcelable.Creator<RecommendBookItem> {
            // Reads values in exactly the order writeToParcel writes them, so a change to either
            // order must be made in both. Each !! throws if a string comes back null.
            override fun createFromParcel(parcel: Parcel): RecommendBookItem {
                return RecommendBookItem(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<RecommendBookItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each boolean is written as 1 or 0. For example, isVip = true writes 1, which
     * createFromParcel reads back as 1 != 0, giving true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(id)
                writeString(bookId)
                writeString(title)
                writeString(imageUrl)
                writeInt(shown)
                writeInt(if (isBraneTo) 1 else 0)
                writeInt(if (isFree) 1 else 0)
                writeInt(if (isVip) 1 else 0)
        }
    }


}
