/*
 * Keeps the wallet's balances in a singleton as process-wide LiveData and fills them from
 * WalletRepo. The recharge-record flag and the last pay time are read from and written to
 * WalletConfig. requestBalance runs by itself in a background coroutine and posts its values. The
 * two suspend requests set values directly, so they must run in a coroutine on the main thread.
 * Every observer of this object shares the same LiveData instances.
 */
package app.resources

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import app.dialog2.WalletCountdownDialog
import com.torbedor.readnovel.wallet.api.model.MineWalletInfo
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.model.repo.WalletRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import payprovider.WalletAssetsProvider

object WalletViewModel: WalletAssetsProvider {

    private val repo = WalletRepo()

    override val refreshBalance = MutableLiveData<Boolean>()
    override val readCoin = MutableLiveData<Int>()
    override val bonus = MutableLiveData<Int>()
    override val points = MutableLiveData<Int>()
    //兑换奖励的时间
    override val conversionTime = MutableLiveData<Long>()
    //上一次兑换的情况
    override val lastConversionBonus = MutableLiveData<Int>()
    //最少兑换多少积分
    override val minPoints = MutableLiveData<Int>()
    override val mineWallet = MutableLiveData<MineWalletInfo>()


    override fun clearRecord() {
        WalletConfig.clearRecord()
    }

    override val lastPayTime: Long
        get() = WalletConfig.lastPayTime

    override fun havaSuccessRechargeRecord(): Boolean {
        return WalletConfig.havaSuccessRechargeRecord
    }

    override fun requestBalance() {
        // Runs on GlobalScope, so no screen's lifecycle cancels it. postValue is needed because
        // setValue would fail off the main thread. Only readCoin and bonus are updated here.
        GlobalScope.launch(Dispatchers.IO) {
            val it = repo.getWalletBalance()
            readCoin.postValue(it?.readCoin?.balance ?: 0)
            bonus.postValue(it?.bonus?.balance ?: 0)
        }
    }

    override suspend fun requestMineWallet() {
        // A null result leaves every field unchanged, unlike requestWalletBalance.
        repo.getMineWallet()?.also { wallet ->
            mineWallet.value = wallet
            readCoin.value = wallet.wallet?.readCoin ?: 0
            // Here bonus is filled from the wallet's voucher count.
            bonus.value = wallet.wallet?.voucher ?: 0
        }
    }

    override suspend fun requestWalletBalance() {
        val model = repo.getWalletBalance()
        // LiveData.value must be set on the main thread. A null model resets all six values to 0
        // rather than keeping the old ones.
        readCoin.value = model?.readCoin?.balance ?: 0
        bonus.value = model?.bonus?.balance ?: 0
        points.value = model?.points?.balance ?: 0
        conversionTime.value = model?.points?.conversionTime?: 0L
        lastConversionBonus.value = model?.points?.lastConversionBonus?: 0
        minPoints.value = model?.points?.minPoints?: 0
    }

    override fun setSuccessRechargeRecord(success: Boolean) {
        WalletConfig.havaSuccessRechargeRecord = success
    }

    /**
     * @param countDown 时间戳
     * @param type 金币类型
     * @param style 弹框样式
     */
    override fun showWalletCountDownDialog(
        fragmentManager: FragmentManager,
        countDown: Long,
        type: Int,
        style: Int,
        showOmission: Boolean
    ) {
        WalletCountdownDialog.show(fragmentManager, countDown, type, style, showOmission)
    }

}
