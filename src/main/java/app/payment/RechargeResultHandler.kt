/*
 * Applies the follow-up effects of a payment outcome for VIP purchases, coin recharges and
 * subscriptions. Every success path records a successful recharge and the current time in
 * WalletConfig, marks the account as recharged and refreshes remote data. The providers are looked
 * up through instOrNull or insOrNull, and any step whose provider is absent is skipped. Failure
 * paths ask PayDetainmentProvider for a message that matches the BillingResult and show it only
 * when it isn't blank. Both onSubscribeSuccess overloads show the subscribe dialog first and then
 * run the shared finishSubscribe updates.
 */
package app.payment

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.account.service.UserStatusService
import app.res.StringIds
import app.resources.ResourceIdBlockA
import billing.BillingResult
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import appcontext.AppContextHolder
import common.ToastUtils
import payprovider.PayDetainmentProvider
import payprovider.SubscribeDialogProvider
import payprovider.VipProvider
import payprovider.WalletAssetsProvider
import locale.ResourceStringUtils
import wallet.pay.CoinPackPayViewModel

object RechargeResultHandler {
    /**
     * needShowCancelVipRulesDialog has an effect only when activityFragmentManager is also
     * non-null.
     */
    fun onVipSuccess(needUpdateVipTab: Boolean, needShowCancelVipRulesDialog: Boolean, activityFragmentManager: FragmentManager?) {
        val config = WalletConfig
        config.havaSuccessRechargeRecord = true
        config.lastPayTime = System.currentTimeMillis()
        UserStatusService.instOrNull()?.setCurAccountRecharged()

        // Asks for fresh VIP info before the toast, so the VIP tab can redraw with the new state.
        VipProvider.instOrNull()?.requestVipInfo()
        val context = AppContextHolder.getContext()

        app.config3.showCenterImage(
            ResourceStringUtils.getMultiString(context, StringIds.vipSuccessTip),
            ResourceIdBlockA.vipSuccessImage
        )
        VipProvider.instOrNull()?.needUpdateVipTab(needUpdateVipTab)

        if (needShowCancelVipRulesDialog && activityFragmentManager != null) {
            VipProvider.instOrNull()?.showVipCancelRulesDialog(activityFragmentManager)
        }
    }

    fun onVipFail(context: Context?, status: BillingResult) {
        // Without a context no tip can be built, so the call ends silently.
        if (context == null)
            return
        val tips = PayDetainmentProvider.instOrNull()?.getTopUpFailedTipsBy(context, status)
        if (!tips.isNullOrBlank()) {
            ToastUtils.centerShow(tips)
        }
    }

    fun onRechargeSuccess(activity: Activity?) {
        val config = WalletConfig
        config.havaSuccessRechargeRecord = true
        config.lastPayTime = System.currentTimeMillis()
        UserStatusService.instOrNull()?.setCurAccountRecharged()

        WalletAssetsProvider.insOrNull()?.requestBalance()

        // The config and balance updates above still happen when activity is null; only the toast
        // is skipped.
        activity?.let {
            ToastUtils.centerShow(it.getString(StringIds.rechargeSuccessTip))
        }
    }

    fun onRechargeFail(context: Context?, status: BillingResult) {
        if (context == null)
            return
        val tips = PayDetainmentProvider.instOrNull()?.getTopUpFailedTipsBy(context, status)
        if (!tips.isNullOrBlank()) {
            ToastUtils.centerShow(tips)
        }
    }

    // 从任意 Activity 调用签约成功处理，弹窗显示在最后一个 Fragment 上
    fun onSubscribeSuccess(activity: Activity?, viewModel: CoinPackPayViewModel, needUpdateVipTab: Boolean) {
        // If the activity isn't a FragmentActivity or has no fragments, no dialog is shown, but
        // finishSubscribe still runs.
        val fragmentManager = (activity as? FragmentActivity)?.supportFragmentManager
        val lastFragment = fragmentManager?.fragments?.lastOrNull()
        // The dialog is attached to the child manager of the last fragment in the list, so it sits
        // on the top fragment.
        lastFragment?.let { fragment ->
            SubscribeDialogProvider.instOrNull()?.showSubscribeDialog(fragment.childFragmentManager, 1, viewModel.coinPackRewardCount)
        }
        finishSubscribe(viewModel, needUpdateVipTab)
    }

    fun onSubscribeSuccess(childFragmentManager: FragmentManager, viewModel: CoinPackPayViewModel, needUpdateVipTab: Boolean) {
        SubscribeDialogProvider.instOrNull()?.showSubscribeDialog(childFragmentManager, 1, viewModel.coinPackRewardCount)
        finishSubscribe(viewModel, needUpdateVipTab)
    }

    /**
     * Shared by both success overloads: updates the wallet records, refreshes the balance, marks
     * the account recharged and ends the view model's subscribe flow.
     */
    private fun finishSubscribe(coinPackPayViewModel: CoinPackPayViewModel, needUpdateVipTab: Boolean) {
        val config = WalletConfig
        config.havaSuccessRechargeRecord = true
        config.lastPayTime = System.currentTimeMillis()
        WalletAssetsProvider.insOrNull()?.requestBalance()
        UserStatusService.instOrNull()?.setCurAccountRecharged()
        coinPackPayViewModel.onSubscribeFinish()
        VipProvider.instOrNull()?.needUpdateVipTab(needUpdateVipTab)
    }

    fun onSubscribeFail(context: Context?, viewModel: CoinPackPayViewModel, status: BillingResult) {
        // Called before the null-context check, so the view model's subscribe flow ends even when
        // no tip can be shown.
        viewModel.onSubscribeFinish()
        if (context == null)
            return
        val tips = PayDetainmentProvider.instOrNull()?.getTopUpFailedTipsBy(context, status)
        if (!tips.isNullOrBlank()) {
            ToastUtils.centerShow(tips)
        }
    }
}
