/*
 * Implements ClickEventTracker by passing all four arguments (view, Int, BannerItem and String)
 * unchanged to the fragment's onDiamondClick.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.banner.BannerItem
import event.ClickEventTracker

internal class DiamondClickRef(private val receiver: BookChannelFragment) : ClickEventTracker {
    override fun invoke(view: View, position: Int, bannerItem: BannerItem, itemName: String) {
        receiver.onDiamondClick(view, position, bannerItem, itemName)
    }
}
