/*
 * Forwards book clicks to DiscoverChannelViewModel.onBookClick; p0 is the view and p1 the
 * ChannelBook, passed in the same order.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import discover.channel.DiscoverChannelViewModel

internal class BookClickRef(private val receiver: DiscoverChannelViewModel) : Function2<View, ChannelBook, Unit> {
    override fun invoke(p0: View, p1: ChannelBook) {
        receiver.onBookClick(p0, p1)
    }
}
