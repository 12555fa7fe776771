/*
 * Holds one page of bookstore channel content that Gson parses from the data, page, feed and
 * section_cursor keys, and Response wraps it together with a code and a message. Gson skips the
 * Transient fields uiList and validDataSize, so callers fill them in. Parceling writes the region
 * count, then each region, then the paging info, feed, section cursor and validDataSize. The
 * creator reads them back in that order to rebuild the object.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcel
import android.os.Parcelable
import app.bookstore.channel.DiffItem
import com.google.gson.annotations.SerializedName

data class ChannelData constructor(
    @SerializedName("data")
    val dataList: List<ChannelRegionData> = emptyList(),
    @SerializedName("page")
    val page: Paging? = null,
    @SerializedName("feed")
    val feed: String? = null,
    /**
     * section加载更多cursor
     */
    @SerializedName("section_cursor")
    var sectionCursor: String? = null,
    /**
     * Adapter展示的数据
     */
    @Transient
    var uiList: List<DiffItem> = emptyList(),
    /**
     * 有效数据数量
     */
    @Transient
    var validDataSize: Int = 0,
) : Parcelable {

    data class Response constructor(
        @SerializedName("code")
        val code: Int? = 0,

        @SerializedName("msg")
        val msg: String? = "",

        @SerializedName("body")
        val body: ChannelData? = null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dataList.size)
        dataList.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeParcelable(page, flags)
        parcel.writeString(feed)
        parcel.writeString(sectionCursor)
        parcel.writeInt(validDataSize)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChannelData> {
        override fun createFromParcel(parcel: Parcel): ChannelData {
            // A count of zero gives the empty range 1..0, so no regions are read. Any entry that
            // does not cast to ChannelRegionData becomes null, and filterNotNull drops it.
            val dataList: MutableList<ChannelRegionData?> =
                (1..parcel.readInt()).map { i ->
                    parcel.readParcelable<Parcelable>(ChannelRegionData::class.java.classLoader) as? ChannelRegionData
                }.toMutableList()
            return ChannelData(
                dataList.filterNotNull(),
                parcel.readParcelable(Paging::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                validDataSize = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ChannelData?> {
            return arrayOfNulls(size)
        }
    }
}
