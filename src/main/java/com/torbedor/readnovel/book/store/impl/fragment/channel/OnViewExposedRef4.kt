/*
 * Exposes a BookChannelFragment's onViewExposed as a plain two-argument function value, so code
 * that reports a shown view and its ExposedSource needs no reference to the fragment type.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The owner class, the name and the descriptor all point at the fragment's onViewExposed(View,
 * ExposedSource).
 */
internal class OnViewExposedRef4(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onViewExposed",
        "onViewExposed(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V",
        0
    ), Function2<View, ExposedSource, Any?> {
    /**
     * Both arguments are forwarded as given, after the receiver is cast to BookChannelFragment.
     */
    override fun invoke(view: View, exposedSource: ExposedSource) {
        (receiver as BookChannelFragment).onViewExposed(view, exposedSource)
    }
}
