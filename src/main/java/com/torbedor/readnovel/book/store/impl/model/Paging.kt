/*
 * Carries paging info for a channel page: the current page, total pages and total records, mapped
 * from page_num, total_page and total_record. Parceling writes the three ints in field order, and
 * PagingCreator, exposed as CREATOR, reads them back in the same order.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 分页信息
 */
data class Paging(
    /**
     * 当前页码
     */
    @SerializedName("page_num")
    val curPage: Int,
    /**
     * 最大xx页
     */
    @SerializedName("total_page")
    val totalPage: Int,
    /**
     * 最大xx条
     */
    @SerializedName("total_record")
    val totalRecord: Int,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(curPage)
        parcel.writeInt(totalPage)
        parcel.writeInt(totalRecord)
    }

    class PagingCreator : Parcelable.Creator<Paging> {
        override fun createFromParcel(parcel: Parcel): Paging {
            // Arguments are evaluated left to right, so a Paging(2, 10, 195) written as 2, 10, 195
            // comes back unchanged.
            return Paging(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Paging?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Paging> = PagingCreator()
    }
}
