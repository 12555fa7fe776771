/*
 * Binds DiscoverChannelViewModel's category refresh handler as a (View, ChannelCategoryDataUI)
 * function so a view and its category data reach the view model unchanged.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import discover.channel.DiscoverChannelViewModel

internal class CategoryRefreshClickRef2(private val receiver: DiscoverChannelViewModel) : Function2<View, ChannelCategoryDataUI, Unit> {
    override fun invoke(view: View, channelCategoryDataUI: ChannelCategoryDataUI) {
        receiver.onCategoryDataRefreshClickListener(view, channelCategoryDataUI)
    }
}
