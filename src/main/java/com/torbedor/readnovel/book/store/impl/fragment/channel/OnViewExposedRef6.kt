/*
 * Wraps a BookChannelFragment so that its onViewExposed can be stored and called as a (View,
 * ExposedSource) -> Unit value by code that does not know the fragment.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2 and the descriptor match the fragment's onViewExposed(View, ExposedSource) returning
 * void.
 */
internal class OnViewExposedRef6(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onViewExposed",
        "onViewExposed(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V",
        0
    ), Function2<View, ExposedSource, Any?> {
    /**
     * Each call casts the receiver and passes both arguments through unchanged.
     */
    override fun invoke(view: View, exposedSource: ExposedSource) {
        (receiver as BookChannelFragment).onViewExposed(view, exposedSource)
    }
}
