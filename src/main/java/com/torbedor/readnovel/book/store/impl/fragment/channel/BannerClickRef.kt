/*
 * Turns DiscoverChannelViewModel.onBannerClick into a (View, BannerItem) function, forwarding the
 * view and banner item in that order with no extra handling.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.base.banner.BannerItem
import discover.channel.DiscoverChannelViewModel

internal class BannerClickRef(private val receiver: DiscoverChannelViewModel) : Function2<View, BannerItem, Unit> {
    override fun invoke(trackView: View, banner: BannerItem) {
        receiver.onBannerClick(trackView, banner)
    }
}
