/*
 * Turns the fragment's onViewExposed into a function object; each invoke passes its view and
 * source through without change.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposedRefFour(private val receiver: BookChannelFragment) : Function2<View, ExposedSource, Unit> {
    override fun invoke(view: View, exposedSource: ExposedSource) {
        receiver.onViewExposed(view, exposedSource)
    }
}
