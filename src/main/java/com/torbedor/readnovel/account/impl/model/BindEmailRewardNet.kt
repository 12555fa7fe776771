/*
 * Wraps an optional BindEmailReward read by Gson from the gift key and makes it parcelable. A
 * leading int tells whether a reward follows: 0 means null, 1 means a nested reward.
 * RewardNetCreator reads that flag and only hands the rest of the parcel to
 * BindEmailReward.CREATOR when it is nonzero.
 */
package com.torbedor.readnovel.account.impl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BindEmailRewardNet(
    @SerializedName("gift") val gift: BindEmailReward?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null gift writes only the flag 0, so the reader must not try to read any reward ints
        // after it.
        if (gift == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The reward's two ints go straight after the flag in the same parcel, with no length
            // or type marker.
            gift.writeToParcel(out, flags)
        }
    }

    class RewardNetCreator : Parcelable.Creator<BindEmailRewardNet> {
        override fun createFromParcel(parcel: Parcel): BindEmailRewardNet =
            BindEmailRewardNet(
                if (parcel.readInt() == 0) null else BindEmailReward.CREATOR.createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<BindEmailRewardNet?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BindEmailRewardNet> = RewardNetCreator()
    }
}
