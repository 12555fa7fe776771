/*
 * Moves a list of recommended books and its paging info between Android components through a
 * Parcel. writeToParcel writes a flag, the list count and each RecommendBean inline, then a flag
 * and the PageInfo. CREATOR reads these back in the same order, so both sides must change
 * together.
 */
package com.torbedor.eva.read.recommend.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RecommendBookInfo(
    @SerializedName("list")
    val recommendList:MutableList<RecommendBean>?=null,
    @SerializedName("page")
    val pageInfo:PageInfo?=null
):Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    // Each nullable field is preceded by 1 when present and 0 when null.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (recommendList == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // The count lets the reader know how many RecommendBean records follow. An empty list
            // writes 1, then 0.
            parcel.writeInt(recommendList.size)
            for (recommendBean in recommendList){
                recommendBean.writeToParcel(parcel, flags)
            }
        }
        if (pageInfo == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            pageInfo.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<RecommendBookInfo> {
        override fun createFromParcel(parcel: Parcel): RecommendBookInfo {
            // This first int is the list's presence flag, not its size. For example, the stream 1,
            // 2, … rebuilds a two-item list.
            val listSize = parcel.readInt()
            var list:MutableList<RecommendBean>? = null
            if (listSize != 0)
            {
                val listSize = parcel.readInt()
                list = ArrayList<RecommendBean>(listSize)
                for (number in 0 until listSize){
                    list.add(RecommendBean.CREATOR.createFromParcel(parcel))
                }
            }
            // This is read only after every list item is consumed, because nested beans are
            // written inline with no delimiters.
            val pageInfoExist= parcel.readInt()
            var pageInfo:PageInfo? = null
            if (pageInfoExist != 0){
                pageInfo = PageInfo.CREATOR.createFromParcel(parcel)
            }
            return RecommendBookInfo(list,pageInfo)
        }

        override fun newArray(size: Int): Array<RecommendBookInfo?> {
            return arrayOfNulls(size)
        }
    }
}
