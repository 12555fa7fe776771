/*
 * Binds a BookChannelFragment into a (View, ChannelRankDataUI) -> Unit function whose invoke calls
 * the fragment's onReginMoreClick, a different method from the section-based
 * onClickReginMoreClick.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.view.View
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The descriptor names onReginMoreClick with View and ChannelRankDataUI parameters, so the rank
 * data type must match exactly.
 */
internal class OnRankMoreClickRef(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        BookChannelFragment::class.java,
        "onReginMoreClick",
        "onReginMoreClick(Landroid/view/View;Lcom/torbedor/readnovel/book/store/impl/model/ChannelRankDataUI;)V",
        0
    ), Function2<View, ChannelRankDataUI, Any?> {
    /**
     * The rank data reaches the fragment unchanged, after a per-call receiver cast.
     */
    override fun invoke(view: View, rankData: ChannelRankDataUI) {
        (receiver as BookChannelFragment).onReginMoreClick(view, rankData)
    }
}
