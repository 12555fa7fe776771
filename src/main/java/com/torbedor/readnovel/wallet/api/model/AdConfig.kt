/*
 * Carries one ad-reward task as parsed from JSON by Gson, using the snake_case names in the
 * annotations, and lets it pass between Android components as a Parcelable. writeToParcel and
 * createFromParcel must handle the seven fields in the same order: ad id, the two Long amounts,
 * then task type, task id, behavior and position.
 */
package com.torbedor.readnovel.wallet.api.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AdConfig(
    @SerializedName("ad_id")
    val adId: String,
    @SerializedName("bonus_amount")
    val bonusAmount: Long,
    @SerializedName("points_amount")
    val pointsAmount: Long,
    @SerializedName("task_type")
    val taskType: String,
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("behavior")
    val behavior: String,
    @SerializedName("position")
    val position: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AdConfig> {
            override fun createFromParcel(parcel: Parcel): AdConfig {
                // Arguments are read by position, matching the write order. Each readString result
                // is forced non-null, so a parcel holding a null string throws here.
                return AdConfig(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<AdConfig?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adId)
        parcel.writeLong(bonusAmount)
        parcel.writeLong(pointsAmount)
        parcel.writeString(taskType)
        parcel.writeString(taskId)
        parcel.writeString(behavior)
        parcel.writeString(position)
    }
}
