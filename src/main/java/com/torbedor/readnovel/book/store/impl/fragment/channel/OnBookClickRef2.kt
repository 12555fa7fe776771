/*
 * Wraps a DiscoverChannelViewModel as a (View, ChannelBook) -> Unit function, so callers that hold
 * only this function can report book clicks; invoke forwards the clicked view and book to
 * onBookClick.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import discover.channel.DiscoverChannelViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 matches invoke's two parameters, and the descriptor names onBookClick on the view model
 * class.
 */
internal class OnBookClickRef2(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        DiscoverChannelViewModel::class.java,
        "onBookClick",
        "onBookClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelBook;)V",
        0
    ), Function2<View, ChannelBook, Any?> {
    /**
     * The receiver must be a DiscoverChannelViewModel, or this cast throws when a click arrives.
     */
    override fun invoke(view: View, book: ChannelBook) {
        (receiver as DiscoverChannelViewModel).onBookClick(view, book)
    }
}
