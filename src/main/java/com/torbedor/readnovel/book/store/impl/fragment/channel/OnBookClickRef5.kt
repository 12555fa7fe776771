/*
 * Presents a DiscoverChannelViewModel as a (View, ChannelBook) -> Unit function, so a book click
 * passed to it becomes one onBookClick call on the bound view model.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import discover.channel.DiscoverChannelViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2, the owner class and the descriptor together identify onBookClick(View, ChannelBook) on
 * the view model.
 */
internal class OnBookClickRef5(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        DiscoverChannelViewModel::class.java,
        "onBookClick",
        "onBookClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelBook;)V",
        0
    ), Function2<View, ChannelBook, Any?> {
    /**
     * The view and book are passed through as given, after the receiver is cast.
     */
    override fun invoke(view: View, book: ChannelBook) {
        (receiver as DiscoverChannelViewModel).onBookClick(view, book)
    }
}
