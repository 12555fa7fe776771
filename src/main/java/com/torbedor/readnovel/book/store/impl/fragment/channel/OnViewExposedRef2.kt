/*
 * Holds a BookChannelFragment as the bound receiver of a two-argument function, whose invoke
 * passes the exposed view and its ExposedSource directly to the fragment's onViewExposed.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor gives onViewExposed View and ExposedSource parameters and a void return, the same
 * shape as invoke.
 */
internal class OnViewExposedRef2(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onViewExposed",
        "onViewExposed(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V",
        0
    ), Function2<View, ExposedSource, Any?> {
    /**
     * If the receiver is not a BookChannelFragment, the cast here throws.
     */
    override fun invoke(view: View, exposedSource: ExposedSource) {
        (receiver as BookChannelFragment).onViewExposed(view, exposedSource)
    }
}
