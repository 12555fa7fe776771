/*
 * Groups the payment sub-methods under one recharge type, as read from server JSON. Its integer
 * flags mean true only when they equal 1. When parcelled, it writes each nested PayMethod with
 * that item's own writeToParcel and reads the items back through PayMethod.CREATOR. Any change to
 * the PayMethod layout therefore also moves this group's parcel layout.
 */
package com.torbedor.readnovel.vip.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PayMethodGroup(
        @SerializedName("recharge_type")
        var rechargeType: Int = -1,
        @SerializedName("pay_method")
        var name: String = "",
        @SerializedName("selected")
        var defaultSelected: Int = 0,
        @SerializedName("recommend")
        val mark: Int = 0,
        @SerializedName("sub_recharge_list")
        val list: MutableList<PayMethod>? = null
) : Parcelable {

    /**
     * Only the value 1 counts as selected, so 2 or -1 give false.
     */
    val isDefaultSelected: Boolean
        get() = defaultSelected == 1

    val isMark: Boolean
        get() = mark == 1

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is four scalars, then a presence flag, then the size and each item. Two items
     * write 1, 2, item, item; a null list writes only 0. An empty list writes 1, 0 and comes back
     * as an empty list, not null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rechargeType)
        parcel.writeString(name)
        parcel.writeInt(defaultSelected)
        parcel.writeInt(mark)
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            list.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayMethodGroup> = PayMethodGroupCreator()
    }

    class PayMethodGroupCreator : Parcelable.Creator<PayMethodGroup> {
        override fun createFromParcel(parcel: Parcel): PayMethodGroup {
            val type = parcel.readInt()
            // The !! holds because name is non-null and is always written with writeString.
            val name = parcel.readString()!!
            val defaultSelect = parcel.readInt()
            val mark = parcel.readInt()
            // A zero flag means the list was null when written, so list stays null.
            val listHasValue = parcel.readInt()
            var list: MutableList<PayMethod>? = null
            if (listHasValue != 0) {
                val size = parcel.readInt()
                // The list is presized to the count that was written, then filled in the original
                // order.
                list = ArrayList(size)
                for (i in 0 until size) {
                    list.add(PayMethod.CREATOR.createFromParcel(parcel))
                }
            }
            return PayMethodGroup(type, name, defaultSelect, mark, list)
        }

        override fun newArray(size: Int): Array<PayMethodGroup?> {
            return arrayOfNulls(size)
        }
    }
}
