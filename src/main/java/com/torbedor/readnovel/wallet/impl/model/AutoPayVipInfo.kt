/*
 * Carries the auto-renew VIP details (type, pay type, VIP stage, clause text, email) and flattens
 * them into an Android Parcel so they can travel between components. writeToParcel and CREATOR
 * must handle the fields in the same order.
 */
package com.torbedor.readnovel.wallet.impl.model

import android.os.Parcel
import android.os.Parcelable
import com.torbedor.readnovel.vip.model.VipStage

/**
 *@Description 自动续费vip信息
 */
data class AutoPayVipInfo(
    var type: Int = 0,
    val payType: Int = -1,
    var vipStage: VipStage? = null,
    var clause: String = "",
    var email: String = "",
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(payType)
        // writeParcelable records the stage's class along with its data, so a null stage is
        // written safely and comes back as null.
        parcel.writeParcelable(vipStage, flags)
        parcel.writeString(clause)
        parcel.writeString(email)
    }

    companion object {
        @JvmField
        @Suppress("DEPRECATION")
        val CREATOR: Parcelable.Creator<AutoPayVipInfo> = object : Parcelable.Creator<AutoPayVipInfo> {
            override fun newArray(size: Int): Array<AutoPayVipInfo?> {
                return arrayOfNulls(size)
            }

            // The !! on clause and email holds because writeToParcel only ever writes non-null
            // strings for them.
            override fun createFromParcel(parcel: Parcel): AutoPayVipInfo {
                return AutoPayVipInfo(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readParcelable(AutoPayVipInfo::class.java.classLoader),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }
        }
    }
}
