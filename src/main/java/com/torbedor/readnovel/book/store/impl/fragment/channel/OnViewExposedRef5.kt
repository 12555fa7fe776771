/*
 * Packages a BookChannelFragment's onViewExposed as a two-argument function, so an exposed view
 * and its ExposedSource can be reported through the function type alone.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The bound receiver given here is the fragment that every exposure reaches through invoke.
 */
internal class OnViewExposedRef5(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onViewExposed",
        "onViewExposed(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V",
        0
    ), Function2<View, ExposedSource, Any?> {
    /**
     * A null or non-fragment receiver fails only here, when the first exposure is reported.
     */
    override fun invoke(view: View, exposedSource: ExposedSource) {
        (receiver as BookChannelFragment).onViewExposed(view, exposedSource)
    }
}
