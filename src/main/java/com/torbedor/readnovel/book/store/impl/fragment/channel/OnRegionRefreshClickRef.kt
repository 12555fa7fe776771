/*
 * Binds a DiscoverChannelViewModel, not the fragment, as the target for region refresh taps:
 * invoke forwards the view and its ChannelRegionData.Section to the view model's
 * onClickRegionRefresh.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import discover.channel.DiscoverChannelViewModel
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor uses the nested-class form ChannelRegionData$Section, escaped, and a void return.
 */
internal class OnRegionRefreshClickRef(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        DiscoverChannelViewModel::class.java,
        "onClickRegionRefresh",
        "onClickRegionRefresh(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelRegionData\$Section;)V",
        0
    ), Function2<View, ChannelRegionData.Section, Any?> {
    /**
     * A receiver of any type other than DiscoverChannelViewModel throws at this cast when a
     * refresh is tapped.
     */
    override fun invoke(view: View, section: ChannelRegionData.Section) {
        (receiver as DiscoverChannelViewModel).onClickRegionRefresh(view, section)
    }
}
