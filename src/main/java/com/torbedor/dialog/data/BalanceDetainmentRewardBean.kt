/*
 * Gson-mapped result saying whether a gift exists, its time and its amount. It is Parcelable, and
 * writeToParcel and the creator share one field order.
 */
package com.torbedor.dialog.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BalanceDetainmentRewardBean(
    @SerializedName("has_gift")
    val hasReward: Boolean,
    @SerializedName("gift_time")
    val rewardTime: Long,
    @SerializedName("gift_amount")
    val amount: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as the int 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        parcel.writeInt(if (hasReward) 1 else 0)
        parcel.writeLong(rewardTime)
        parcel.writeInt(amount)
    }

    class BalanceDetainmentRewardBeanCreator : Parcelable.Creator<BalanceDetainmentRewardBean> {
        override fun createFromParcel(source: Parcel): BalanceDetainmentRewardBean {
            // Reads happen in write order: int flag, long time, int amount. Reordering either side
            // corrupts every field.
            return BalanceDetainmentRewardBean(
                source.readInt() != 0,
                source.readLong(),
                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<BalanceDetainmentRewardBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BalanceDetainmentRewardBean> =
            BalanceDetainmentRewardBeanCreator()
    }
}
