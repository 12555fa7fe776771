/*
 * Adapts a BookChannelFragment to the (View, ExposedSource) -> Unit function type, so exposure
 * events reported through it reach the fragment's onViewExposed with both arguments unchanged.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The reference is bound, so the fragment given as receiver is the one that every call reaches.
 */
internal class OnViewExposedRef3(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onViewExposed",
        "onViewExposed(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V",
        0
    ), Function2<View, ExposedSource, Any?> {
    /**
     * The cast is repeated on each call, and the call returns Unit whatever onViewExposed does.
     */
    override fun invoke(view: View, exposedSource: ExposedSource) {
        (receiver as BookChannelFragment).onViewExposed(view, exposedSource)
    }
}
