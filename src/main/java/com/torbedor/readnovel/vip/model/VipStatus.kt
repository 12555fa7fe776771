/*
 * Holds a VIP privilege status code, a deadline string and the remaining expiry days from JSON,
 * and carries them across a Parcel as int, string, int.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VipStatus(
    @SerializedName("privilege_status")
    val vipStatus: Int,
    @SerializedName(value = "deadline")
    val deadline: String,
    @SerializedName(value = "expire_day")
    val expireDays: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipStatus> = object : Parcelable.Creator<VipStatus> {
            // Reads the fields in the same order writeToParcel writes them; changing only one side
            // would shift every later value, for example deadline would be read from an int slot.
            override fun createFromParcel(`in`: Parcel): VipStatus = VipStatus(
                vipStatus = `in`.readInt(),
                deadline = `in`.readString()!!,
                expireDays = `in`.readInt()
            )

            override fun newArray(size: Int): Array<VipStatus?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(vipStatus)
        parcel.writeString(deadline)
        parcel.writeInt(expireDays)
    }
}
