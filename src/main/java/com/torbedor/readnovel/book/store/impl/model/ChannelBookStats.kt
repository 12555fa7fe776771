/*
 * Carries a book's viewer count from JSON and formats it as short display text, and writes and
 * reads it through Parcel as a single int.
 */
package com.torbedor.readnovel.book.store.impl.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ChannelBookStats(
    @SerializedName("viewer_count")
    val viewerCount: Int
) : Parcelable {
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ChannelBookStats> = ChannelBookStatsParcelCreator()

    }

    val viewerCountStr: String get() {
        return when {
            // Any count of 999000 or more is capped at the fixed text "999k+".
            viewerCount >= 999000 -> {
                "999k+"
            }
            viewerCount >= 1000 -> {
                // Counts from 1000 up are shown in thousands with one decimal. For example, 12345
                // gives 12.345, which displays as "12.3k". String.format uses the default locale,
                // so the decimal mark can be a comma.
                val k = viewerCount / 1000.0
                String.format("%.1f", k) + "k"
            }

            else -> {
                // Counts below 1000, including zero and negatives, are shown as plain digits.
                viewerCount.toString()
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(viewerCount)
    }

    class ChannelBookStatsParcelCreator : Parcelable.Creator<ChannelBookStats> {
        override fun createFromParcel(parcel: Parcel):ChannelBookStats = ChannelBookStats(parcel.readInt())
        override fun newArray(size: Int): Array<ChannelBookStats?> = arrayOfNulls(size)
    }

}
