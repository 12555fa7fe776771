/*
 * Bundles a payment method with a scheme id and a list of VIP gears so they can be put in a
 * Parcel. Every field has a default, so an empty instance can be built. The parcel layout is an
 * int, three strings, the list size, then one parcelable per element. writeToParcel and CREATOR
 * must keep that exact order.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcel
import android.os.Parcelable

import com.torbedor.readnovel.vip.model.VipGearUI

data class BookStoreVipInfo(
    val payMethodType: Int = 0,
    val payMethodName: String = "",
    val payMethodToken: String = "",
    val schemeId: String = "",
    val vipList: List<VipGearUI> = ArrayList()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BookStoreVipInfo> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): BookStoreVipInfo {
                val payMethodType = parcel.readInt()
                val payMethodName = parcel.readString()!!
                val payMethodToken = parcel.readString()!!
                val schemeId = parcel.readString()!!
                // The size written before the elements tells the loop how many entries to read. An
                // empty list writes 0 and reads back with no entries.
                val vipListSize = parcel.readInt()
                // Elements are added as read, null entries included
                val vipList = ArrayList<VipGearUI?>(vipListSize)
                for (i in 0 until vipListSize) {
                    vipList.add(parcel.readParcelable(BookStoreVipInfo::class.java.classLoader))
                }
                return BookStoreVipInfo(payMethodType, payMethodName, payMethodToken, schemeId, vipList as List<VipGearUI>)
            }

            override fun newArray(size: Int): Array<BookStoreVipInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(payMethodType)
        parcel.writeString(payMethodName)
        parcel.writeString(payMethodToken)
        parcel.writeString(schemeId)
        parcel.writeInt(vipList.size)
        for (vip in vipList) {
            parcel.writeParcelable(vip, flags)
        }
    }
}
