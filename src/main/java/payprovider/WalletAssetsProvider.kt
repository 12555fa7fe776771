/*
 * Declares the router contract for wallet balances and related state. Most balances are read-only
 * LiveData that callers observe, while mineWallet and refreshBalance are mutable so callers can
 * push values into them. The suspend requests return Any for the caller to cast, and
 * requestBalance is the non-suspend way to refresh.
 */
package payprovider

import com.torbedor.router.api.insOrNull
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.readnovel.wallet.api.model.MineWalletInfo
import com.torbedor.router.api.IProvider

interface WalletAssetsProvider : IProvider {

    /**
     * 钱包信息
     */
    val mineWallet: MutableLiveData<MineWalletInfo>

    /**
     * 起提点数
     */
    val minPoints: LiveData<Int>

    /**
     * 高赠转换倍率
     */
    val bonus: LiveData<Int>

    /**
     * 货币余额刷新
     */
    val refreshBalance: MutableLiveData<Boolean>

    /**
     * 点数余额
     */
    val points: LiveData<Int>

    /**
     * 阅读币余额
     */
    val readCoin: LiveData<Int>

    /**
     * 最近一次转化赠送币数
     */
    val lastConversionBonus: LiveData<Int>

    /**
     * 转化时间
     */
    val conversionTime: LiveData<Long>

    /**
     * 最近一次充值成功时间
     */
    val lastPayTime: Long

    /**
     * 设置是否有成功的充值记录
     */
    fun setSuccessRechargeRecord(havaSuccessRecord: Boolean)

    /**
     * 是否有成功的充值记录
     */
    fun havaSuccessRechargeRecord(): Boolean

    /**
     * 清除记录
     */
    fun clearRecord()

    /**
     * 请求钱包信息
     */
    suspend fun requestMineWallet(): Any

    /**
     * 获取钱包余额数据
     */
    suspend fun requestWalletBalance(): Any

    /**
     * 获取钱包余额
     */
    fun requestBalance()

    /**
     * 钱包提醒弹窗
     * @param scene: 场景
     * @param position: 来源位置
     * @param fromReaderCenter: 是否从读者中心进入
     */
    fun showWalletCountDownDialog(
        fm: FragmentManager, countDown: Long, scene: Int, position: Int, fromReaderCenter: Boolean = false
    )

    companion object {
        // Makes insOrNull a static method for Java callers, so they can call it without going
        // through Companion.
        @JvmStatic
        fun insOrNull(): WalletAssetsProvider? {
            // Resolves the implementation under the wallet-assets route; the nullable return means
            // callers must handle a missing provider.
            return WalletAssetsProvider::class.insOrNull(
                "/main/wallet_assets/balance/ac"
            )
        }
    }
}
