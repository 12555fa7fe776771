/*
 * Wraps a PayMethod with display state for one payment option, carries it across a Parcel, and
 * adds its payment fields to tracking event extras. The Parcel layout is the nested PayMethod,
 * then number, cashier id and mark, so writeToParcel and CREATOR must keep the same order.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import com.torbedor.base.UiTrack
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

data class PayMethodUI(
    val data: PayMethod,
    var paymentMethodNumber: Int = 1,
    var cashierId: String = "",
    var mark: Boolean = false
) : Parcelable, UiTrack.Exposable {
    /**
     * Exposure flag from UiTrack.Exposable; it is not written to the Parcel, so a restored
     * instance starts unexposed.
     */
    override var isExposed: Boolean = false

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayMethodUI> = object : Parcelable.Creator<PayMethodUI> {
            override fun createFromParcel(`in`: Parcel): PayMethodUI = PayMethodUI(
                data = PayMethod.CREATOR.createFromParcel(`in`),
                paymentMethodNumber = `in`.readInt(),
                cashierId = `in`.readString()!!,
                mark = `in`.readInt() != 0
            )

            override fun newArray(size: Int): Array<PayMethodUI?> = arrayOfNulls(size)
        }
    }

    /**
     * Passes the four payment fields to putIfAbsent only when extras is non-null, and returns
     * false in every case.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, extras: JSONObject?): Boolean {
        if (extras != null) {
            extras.putIfAbsent("payment_method_id", data.payType.toString())
            extras.putIfAbsent("payment_method_name", data.payMethodName)
            extras.putIfAbsent("payment_method_number", paymentMethodNumber.toString())
            extras.putIfAbsent("cashier_id", cashierId)
        }
        return false
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
        parcel.writeInt(paymentMethodNumber)
        parcel.writeString(cashierId)
        // The Boolean is written as 1 or 0 because createFromParcel reads it back with readInt()
        // != 0.
        parcel.writeInt(if (mark) 1 else 0)
    }
}
