/*
 * Makes a DiscoverChannelViewModel usable as a (View, ChannelBook) -> Unit click callback; invoke
 * sends the clicked view and its book straight to onBookClick.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import discover.channel.DiscoverChannelViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The owner class is the view model, so a receiver of any other type passes construction but
 * cannot be invoked.
 */
internal class OnBookClickRef4(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        DiscoverChannelViewModel::class.java,
        "onBookClick",
        "onBookClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelBook;)V",
        0
    ), Function2<View, ChannelBook, Any?> {
    /**
     * Arguments are forwarded as given, after the receiver is cast to DiscoverChannelViewModel.
     */
    override fun invoke(view: View, book: ChannelBook) {
        (receiver as DiscoverChannelViewModel).onBookClick(view, book)
    }
}
