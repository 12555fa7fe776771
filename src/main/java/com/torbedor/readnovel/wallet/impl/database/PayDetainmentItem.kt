package com.torbedor.readnovel.wallet.impl.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "table_pay_detainment_dialog")
data class PayDetainmentItem(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Int = 0,
    @ColumnInfo(name = "user_id")
    val userId: String = "",
    @ColumnInfo(name = "type")
    val type: String = "pay_detainment_dialog_in_read",
    @ColumnInfo(name = "time")
    val time: Long = 0
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is int, string, string, long. It must match the read order in
     * createFromParcel, or every later field is read from the wrong slot.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(userId)
        out.writeString(type)
        out.writeLong(time)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayDetainmentItem> {
            // This reads in the same order as writeToParcel. The two strings are asserted non-null
            // because userId and type are non-null properties.
            override fun createFromParcel(parcel: Parcel) = PayDetainmentItem(parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readLong())

            override fun newArray(size: Int) = arrayOfNulls<PayDetainmentItem?>(size)
        }
    }
}
