package com.torbedor.readnovel.wallet.impl.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "table_vip_reward_dialog")
data class VipRewardItem(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int = 0,
    @ColumnInfo(name = "user_id")
    val userId: String = "",
    @ColumnInfo(name = "time")
    val time: Long = 0
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is int, string, long. createFromParcel reads in exactly this order, so the
     * two methods must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(userId)
        out.writeLong(time)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VipRewardItem> {
            override fun createFromParcel(parcel: Parcel) = VipRewardItem(parcel.readInt(), parcel.readString()!!, parcel.readLong())

            override fun newArray(size: Int) = arrayOfNulls<VipRewardItem?>(size)
        }
    }
}
