/*
 * Lets a BookChannelFragment be passed as a (View, ExposedSource) -> Unit function: invoke sends
 * each exposure straight to the fragment's onViewExposed.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 2, the bound receiver, the owner class, the method name and its JVM descriptor describe
 * the target, and the descriptor's parameter types match invoke.
 */
internal class OnViewExposedRef(receiver: Any?) :
    FunctionReferenceImpl(2, receiver, BookChannelFragment::class.java, "onViewExposed", "onViewExposed(Landroid/view/View;Lcom/torbedor/base/ExposedSource;)V", 0),
    Function2<View, ExposedSource, Any?> {
    /**
     * The receiver is cast on every call, so a receiver that is null or of another type fails
     * here, not at construction.
     */
    override fun invoke(view: View, exposedSource: ExposedSource) {
        (receiver as BookChannelFragment).onViewExposed(view, exposedSource)
    }
}
