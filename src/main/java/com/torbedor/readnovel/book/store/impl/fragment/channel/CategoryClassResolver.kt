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
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import kotlin.reflect.KClass

// Maps a category's type code to the class that renders it.
internal object CategoryClassResolver : Function2<Int, ChannelCategoryDataUI, KClass<*>> {
    override fun invoke(position: Int, data: ChannelCategoryDataUI): KClass<*> {
        return when (data.categoryType) {
            ChannelRegionData.REGION_TYPE_TAG -> TagTabAdapter::class
            ChannelRegionData.REGION_TYPE_DATA -> CategoryAdapter::class
            ChannelRegionData.REGION_TYPE_DATA_SIMPLE -> CategoryBookAdapter::class
            else -> CategoryTabAdapter::class
        }
    }
}
