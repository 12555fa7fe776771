/*
 * Makes this gear model parcelable. writeToParcel writes a single int, and createFromParcel reads
 * that int back, discards it and returns a new instance from the no-arg constructor. No other
 * values pass through the parcel.
 */
package com.torbedor.readnovel.vip.model

import gear.GearUI
import android.os.Parcel
import android.os.Parcelable

class CoinPackGearSubUI() : GearUI(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoinPackGearSubUI> {
        override fun createFromParcel(parcel: Parcel): CoinPackGearSubUI {
            parcel.readInt()
            return CoinPackGearSubUI()
        }

        override fun newArray(size: Int): Array<CoinPackGearSubUI?> {
            return arrayOfNulls(size)
        }
    }
}
