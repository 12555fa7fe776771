/*
 * Forwards book clicks to DiscoverChannelViewModel.onBookClick; view is the view and book the
 * ChannelBook, passed in the same order.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import discover.channel.DiscoverChannelViewModel

internal class BookClickRef(private val receiver: DiscoverChannelViewModel) : Function2<View, ChannelBook, Unit> {
    override fun invoke(view: View, book: ChannelBook) {
        receiver.onBookClick(view, book)
    }
}
