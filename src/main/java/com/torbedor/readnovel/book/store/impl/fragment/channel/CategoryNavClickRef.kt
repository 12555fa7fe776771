/*
 * Adapts the view model's onCategoryNavClick into a (View, Int, ChannelCategoryDataUI) function
 * object, forwarding the view, clicked position and category data unchanged.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import discover.channel.DiscoverChannelViewModel
import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI

internal class CategoryNavClickRef(
    private val viewModel: DiscoverChannelViewModel,
) : (View, Int, ChannelCategoryDataUI) -> Unit {
    override fun invoke(view: View, position: Int, data: ChannelCategoryDataUI) {
        viewModel.onCategoryNavClick(view, position, data)
    }
}
