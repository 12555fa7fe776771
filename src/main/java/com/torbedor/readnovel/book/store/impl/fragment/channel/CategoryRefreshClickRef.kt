/*
 * Adapts the view model's onCategoryDataRefreshClickListener into a (View, ChannelCategoryDataUI)
 * function object, forwarding the view and category data unchanged.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import discover.channel.DiscoverChannelViewModel
import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI

internal class CategoryRefreshClickRef(
    private val viewModel: DiscoverChannelViewModel,
) : (View, ChannelCategoryDataUI) -> Unit {
    override fun invoke(view: View, data: ChannelCategoryDataUI) {
        viewModel.onCategoryDataRefreshClickListener(view, data)
    }
}
