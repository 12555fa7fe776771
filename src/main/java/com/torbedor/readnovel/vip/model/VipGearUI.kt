/*
 * Extends GearUI with pay-detainment display state, which onPayDetainment turns on together with a
 * time and removePayDetainment partly clears.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import gear.GearUI

class VipGearUI : GearUI(), Parcelable {

    var showPayDetainment: Boolean = false
    var useTestPlan: Boolean = false
    var showPayDetainmentCountDown: Boolean = false
    var payDetainmentTime: Long = 0L

    fun onPayDetainment(time: Long) {
        showPayDetainment = true
        showPayDetainmentCountDown = true
        payDetainmentTime = time
    }

    fun removePayDetainment() {
        // Only showPayDetainment is reset; the countdown flag and payDetainmentTime keep their
        // last values.
        showPayDetainment = false
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipGearUI> = object : Parcelable.Creator<VipGearUI> {
            override fun createFromParcel(`in`: Parcel): VipGearUI {
                // The single int written by writeToParcel is read and dropped, so a restored
                // VipGearUI has default detainment fields.
                `in`.readInt()
                return VipGearUI()
            }

            override fun newArray(size: Int): Array<VipGearUI?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
}
