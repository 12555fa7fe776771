/*
 * Adapts the view model's onBookClick into a (View, ChannelBook) function object, forwarding the
 * clicked view and book unchanged.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import discover.channel.DiscoverChannelViewModel
import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

internal class BookClickRef3(
    private val viewModel: DiscoverChannelViewModel,
) : (View, ChannelBook) -> Unit {
    override fun invoke(v: View, book: ChannelBook) {
        viewModel.onBookClick(v, book)
    }
}
