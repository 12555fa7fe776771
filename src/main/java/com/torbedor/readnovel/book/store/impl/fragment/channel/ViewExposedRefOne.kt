/*
 * Wraps a fragment so a (View, ExposedSource) callback forwards each exposure straight to its
 * onViewExposed handler.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposedRefOne(private val receiver: BookChannelFragment) : Function2<View, ExposedSource, Unit> {
    override fun invoke(view: View, exposedSource: ExposedSource) {
        receiver.onViewExposed(view, exposedSource)
    }
}
