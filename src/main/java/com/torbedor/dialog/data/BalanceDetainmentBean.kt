/*
 * Gson-mapped data for a balance detainment dialog. It holds a target chapter count and a gift
 * amount from JSON, plus a bookId that Expose excludes when Gson honours that annotation. The
 * class is Parcelable, with a fixed int order shared by writeToParcel and the creator.
 */
package com.torbedor.dialog.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BalanceDetainmentBean(
    @SerializedName("target_chapter_count")
    val leftChapterNum: Int,
    @SerializedName("gift_amount")
    val amount: Int,
    @Expose(deserialize = false, serialize = false)
    var bookId: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * All three fields are written, so bookId survives parceling even though it is not taken from
     * JSON.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(leftChapterNum)
        parcel.writeInt(amount)
        parcel.writeInt(bookId)
    }

    class BalanceDetainmentBeanCreator : Parcelable.Creator<BalanceDetainmentBean> {
        override fun createFromParcel(source: Parcel): BalanceDetainmentBean {
            // Arguments map by position: leftChapterNum, amount, bookId, which matches the order
            // in writeToParcel.
            return BalanceDetainmentBean(
                source.readInt(),
                source.readInt(),
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<BalanceDetainmentBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BalanceDetainmentBean> = BalanceDetainmentBeanCreator()
    }
}
