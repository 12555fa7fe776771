package app.bookstore.channel

import com.torbedor.readnovel.book.store.impl.model.ChannelVipData

/**
 * Wraps VIP channel data. Both diff checks always return false, so a diff never treats this row as
 * the same item or as unchanged.
 */
data class ChannelVipUI(
    override val data: ChannelVipData
)  : DiffItem {

    override fun areContentsTheSame(other: Any?): Boolean = false

    override fun areItemsTheSame(other: Any?): Boolean = false

}
