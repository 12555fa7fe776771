/*
 * Lets a BookChannelFragment receive section "more" taps through a (View,
 * ChannelRegionData.Section) -> Unit function; each invoke calls the fragment's
 * onClickReginMoreClick once with the same view and section.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The method name and descriptor point at onClickReginMoreClick, and the nested Section type
 * appears in its JVM form with an escaped dollar sign.
 */
internal class OnRegionMoreClickRef2(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onClickReginMoreClick",
        "onClickReginMoreClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelRegionData\$Section;)V",
        0
    ), Function2<View, ChannelRegionData.Section, Any?> {
    /**
     * The cast to BookChannelFragment is checked on each call, and nothing is returned beyond
     * Unit.
     */
    override fun invoke(view: View, section: ChannelRegionData.Section) {
        (receiver as BookChannelFragment).onClickReginMoreClick(view, section)
    }
}
