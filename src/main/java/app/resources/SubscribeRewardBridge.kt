/*
 * Implements SubscribeDialogProvider by delegation: the loading state comes from
 * SignSubRewardManager, the dialog from SubscribeDialogs, and marking the reward for the next day
 * stores DateUtils.getNextDay() in WalletConfig.subscribeRewardNextDay.
 */
package app.resources

import androidx.fragment.app.FragmentManager
import app.dialog2.SubscribeDialogs
import app.payment.DateUtils
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.manager.SignSubRewardManager
import payprovider.SubscribeDialogProvider

class SubscribeRewardBridge : SubscribeDialogProvider {
    override val isLoadingReward: Boolean
        get() = SignSubRewardManager.isLoading

    override fun setSubRewardNextDay() {
        WalletConfig.subscribeRewardNextDay = DateUtils.getNextDay()
    }

    override fun showSubscribeDialog(fragmentManager: FragmentManager, position: Int, time: Long) {
        SubscribeDialogs.show(fragmentManager, position, time)
    }
}
