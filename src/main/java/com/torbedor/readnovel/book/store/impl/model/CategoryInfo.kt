/*
 * Models a store category that Gson fills from JSON, that travels between Android components as a
 * Parcelable, and that reports exposure tracking through UiTrack. writeToParcel and
 * CategoryCreator.createFromParcel must stay in step: four strings, then a presence flag for the
 * status list, its size and each Status, then the tag list. Changing the order or field count on
 * one side without the other corrupts every field read after the change.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

data class CategoryInfo(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("category_ids")
    val ids: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("pic_url")
    val pic: String? = null,
    @SerializedName("filter_status")
    val statusList: List<Status>? = emptyList(),
    @SerializedName("filter_tags")
    val tagList: List<String>? = emptyList(),
) : Parcelable, UiTrack.Exposable {

    /**
     * Transient keeps Gson from reading or writing this flag, and writeToParcel skips it too, so a
     * rebuilt instance always starts unexposed.
     */
    @Transient
    private var exposed: Boolean = false



    override var isExposed: Boolean
        get() = exposed
        set(isExposed) {
            exposed = isExposed
        }

    override fun onTrackEvent(
        trackable: Trackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // putIfAbsent leaves keys the caller already set untouched, so these values only fill
        // gaps.
        params?.putIfAbsent("position", "genre")
        params?.putIfAbsent("genre_id", id)
        params?.putIfAbsent("content", name)
        return false
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(ids)
        dest.writeString(name)
        dest.writeString(pic)
        // A null list is written as the single int 0, while an empty list is written as 1 followed
        // by size 0, so the reader can tell the two apart.
        if (statusList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(statusList.size)
            for (it in statusList) {
                it.writeToParcel(dest, flags)
            }
        }
        // writeStringList also encodes a null list, and createStringArrayList returns null for it.
        dest.writeStringList(tagList)

    }

    override fun forceExpose() {
        super.forceExpose()
    }

    data class Status(
        @SerializedName("name") val name: String? = null,
        @SerializedName("status") val status: String? = null
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // StatusCreator reads name then status, in this same order.
            parcel.writeString(name)
            parcel.writeString(status)
        }

        class StatusCreator : Parcelable.Creator<Status> {
            override fun createFromParcel(parcel: Parcel) =
                Status(parcel.readString(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<Status>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Status> = StatusCreator()
        }
    }

    class CategoryCreator : Parcelable.Creator<CategoryInfo> {
        override fun createFromParcel(source: Parcel): CategoryInfo {
            val id = source.readString()
            val ids = source.readString()
            val name = source.readString()
            val pic = source.readString()
            val flag = source.readInt()
            val tmpStatusList: MutableList<Status>?
            // a zero flag marks a null status list
            if (flag != 0) {
                val size = source.readInt()
                // The capacity comes from the written size; two statuses give flag 1, size 2, then
                // two Status reads.
                tmpStatusList = ArrayList<Status>(size)
                for (i in 0 until size) {
                    tmpStatusList.add(Status.CREATOR.createFromParcel(source))
                }
            } else {
                tmpStatusList = null
            }

            val tmpTagList = source.createStringArrayList()
            return CategoryInfo(
                id,
                ids,
                name,
                pic,
                tmpStatusList,
                tmpTagList,
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<CategoryInfo>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryInfo> = CategoryCreator()
    }


}
