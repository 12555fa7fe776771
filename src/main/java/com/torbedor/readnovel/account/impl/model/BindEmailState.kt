/*
 * Carries a user's email-binding status from Gson: whether the email is bound, a task status
 * string, a task id, and the bonus and points amounts. It is parcelled as a fixed sequence: bound
 * flag, the two strings, then the two ints. StateCreator reads them back in exactly that order.
 */
package com.torbedor.readnovel.account.impl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BindEmailState(
    @SerializedName("is_bind") val isBind: Boolean = false,
    @SerializedName("activity_status") val taskState: String = "0",
    @SerializedName("task_id") val taskId: String = "",
    @SerializedName("bonus_amount") val bonus: Int = 0,
    @SerializedName("points_amount") val points: Int = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcel has no boolean slot here, so true is stored as 1 and false as 0. The reader
        // treats any nonzero value as true.
        out.writeInt(if (isBind) 1 else 0)
        out.writeString(taskState)
        out.writeString(taskId)

        out.writeInt(bonus)
        out.writeInt(points)
    }

    class StateCreator : Parcelable.Creator<BindEmailState> {

        /**
         * The two strings are always written non-null, because the fields are non-null, so the !!
         * reads hold for parcels made by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): BindEmailState = BindEmailState(
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt()
        )

        override fun newArray(size: Int): Array<BindEmailState?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * These values are compared against taskState. Its default of "0" matches neither of them.
         */
        const val NOT_GOT_REWARD = "1"
        const val GOT_REWARD = "2"

        @JvmField
        val CREATOR: Parcelable.Creator<BindEmailState> = StateCreator()
    }

}
