/*
 * Holds the payment method and the VIP gear list shown as one channel region in the bookstore
 * list. Its uiList is built once, on first access, as a single ChannelVipUI. Both diff checks
 * always return false, so list diffing never treats two instances as the same item. Parceling
 * writes the type, name, token, scheme id, gear count and then each gear. ChannelVipDataCreator,
 * used by the Parceler, reads them back in that same order.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcel
import android.os.Parcelable
import app.bookstore.channel.ChannelVipUI
import com.torbedor.readnovel.vip.model.VipGearUI
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChannelVipData constructor(
    /**
     * 支付方式
     */
    var payMethodType: Int = 0,
    var payMethodName: String = "",
    var payMethodToken: String = "",
    var schemeId: String = "",
    /**
     * 会员列表
     */
    var vipList: List<VipGearUI> = mutableListOf()
) : ChannelRegionData() {
    override fun areItemsTheSame(newItem: Any?): Boolean {
        return false
    }

    override fun areContentsTheSame(newItem: Any?): Boolean {
        return false
    }

    @IgnoredOnParcel
    override val uiList: List<ChannelVipUI> by lazy {
        mutableListOf<ChannelVipUI>().apply {
            add(ChannelVipUI(this@ChannelVipData))
        }
    }

    override fun describeContents(): Int = 0

    private fun writeToParcelFields(parcel: Parcel, flags: Int) {
        parcel.writeInt(payMethodType)
        parcel.writeString(payMethodName)
        parcel.writeString(payMethodToken)
        parcel.writeString(schemeId)
        parcel.writeInt(vipList.size)
        vipList.forEach {
            parcel.writeParcelable(it, flags)
        }
    }

    class ChannelVipDataCreator : Parcelable.Creator<ChannelVipData> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ChannelVipData {
            return ChannelVipData(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                mutableListOf<VipGearUI?>().apply {
                    // The loop bound reads the gear count once, after the four scalar fields. For
                    // a count of 3, exactly three gears are read.
                    for (i in 0 until parcel.readInt()) {
                        this.add(parcel.readParcelable(ChannelVipData::class.java.classLoader))
                    }
                } as List<VipGearUI>,
            )
        }

        override fun newArray(size: Int): Array<ChannelVipData?> {
            return arrayOfNulls(size)
        }

    }

    companion object : Parceler<ChannelVipData> {

        override fun ChannelVipData.write(parcel: Parcel, flags: Int) = writeToParcelFields(parcel, flags)

        override fun create(parcel: Parcel): ChannelVipData = ChannelVipDataCreator().createFromParcel(parcel)
    }
}
