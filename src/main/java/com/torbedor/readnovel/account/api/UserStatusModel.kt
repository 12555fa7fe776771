/*
 * Holds a user's status fields as parsed from JSON by Gson, and lets them pass between Android
 * components as a Parcelable. The parcel carries no field names, so the write order in
 * writeToParcel must match the read order in ParcelCreator exactly.
 */
package com.torbedor.readnovel.account.api

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UserStatusModel(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("time_zone")
    val timeZone: String,
    @SerializedName("register_time")
    val registerTime: String,
    @SerializedName("recharge_time")
    val rechargeTime: String,
    @SerializedName("subscription_time")
    val subscriptionTime: String,
    @SerializedName("access_permission")
    val accessPermission: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes five strings and then one int, which is the order createFromParcel reads them back
     * in.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(userId)
        out.writeString(timeZone)
        out.writeString(registerTime)
        out.writeString(rechargeTime)
        out.writeString(subscriptionTime)
        out.writeInt(accessPermission)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserStatusModel> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<UserStatusModel> {
        override fun createFromParcel(parcel: Parcel): UserStatusModel {
            // Each readString must yield a non-null value, or the assertion throws.
            return UserStatusModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        /**
         * Creates an array of this type whose slots start as null.
         */
        override fun newArray(size: Int): Array<UserStatusModel?> {
            return arrayOfNulls(size)
        }
    }
}
