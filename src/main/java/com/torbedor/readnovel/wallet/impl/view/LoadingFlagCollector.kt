/*
 * Shows checkBoxSecond when the flow emits true and removes it from the layout (GONE) on false,
 * then has the provider recompute content padding after every emission.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

internal class LoadingFlagCollector(private val provider: RechargeViewProvider) :FlowCollector<Boolean>{
    /**
     * Collects the value emitted by the upstream.
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            provider.viewBinding.checkBoxSecond.visibility = View.VISIBLE
        } else {
            provider.viewBinding.checkBoxSecond.visibility = View.GONE
        }
        provider.updateContentPadding()
    }
}
