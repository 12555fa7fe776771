/*
 * Binds a BookChannelFragment into a two-argument exposure callback, whose invoke reports the
 * exposed view and its ExposedSource to the fragment's onViewExposed without changing either.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor matches invoke's parameter order, View then ExposedSource, and its void return.
 */
internal class OnViewExposedRef7(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onViewExposed",
        "onViewExposed(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V",
        0
    ), Function2<View, ExposedSource, Any?> {
    /**
     * A receiver that is not a BookChannelFragment throws at this cast when an exposure is
     * reported.
     */
    override fun invoke(view: View, exposedSource: ExposedSource) {
        (receiver as BookChannelFragment).onViewExposed(view, exposedSource)
    }
}
