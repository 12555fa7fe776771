/*
 * Holds a pay gear and popup attributes, mapped from JSON by Gson, and moves them through a Parcel
 * along with a scheme id. The attribute is written with a 0/1 presence flag before its own fields.
 * Gear and schemeId rely on the Parcel's own null handling.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torbedor.readnovel.vip.model.PayGear

data class PayDetainment(
    @SerializedName("gear_info")
    val gear: PayGear?,
    @SerializedName("pop_attribute")
    val attribute: PayDetainmentAttribute?,
    @Expose(deserialize = false, serialize = false)
    var schemeId: String? = "",
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayDetainment> {
            override fun createFromParcel(parcel: Parcel): PayDetainment =
                PayDetainment(
                    parcel.readParcelable(PayDetainment::class.java.classLoader),
                    if (parcel.readInt() == 0) {
                        null
                    } else {
                        PayDetainmentAttribute.CREATOR.createFromParcel(parcel)
                    },
                    parcel.readString(),
                )

            override fun newArray(size: Int): Array<PayDetainment?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(gear, flags)
        if (attribute == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            attribute.writeToParcel(dest, flags)
        }
        dest.writeString(schemeId)
    }
}
