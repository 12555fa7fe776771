/*
 * Makes a BookChannelFragment callable as a (View, ChannelRegionData.Section) -> Unit function, so
 * section "more" taps reach its onClickReginMoreClick through a value that hides the fragment
 * type.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The nested Section class appears as ChannelRegionData$Section in the descriptor, with the dollar
 * sign escaped so that Kotlin does not treat it as a template.
 */
internal class OnRegionMoreClickRef4(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onClickReginMoreClick",
        "onClickReginMoreClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelRegionData\$Section;)V",
        0
    ), Function2<View, ChannelRegionData.Section, Any?> {
    /**
     * Each call casts the receiver to BookChannelFragment and forwards the view and section
     * unchanged.
     */
    override fun invoke(view: View, section: ChannelRegionData.Section) {
        (receiver as BookChannelFragment).onClickReginMoreClick(view, section)
    }
}
