/*
 * Computes the DiffUtil result between the items the adapter currently shows and the new uiList,
 * using the fragment's DiffCallback, as a suspend function taking a coroutine scope.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import androidx.recyclerview.widget.DiffUtil
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.readnovel.book.store.impl.model.ChannelData
import kotlinx.coroutines.CoroutineScope

// 计算适配器当前列表与新 uiList 之间的差异
internal class UiListDiffLambda(
    private val fragment: BookChannelFragment,
    private val adapter: MultiTypeAdapter,
    private val data: ChannelData,
) : suspend (CoroutineScope) -> DiffUtil.DiffResult? {
    override suspend fun invoke(scope: CoroutineScope): DiffUtil.DiffResult? {
        // The scope is unused and a result is always returned, never null; the diff runs on
        // whichever thread invokes this.
        return DiffUtil.calculateDiff(fragment.ChannelDiffCallback(adapter.items, data.uiList, false))
    }
}
