/*
 * Binds a DiscoverChannelViewModel into a (View, ChannelBook) -> Unit function, so a book-click
 * handler can be given to view code that only knows the function type; each invoke calls the view
 * model's onBookClick.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import discover.channel.DiscoverChannelViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The owner class and the descriptor name the view model's onBookClick, taking a View and a
 * ChannelBook and returning void.
 */
internal class OnBookClickRef(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        DiscoverChannelViewModel::class.java,
        "onBookClick",
        "onBookClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelBook;)V",
        0
    ), Function2<View, ChannelBook, Any?> {
    /**
     * The receiver cast runs on each click, and the view and book pass through unchanged.
     */
    override fun invoke(view: View, book: ChannelBook) {
        (receiver as DiscoverChannelViewModel).onBookClick(view, book)
    }
}
