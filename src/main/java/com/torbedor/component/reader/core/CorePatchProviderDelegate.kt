package com.torbedor.component.reader.core

import com.torbedor.component.reader.api.ICorePatchProvider

/**
 * The engine's event callback: page changes go to onPageChange as well as to the provider, which
 * answers everything else.
 */
class CorePatchProviderDelegate(
    private val onPageChange: (Int, Int, Int, Int, Int) -> Unit,
    private val provider: ICorePatchProvider
) : ICorePatchProvider by provider {

    override fun onPageEventChange(pageEventType: Int, pagePosition: Int, total: Int, readTime: Int, cur: Int) {
        onPageChange(pageEventType, pagePosition, total, readTime, cur)
        provider.onPageEventChange(pageEventType, pagePosition, total, readTime, cur)
    }
}
