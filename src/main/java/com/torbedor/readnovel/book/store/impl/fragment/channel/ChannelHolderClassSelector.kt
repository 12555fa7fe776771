/*
 * Chooses the delegate class that renders a channel entry, as a two-argument function that takes a
 * position and a BannerItem2 and returns a KClass.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import com.torbedor.readnovel.book.store.impl.model.BannerItem2
import app.store.channel.BannerDelegate
import delegate.ChannelDefaultDelegate
import app.store.channel.NewGroupAdapter
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KClass

// Picks the view holder class for a channel item from its style.
internal object ChannelHolderClassSelector :
    Lambda<KClass<*>>(2), Function2<Int, BannerItem2, KClass<*>> {
    /**
     * The position is never read, so the same item gets the same class wherever it sits.
     */
    override fun invoke(position: Int, data: BannerItem2): KClass<*> {
        // Matching is exact and case-sensitive: "banner_abroad" gives BannerDelegate, "ad_menu_os"
        // gives NewGroupAdapter, and any other value, such as "Banner_Abroad", falls through to
        // ChannelDefaultDelegate.
        return when (data.data.style) {
            "banner_abroad" -> BannerDelegate::class
            "ad_menu_os" -> NewGroupAdapter::class
            else -> ChannelDefaultDelegate::class
        }
    }
}
