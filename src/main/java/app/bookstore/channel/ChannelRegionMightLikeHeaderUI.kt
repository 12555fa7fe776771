/*
 * Wraps region data as a header row for list diffing. Both checks reject null and any other row
 * type, and otherwise defer to the wrapped data's comparison.
 */
package app.bookstore.channel

import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData

data class ChannelRegionMightLikeHeaderUI(
    override val data: ChannelRegionData
) : DiffItem {

    override fun areContentsTheSame(other: Any?): Boolean {
        if (other == null) return false
        // The type check stops a title row on the same data from matching this header.
        if (other !is ChannelRegionMightLikeHeaderUI) return false
        return data.areContentsTheSame(other)
    }

    override fun areItemsTheSame(other: Any?): Boolean {
        if (other == null) return false
        if (other !is ChannelRegionMightLikeHeaderUI) return false
        return data.areItemsTheSame(other)
    }

}
