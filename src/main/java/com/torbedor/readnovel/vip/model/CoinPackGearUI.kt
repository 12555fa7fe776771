/*
 * Makes this gear model parcelable with a one-int marker. createFromParcel reads that int, ignores
 * it and builds a fresh no-arg instance, so nothing else from the parcel is restored.
 */
package com.torbedor.readnovel.vip.model

import gear.GearUI
import android.os.Parcel
import android.os.Parcelable

class CoinPackGearUI() : GearUI(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CoinPackGearUI> {
        override fun createFromParcel(parcel: Parcel): CoinPackGearUI {
            parcel.readInt()
            return CoinPackGearUI()
        }

        override fun newArray(size: Int): Array<CoinPackGearUI?> {
            return arrayOfNulls(size)
        }
    }

}
