/*
 * Reacts to each purchase state from a flow by driving the common progress dialog and the
 * fragment's follow-up work. Completed shows the dialog, Idle hides it, and Failed hides it and
 * then branches on the status it carries. Every provider is fetched with instOrNull, so when one
 * is absent its step is skipped silently.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import billing.PurchaseState
import kotlinx.coroutines.flow.FlowCollector
import payprovider.PayDetainmentProvider
import payprovider.VipProvider
import reader.dialog.DialogManagerProvider
import app.res.ColorIds

internal class PaymentStatusCollector(
    private val fragment: BookChannelFragment,
) : FlowCollector<PurchaseState> {
    override suspend fun emit(state: PurchaseState) {
        if (state is PurchaseState.Completed) {
            DialogManagerProvider.instOrNull()?.showCommonProgressDialog(
                fragment.activity, "recharge",
                ColorIds.colorUpperV, ColorIds.colorUpperW
            )
        } else if (state is PurchaseState.Idle) {
            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
        } else if (state is PurchaseState.Failed) {
            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
            // A Failed state can still carry a success status, so success handling happens in this
            // branch: reload the data, report VIP success, then track the payment.
            if (state.status.isSuccess()) {
                fragment.reloadData()
                val paySuccessProvider = PayDetainmentProvider.instOrNull()
                // The second argument is true only when payMethod is 45 and a VIP provider exists
                // that allows the cancel-rules dialog; a missing provider counts as false.
                paySuccessProvider?.onVipSuccess(
                    true,
                    state.payMethod == 45
                            && VipProvider.instOrNull()?.canShowVipCancelRulesDialog(false) == true,
                    fragment.childFragmentManager
                )
                fragment.trackPaySuccess()
            } else {
                if (state.status.isRepeatedPayment()) {
                    // The repeated-payment dialog is skipped when the fragment has no activity,
                    // but onVipFail below still runs and receives that null activity.
                    fragment.activity?.let { activity ->
                        fragment.channelViewModel.showRepeatedPaymentDialog(activity, fragment.childFragmentManager)
                    }
                }
                PayDetainmentProvider.instOrNull()?.onVipFail(fragment.activity, state.status);
            }
        }
    }
}
