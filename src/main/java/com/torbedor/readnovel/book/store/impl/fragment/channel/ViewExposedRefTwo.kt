/*
 * Lets a BookChannelFragment serve as a (View, ExposedSource) function; every call is passed
 * unchanged to onViewExposed.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.ExposedSource

internal class ViewExposedRefTwo(private val receiver: BookChannelFragment) : Function2<View, ExposedSource, Unit> {
    override fun invoke(view: View, exposedSource: ExposedSource) {
        receiver.onViewExposed(view, exposedSource)
    }
}
