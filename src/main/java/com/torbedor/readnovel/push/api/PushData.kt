/*
 * Carries one push message's ID, message type, jump type and route across Parcel boundaries.
 * writeToParcel writes the four nullable strings in a fixed order, and the nested creator reads
 * them back in that same order.
 */
package com.torbedor.readnovel.push.api

import android.os.Parcel
import android.os.Parcelable

data class PushData(
    /**
     * 本次推送ID
     */
    var pushId: String?,
    /**
     * 消息类型
     */
    var msgType:String?,
    /**
     * 跳转类型
     */
    var routType:String?,
    /**
     * 路由路径
     */
    var scheme: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This field order must match the readString order in createFromParcel, because swapping
        // any pair would silently mix up the values.
        parcel.writeString(pushId)
        parcel.writeString(msgType)
        parcel.writeString(routType)
        parcel.writeString(scheme)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushData> = PushDataCreator()
    }

    class PushDataCreator : Parcelable.Creator<PushData> {
        override fun createFromParcel(parcel: Parcel): PushData {
            return PushData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PushData?> {
            return arrayOfNulls(size)
        }
    }
}
