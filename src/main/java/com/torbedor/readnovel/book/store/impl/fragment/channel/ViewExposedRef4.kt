/*
 * Adapts the fragment's onViewExposed into a (View, ExposedSource) function object, passing both
 * arguments through unchanged.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposedRef4(
    private val fragment: BookChannelFragment,
) : (View, ExposedSource) -> Unit {
    override fun invoke(v: View, source: ExposedSource) {
        fragment.onViewExposed(v, source)
    }
}
