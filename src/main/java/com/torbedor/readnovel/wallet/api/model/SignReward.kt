/*
 * Carries the bonus and points amounts of a sign reward, both Longs from JSON. It parcels them as
 * two longs in field order so that createFromParcel can rebuild them positionally.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SignReward(
		@SerializedName("bonus_amount")
		val bonusAmount: Long,
		@SerializedName("points_amount")
		val pointsAmount: Long
) : Parcelable {
		override fun describeContents(): Int = 0

		override fun writeToParcel(parcel: Parcel, flags: Int) {
				parcel.writeLong(bonusAmount)
				parcel.writeLong(pointsAmount)
		}

		companion object CREATOR : Parcelable.Creator<SignReward> {
				/**
				 * The read order must match writeToParcel: bonusAmount first, then pointsAmount.
				 * Swapping the reads would exchange the two amounts without any error.
				 */
				override fun createFromParcel(parcel: Parcel): SignReward {
						return SignReward(
								parcel.readLong(),
								parcel.readLong()
						)
				}

				override fun newArray(size: Int): Array<SignReward?> = arrayOfNulls(size)

		}
}
