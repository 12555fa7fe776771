/*
 * Holds the VIP privilege status and subscription data, mapped from JSON by Gson keys, and passes
 * both across a Parcel. Each nullable part is written as an int presence flag: 0 for null, or 1
 * followed by the object, which CREATOR reads back in the same order.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VipEntranceData(
    @SerializedName(value = "privilege_info")
    val infoData: VipStatus? = null,
    @SerializedName("subscribe")
    val subscribeData: VipSubscribeData? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VipEntranceData> = object : Parcelable.Creator<VipEntranceData> {
            override fun createFromParcel(`in`: Parcel): VipEntranceData = VipEntranceData(
                infoData = if (`in`.readInt() == 0) null else VipStatus.CREATOR.createFromParcel(`in`),
                subscribeData = if (`in`.readInt() == 0) null else VipSubscribeData.CREATOR.createFromParcel(`in`)
            )

            override fun newArray(size: Int): Array<VipEntranceData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag must come before the object so the reader knows whether to call
        // VipStatus.CREATOR; a null infoData writes just 0 and nothing else.
        if (infoData == null) dest.writeInt(0) else {
            dest.writeInt(1)
            infoData.writeToParcel(dest, flags)
        }
        if (subscribeData == null) dest.writeInt(0) else {
            dest.writeInt(1)
            subscribeData.writeToParcel(dest, flags)
        }
    }
}
