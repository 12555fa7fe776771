/*
 * Turns a BookChannelFragment into a (View, ChannelRegionData.Section) -> Unit function; invoke
 * passes the tapped view and its section to the fragment's onClickReginMoreClick.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor writes Section as ChannelRegionData$Section, its JVM nested-class name, with the
 * dollar sign escaped inside the Kotlin string.
 */
internal class OnRegionMoreClickRef(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onClickReginMoreClick",
        "onClickReginMoreClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelRegionData\$Section;)V",
        0
    ), Function2<View, ChannelRegionData.Section, Any?> {
    /**
     * The section reaches the fragment unchanged, and the receiver cast happens on each call.
     */
    override fun invoke(view: View, section: ChannelRegionData.Section) {
        (receiver as BookChannelFragment).onClickReginMoreClick(view, section)
    }
}
