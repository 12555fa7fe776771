/*
 * Drives the recharge panel from a flow of RechargeState values by switching which layouts in the
 * shared binding are visible. Error, Idle and Loading keep contentLayout on screen. They differ
 * only in whether the loading image or the note and price texts show. Success hides contentLayout,
 * shows listLayout, binds the optional pay-method list and replaces the adapter items. Every view,
 * the view model and the mutex come from the RechargeViewProvider passed in.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.view.View
import app.res.StringIds
import consumption.RechargeState
import kotlinx.coroutines.flow.FlowCollector

internal class RechargeStateCollector(private val provider: RechargeViewProvider) : FlowCollector<RechargeState> {

    override suspend fun emit(state: RechargeState) {
        when (state) {
            is RechargeState.Error -> {
                provider.viewBinding.listLayout.visibility = View.GONE
                provider.viewBinding.contentLayout.visibility = View.VISIBLE
                provider.viewBinding.loadingImage.visibility = View.GONE
                provider.viewBinding.noteText.visibility = View.VISIBLE
                provider.viewBinding.priceText.visibility = View.VISIBLE
                // A null or blank errorMsg falls back to the default error string. If the fragment
                // has no context, the note text is set to null and shows nothing.
                provider.viewBinding.noteText.text =
                    state.errorMsg?.takeIf { it.isNotBlank() } ?: provider.initInfo.fragment.context?.getString(
                        StringIds.defaultErrorText
                    )
            }

            is RechargeState.Idle -> {
                provider.viewBinding.listLayout.visibility = View.GONE
                provider.viewBinding.contentLayout.visibility = View.VISIBLE
                provider.viewBinding.loadingImage.visibility = View.VISIBLE
                provider.viewBinding.noteText.visibility = View.GONE
                provider.viewBinding.priceText.visibility = View.GONE
            }

            is RechargeState.Loading -> {
                provider.viewBinding.listLayout.visibility = View.GONE
                provider.viewBinding.contentLayout.visibility = View.VISIBLE
                provider.viewBinding.loadingImage.visibility = View.GONE
                provider.viewBinding.noteText.visibility = View.VISIBLE
                provider.viewBinding.priceText.visibility = View.VISIBLE
                provider.viewBinding.noteText.text = provider.initInfo.fragment.context?.getString(StringIds.loadingStateText)
            }


            is RechargeState.Success -> {
                // A Success with null data returns before any view changes, so the panel keeps
                // whatever the previous state showed.
                val list = state.data ?: return
                // The pay-data callback gets the data manager's originalData, not the list handed
                // to the adapter below.
                provider.viewModel.dataManager.originalData?.let { provider.initInfo.onPayDataUpdate?.invoke(it) }

                // The list is hidden first, so a null payMethodListUI leaves no pay-method list
                // from an earlier Success on screen.
                provider.viewBinding.payMethodList.visibility = View.GONE
                (provider.viewModel.payMethodListUI)?.let {
                    provider.viewBinding.payMethodList.visibility = View.VISIBLE
                    provider.viewBinding.payMethodList.bindData(it,
                            provider.viewModel,
                            onPayMethodClick = provider::onPayMethodClick,
                            onPayMethodExpandedClicked = provider::trackMorePayMethodsClick,
                            viewExposedListener = provider::exposeRechargeView,
                    )
                }

                provider.viewBinding.contentLayout.visibility = View.GONE
                provider.viewBinding.listLayout.visibility = View.VISIBLE
                provider.updateContentPadding()
                // The adapter items are only replaced while holding the provider's mutex
                provider.mutex.lock()
                // The finally block releases the mutex even if setItems or the refresh throws.
                // Without it, the next Success would suspend forever in lock().
                try {
                    provider.rechargeAdapter.items = list
                    provider.rechargeAdapter.notifyDataSetChanged()
                } finally {
                    provider.mutex.unlock()
                }
            }
            else -> Unit
        }
    }
}
