/*
 * Turns a BookChannelFragment into a function of View and ChannelRegionData.Section, so a section
 * "more" tap passed through it is forwarded to the fragment's onClickReginMoreClick.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor gives Section as ChannelRegionData$Section, the nested class's JVM name, with the
 * dollar escaped in the string literal.
 */
internal class OnRegionMoreClickRef3(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onClickReginMoreClick",
        "onClickReginMoreClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelRegionData\$Section;)V",
        0
    ), Function2<View, ChannelRegionData.Section, Any?> {
    /**
     * The receiver is cast on every call, so a receiver of the wrong type throws only when a tap
     * arrives.
     */
    override fun invoke(view: View, section: ChannelRegionData.Section) {
        (receiver as BookChannelFragment).onClickReginMoreClick(view, section)
    }
}
