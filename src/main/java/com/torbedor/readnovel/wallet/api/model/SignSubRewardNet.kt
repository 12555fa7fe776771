/*
 * Combines an amount with an optional SignReward and an optional AdConfig from JSON. It parcels
 * the long amount first, then an int presence flag for each nested object, followed, when the flag
 * is 1, by that object's own parcel data.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SignSubRewardNet(
		@SerializedName("amount")
		val amount: Long,
		@SerializedName("sign")
		val sign: SignReward? = null,
		@SerializedName("ad_conf")
		val adConf: AdConfig? = null
) : Parcelable {

		override fun describeContents(): Int = 0

		override fun writeToParcel(parcel: Parcel, flags: Int) {
				parcel.writeLong(amount)
				if (sign == null) {
						parcel.writeInt(0)
				} else {
						parcel.writeInt(1)
						sign.writeToParcel(parcel, flags)
				}
				if (adConf == null) {
						parcel.writeInt(0)
				} else {
						parcel.writeInt(1)
						adConf.writeToParcel(parcel, flags)
				}
		}

		companion object CREATOR : Parcelable.Creator<SignSubRewardNet> {
				override fun createFromParcel(parcel: Parcel): SignSubRewardNet {
						// Reads run in write order: amount, sign flag and body, then adConf flag
						// and body. For example, amount 5 with flags 1 and 0 gives a SignReward
						// built from the next two longs and a null adConf.
						return SignSubRewardNet(
								parcel.readLong(),
								if (parcel.readInt() == 0) null else SignReward.CREATOR.createFromParcel(parcel),
								if (parcel.readInt() == 0) null else AdConfig.CREATOR.createFromParcel(parcel)
						)
				}

				override fun newArray(size: Int): Array<SignSubRewardNet?> = arrayOfNulls(size)

		}
}
