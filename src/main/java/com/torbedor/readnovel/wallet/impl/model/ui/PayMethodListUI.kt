/*
 * Holds a list of payment methods for display, plus the dark-theme flag, fromSub and an optional
 * single method, and carries them through a Parcel while reporting exposure for tracking.
 * writeToParcel and PayMethodCreator must use the same field order: list size, each item, isDark,
 * fromSub, then single.
 */
package com.torbedor.readnovel.wallet.impl.model.ui

import android.os.Parcel
import android.os.Parcelable
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.vip.model.PayMethodUI
import org.json.JSONObject
import reader.chapter.Trackable

/**
 * 通用支付方式列表UI
 */
data class PayMethodListUI(
    val data: List<PayMethodUI>,
    val isDark: Boolean,
    val fromSub: Boolean = false,
    val single: PayMethodUI? = null
) : Parcelable, UiTrack.Exposable {

    /**
     * Declared in the body, not the constructor, so it is not parceled, not part of equals or
     * hashCode, and reset to false by copy(). A recreated instance always starts unexposed.
     */
    override var isExposed = false
    override fun forceExpose() {
        super.forceExpose()
    }

    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size goes first so createFromParcel knows how many items to read. An empty list
        // writes just 0.
        dest.writeInt(data.size)
        for (item in data) {
            dest.writeParcelable(item, flags)
        }
        dest.writeInt(if (isDark) 1 else 0)
        dest.writeInt(if (fromSub) 1 else 0)
        dest.writeParcelable(single, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayMethodListUI> = PayMethodCreator()
    }

    class PayMethodCreator : Parcelable.Creator<PayMethodListUI> {
        override fun createFromParcel(parcel: Parcel): PayMethodListUI {
            val size = parcel.readInt()
            val data = ArrayList<PayMethodUI?>(size)
            for (i in 0 until size) {
                data.add(parcel.readParcelable<PayMethodUI>(PayMethodListUI::class.java.classLoader))
            }
            // Booleans travel as ints, 1 or 0, and any non-zero value reads back as true.
            val isDark = parcel.readInt() != 0
            val fromSub = parcel.readInt() != 0
            val single = parcel.readParcelable<PayMethodUI>(PayMethodListUI::class.java.classLoader)
            @Suppress("UNCHECKED_CAST")
            return PayMethodListUI(data as List<PayMethodUI>, isDark, fromSub, single)
        }

        override fun newArray(size: Int): Array<PayMethodListUI?> {
            return arrayOfNulls(size)
        }
    }
}
