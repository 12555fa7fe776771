/*
 * Picks a renderer class for a channel category, deciding from the item's categoryType field only,
 * never from the Int argument.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import app.store.channel.CategoryBookAdapter
import app.store.channel.CategoryAdapter
import app.store.channel.CategoryTabAdapter
import app.store.channel.TagTabAdapter
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import kotlin.reflect.KClass

// Maps a category's type code to the class that renders it.
internal object CategoryClassResolver : Function2<Int, ChannelCategoryDataUI, KClass<*>> {
    override fun invoke(p1: Int, p2: ChannelCategoryDataUI): KClass<*> {
        return when (p2.categoryType) {
            3403 -> TagTabAdapter::class
            3404 -> CategoryAdapter::class
            3405 -> CategoryBookAdapter::class
            else -> CategoryTabAdapter::class
        }
    }
}
