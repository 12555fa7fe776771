/*
 * Invoking this function calls the held fragment's onViewExposed with the same view and exposure
 * source, adding nothing.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposedRefThree(private val receiver: BookChannelFragment) : Function2<View, ExposedSource, Unit> {
    override fun invoke(view: View, exposedSource: ExposedSource) {
        receiver.onViewExposed(view, exposedSource)
    }
}
