/*
 * Handles VIP purchase states the same way as the subscription collector. Completed shows a
 * progress dialog tagged "read_vip", Idle hides it, and Failed hides it before checking the
 * status. A success status passes the purchase's payMethod to onVipPurchaseSuccess. A failure may
 * show a repeated-payment dialog, then reports false to onPurchaseFinished and passes the status
 * to RechargeResultHandler.onVipFail. That call takes no coin pack model.
 */
package com.torbedor.readnovel.wallet.impl.view

import log.Logger
import app.payment.RechargeResultHandler
import app.res.ColorIds
import billing.PurchaseState
import kotlinx.coroutines.flow.FlowCollector
import reader.dialog.DialogManagerProvider

internal class VipResultCollector(private val provider: RechargeViewProvider) :
  FlowCollector<PurchaseState> {
  override suspend fun emit(value: PurchaseState) {
    when (value) {
      is PurchaseState.Completed -> {
        DialogManagerProvider.instOrNull()?.showCommonProgressDialog(
          provider.initInfo.fragment.activity, "read_vip",
          ColorIds.colorUpperV, ColorIds.colorUpperW
        )
      }

      is PurchaseState.Idle -> {
        DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
      }

      is PurchaseState.Failed -> {
        DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()

        if (value.status.isSuccess()) {
          Logger.d("RechargeViewProvider", "第【${provider.initInfo.chapIndex+1}】章  订阅成功, 订阅结果码：${value.status.code}")
          provider.onVipPurchaseSuccess(value.payMethod)
        } else {
          Logger.d("RechargeViewProvider", "第【${provider.initInfo.chapIndex+1}】章  订阅失败, 订阅结果码：${value.status.code}")

          if (value.status.isRepeatedPayment()) {
            provider.initInfo.fragment.activity?.also {
              provider.viewModel.showRepeatedPaymentDialog(it, provider.initInfo.fragment.childFragmentManager)
            }
          }

          // The purchase-finished listener is called before the failure handler, so it sees the
          // failure first.
          provider.initInfo.onPurchaseFinished?.invoke(false, 3)
          // Handle VIP failure
          RechargeResultHandler.onVipFail(provider.initInfo.fragment.activity, value.status)
        }
      }

      else -> Unit
    }
  }
}
