/*
 * Holds a bonus and a points amount that Gson fills from the bonus_amount and points_amount keys.
 * It is parcelled as two ints so it can travel between Android components. RewardCreator rebuilds
 * it by reading the ints back in the order they were written.
 */
package com.torbedor.readnovel.account.impl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BindEmailReward(
    @SerializedName("bonus_amount") val bonus: Int = 0,
    @SerializedName("points_amount") val points: Int = 0
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(bonus)
        out.writeInt(points)
    }

    class RewardCreator : Parcelable.Creator<BindEmailReward> {
        /**
         * Bonus must be read before points, because writeToParcel writes them in that order.
         */
        override fun createFromParcel(parcel: Parcel): BindEmailReward =
            BindEmailReward(parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<BindEmailReward?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BindEmailReward> = RewardCreator()
    }
}
