/*
 * Calls forceExpose on every entry in a successful load's channel data, as a suspend function
 * whose coroutine scope is unused.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import com.torbedor.base.api.LoadResult
import com.torbedor.readnovel.book.store.impl.model.ChannelData
import kotlinx.coroutines.CoroutineScope

internal class ForceExposeSuspend(
    private val success: LoadResult.Success,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast requires success.data to be a ChannelData, and any other type throws
        // ClassCastException; an empty dataList does nothing.
        val channelData = success.data as ChannelData
        val uiList = channelData.dataList
        for (i in uiList) {
            // 确认下曝光数据
            i.forceExpose()
        }
    }
}
