/*
 * Holds a notification's image, title and body as nullable strings and makes them Parcelable.
 * writeToParcel and the nested creator both use the order image, title, body.
 */
package com.torbedor.readnovel.push.api

import android.os.Parcel
import android.os.Parcelable

data class PushNotificationData(
    var image: String?,
    var title: String?,
    var body: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        parcel.writeString(title)
        parcel.writeString(body)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushNotificationData> = PushNotificationDataCreator()
    }

    class PushNotificationDataCreator : Parcelable.Creator<PushNotificationData> {
        override fun createFromParcel(parcel: Parcel): PushNotificationData {
            return PushNotificationData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PushNotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
