/*
 * Exposes the wallet data and actions through the router's IProvider by forwarding every member to
 * the WalletViewModel singleton. No state is held here, so every WalletProvider instance reads and
 * writes the same LiveData objects and WalletConfig records.
 */
package app.resources

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.readnovel.wallet.api.model.MineWalletInfo
import com.torbedor.router.api.IProvider
import payprovider.WalletAssetsProvider

class WalletProvider: IProvider, WalletAssetsProvider {

    private val viewModel: WalletViewModel = WalletViewModel

    /**
     * refreshBalance and mineWallet stay MutableLiveData so callers can set them. The balance
     * fields below are narrowed to read-only LiveData.
     */
    override val refreshBalance: MutableLiveData<Boolean>
        get() = viewModel.refreshBalance
    override val mineWallet: MutableLiveData<MineWalletInfo>
        get() = viewModel.mineWallet
    override val readCoin: LiveData<Int>
        get() = viewModel.readCoin
    override val bonus: LiveData<Int>
        get() = viewModel.bonus
    override val points: LiveData<Int>
        get() = viewModel.points
    override val conversionTime: LiveData<Long>
        get() = viewModel.conversionTime
    override val lastConversionBonus: LiveData<Int>
        get() = viewModel.lastConversionBonus
    /**
     * Read through to WalletConfig on each access, not cached.
     */
    override val lastPayTime: Long
        get() = viewModel.lastPayTime
    override val minPoints: LiveData<Int>
        get() = viewModel.minPoints

    override fun clearRecord() {
        viewModel.clearRecord()
    }

    override fun havaSuccessRechargeRecord(): Boolean {
        return viewModel.havaSuccessRechargeRecord()
    }

    /**
     * Returns at once, and the values arrive later through readCoin and bonus.
     */
    override fun requestBalance() {
        viewModel.requestBalance()
    }

    /**
     * Both suspend requests set LiveData values directly, so call them from a coroutine on the
     * main thread.
     */
    override suspend fun requestMineWallet() {
        viewModel.requestMineWallet()
    }

    override suspend fun requestWalletBalance() {
        viewModel.requestWalletBalance()
    }

    override fun setSuccessRechargeRecord(success: Boolean) {
        viewModel.setSuccessRechargeRecord(success)
    }

    override fun showWalletCountDownDialog(
        fragmentManager: FragmentManager,
        countDown: Long,
        type: Int,
        style: Int,
        showOmission: Boolean
    ) {
        viewModel.showWalletCountDownDialog(
            fragmentManager,
            countDown,
            type,
            style,
            showOmission
        )
    }

}
