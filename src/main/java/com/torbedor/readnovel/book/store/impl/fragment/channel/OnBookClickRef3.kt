/*
 * Presents a DiscoverChannelViewModel as a (View, ChannelBook) -> Unit callback, so every book
 * click passed through it becomes one call to the view model's onBookClick with the same
 * arguments.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import discover.channel.DiscoverChannelViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor fixes the parameter order as View first and ChannelBook second, the same as
 * invoke.
 */
internal class OnBookClickRef3(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        DiscoverChannelViewModel::class.java,
        "onBookClick",
        "onBookClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelBook;)V",
        0
    ), Function2<View, ChannelBook, Any?> {
    /**
     * The receiver is cast on every click, not once when the reference is built.
     */
    override fun invoke(view: View, book: ChannelBook) {
        (receiver as DiscoverChannelViewModel).onBookClick(view, book)
    }
}
