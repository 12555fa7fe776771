/*
 * Handles each purchase state from a subscription flow by showing or hiding a shared progress
 * dialog and reporting the outcome to the RechargeViewProvider it was built with. Completed shows
 * the dialog and Idle hides it. Failed hides the dialog and then branches on its status. A success
 * status calls onSubscribeSuccess. Otherwise the collector may show a repeated-payment dialog,
 * then reports false to onPurchaseFinished and hands the status to RechargeResultHandler. Any
 * other state is ignored.
 */
package com.torbedor.readnovel.wallet.impl.view

import log.Logger
import app.payment.RechargeResultHandler
import app.res.ColorIds
import billing.PurchaseState
import kotlinx.coroutines.flow.FlowCollector
import reader.dialog.DialogManagerProvider

internal class SubscribeResultCollector(
    private val provider: RechargeViewProvider
) : FlowCollector<PurchaseState> {
    override suspend fun emit(value: PurchaseState) {
        when (value) {
            is PurchaseState.Completed -> {
                // When no DialogManagerProvider instance exists, the safe call skips this show,
                // and the hide calls below are skipped the same way.
                DialogManagerProvider.instOrNull()?.showCommonProgressDialog(provider.initInfo.fragment.activity, "read_sub", ColorIds.colorUpperV, ColorIds.colorUpperW)
            }

            is PurchaseState.Idle -> {
                DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
            }

            is PurchaseState.Failed -> {
                DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()

                if (value.status.isSuccess()) {
                    // chapIndex is zero-based, so an index of 0 is logged as chapter 1.
                    Logger.d("RechargeViewProvider", "第【${provider.initInfo.chapIndex + 1}】章  订阅成功, 订阅结果码：${value.status.code}")
                    provider.onSubscribeSuccess()
                } else {
                    Logger.d("RechargeViewProvider", "第【${provider.initInfo.chapIndex + 1}】章  订阅失败, 订阅结果码：${value.status.code}")
                    if (value.status.isRepeatedPayment()) {
                        // With no attached activity, the repeated-payment dialog is skipped, but
                        // the failure callbacks below still run.
                        provider.initInfo.fragment.activity?.also {
                            provider.viewModel.showRepeatedPaymentDialog(it, provider.initInfo.fragment.childFragmentManager)
                        }
                    }

                    provider.initInfo.onPurchaseFinished?.invoke(false, 5)
                    // Handle subscribe failure
                    RechargeResultHandler.onSubscribeFail(provider.initInfo.fragment.activity, provider.coinPackModel, value.status)
                }
            }

            else -> Unit
        }
    }
}
