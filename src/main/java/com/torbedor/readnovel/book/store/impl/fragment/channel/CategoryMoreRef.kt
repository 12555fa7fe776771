/*
 * Adapts the fragment's onCategoryMoreListener into a (View, ChannelCategoryDataUI) function
 * object, forwarding the view and category data unchanged.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI

internal class CategoryMoreRef(
    private val fragment: BookChannelFragment,
) : (View, ChannelCategoryDataUI) -> Unit {
    override fun invoke(v: View, data: ChannelCategoryDataUI) {
        fragment.onCategoryMoreListener(v, data)
    }
}
