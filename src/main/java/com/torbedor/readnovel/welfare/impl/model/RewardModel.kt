/*
 * Holds a reward count read from the JSON field "rewards" and carries it across Android Parcels as
 * a single int that is written and read back in the same order.
 */
package com.torbedor.readnovel.welfare.impl.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RewardModel(
    @SerializedName("rewards")
    val rewards: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rewards)
    }

    class ParcelCreator : Parcelable.Creator<RewardModel> {
        override fun createFromParcel(parcel: Parcel): RewardModel {
            // Reads the one int that writeToParcel wrote, so any new field must be written and
            // read in matching order.
            return RewardModel(parcel.readInt())
        }

        override fun newArray(size: Int): Array<RewardModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardModel> = ParcelCreator()
    }
}
