/*
 * Wraps a Gson-parsed list of RecommendBean and flattens it into a Parcel: a presence marker, then
 * a count, then each bean written by its own writeToParcel. The creator reads the same layout back
 * in the same order.
 */
package com.torbedor.dialog.data

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.torbedor.eva.read.recommend.model.RecommendBean

data class RecommendBookList(
    @SerializedName("list")
    var list: List<RecommendBean>? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Marker 0 means a null list, which stays distinct from an empty list because the empty
        // case writes 1 and then size 0.
        if(list == null){
           parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // For example, two beans write 1, then 2, then each bean's data in turn.
            parcel.writeInt(list!!.size)
            list!!.forEach {
                it.writeToParcel(parcel,flags)
            }
        }
    }

    class RecommendBookListCreator : Parcelable.Creator<RecommendBookList> {
        override fun createFromParcel(source: Parcel): RecommendBookList {
            return RecommendBookList(
                if(source.readInt() == 0){
                    null
                }else{
                    // The size is read before the items so the loop knows how many beans to
                    // rebuild.
                    val size = source.readInt()
                    ArrayList<RecommendBean>(size).apply {
                        for(i in 0 until size){
                            // This depends on RecommendBean.CREATOR reading exactly what
                            // RecommendBean.writeToParcel wrote; otherwise every later entry is
                            // misread.
                            add(RecommendBean.CREATOR.createFromParcel(source))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<out RecommendBookList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendBookList> = RecommendBookListCreator()
    }
}
