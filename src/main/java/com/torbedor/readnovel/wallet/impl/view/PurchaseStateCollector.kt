/*
 * Maps purchase states onto the shared progress dialog and the provider's purchase handling.
 * Completed opens the progress dialog, and Failed and Idle close it. Failed then branches on its
 * status. A success status goes to onPurchaseSuccess. Otherwise the code logs, may offer the
 * repeated-payment dialog, reports false to onPurchaseFinished and passes the status to
 * RechargeResultHandler. Every dialog call is skipped when DialogManagerProvider has no instance.
 */
package com.torbedor.readnovel.wallet.impl.view

import app.res.ColorIds
import billing.PurchaseState
import log.Logger
import kotlinx.coroutines.flow.FlowCollector
import app.payment.RechargeResultHandler
import reader.dialog.DialogManagerProvider

internal class PurchaseStateCollector(private val provider: RechargeViewProvider) : FlowCollector<PurchaseState> {
    override suspend fun emit(purchaseState: PurchaseState) {
        when (purchaseState) {
            is PurchaseState.Completed -> {
                DialogManagerProvider.instOrNull()?.showCommonProgressDialog(provider.initInfo.fragment.activity, "read_recharge", ColorIds.progressDialogPrimary, ColorIds.progressDialogSecondary)
            }

            is PurchaseState.Failed -> {
                DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()

                if (purchaseState.status.isSuccess()) {
                    // The logged chapter is chapIndex + 1, so index 0 is written as 1, followed by
                    // the status code.
                    Logger.d("RechargeViewProvider", "\u7b2c\u3010${provider.initInfo.chapIndex + 1}\u3011\u7ae0  \u652f\u4ed8\u6210\u529f, \u652f\u4ed8\u7ed3\u679c\u7801\uff1a${purchaseState.status.code}")

                    provider.onPurchaseSuccess()
                } else {
                    Logger.d("RechargeViewProvider", "\u7b2c\u3010${provider.initInfo.chapIndex + 1}\u3011\u7ae0  \u652f\u4ed8\u5931\u8d25, \u652f\u4ed8\u7ed3\u679c\u7801\uff1a${purchaseState.status.code}")
                    // The repeated-payment dialog needs an attached activity. Without one it is
                    // skipped, but the failure is still reported below.
                    if (purchaseState.status.isRepeatedPayment()) {
                        provider.initInfo.fragment.activity?.let {
                            provider.viewModel.showRepeatedPaymentDialog(it, provider.initInfo.fragment.childFragmentManager)
                        }
                    }
                    provider.initInfo.onPurchaseFinished?.invoke(false, 1)
                    RechargeResultHandler.onRechargeFail(provider.initInfo.fragment.context, purchaseState.status)
                }
            }

            is PurchaseState.Idle -> DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
            is PurchaseState.Processing -> Unit

        }
    }
}
