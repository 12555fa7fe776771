/*
 * Wraps region data as a title row. Both diff checks reject null and other row types, and
 * otherwise defer to the wrapped data's comparison.
 */
package app.bookstore.channel

import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData

data class ChannelRegionTitleUI(
    override val data: ChannelRegionData
) : DiffItem {

    override fun areContentsTheSame(other: Any?): Boolean {
        if (other == null) return false
        if (other !is ChannelRegionTitleUI) return false
        return data.areContentsTheSame(other)
    }

    override fun areItemsTheSame(other: Any?): Boolean {
        if (other == null) return false
        if (other !is ChannelRegionTitleUI) return false
        return data.areItemsTheSame(other)
    }

}
