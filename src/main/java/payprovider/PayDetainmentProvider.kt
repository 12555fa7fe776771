/*
 * Declares the router-resolved contract for pay-retention dialogs, their server data and billing
 * outcome handling. Callers get an implementation through instOrNull(), which may return null, and
 * then either show dialogs with a FragmentManager or call the suspend requests from a coroutine.
 * The dialog callbacks are optional and default to null.
 */
package payprovider

import com.torbedor.router.api.insOrNull
import android.content.Context
import androidx.fragment.app.FragmentManager
import billing.BillingResult
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.wallet.api.model.BookStoreVipInfo
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import com.torbedor.router.api.IProvider

/**
 * showPayDetainmentDialog defaults pageoffset to 0 for no delay, and the two position indexes to
 * -1 for no preselected gear.
 */
interface PayDetainmentProvider : IProvider {

    /**
     * 显示充值挽留弹窗
     * @param fm
     * @param requestInfo
     * @param payDetainmentPosition 充值挽留入口位置
     * @param pageoffset 弹窗延迟显示时间毫秒
     * @param removeDialog 充值挽留弹窗消失回调
     * @param rechargeConfirm 充值挽留弹窗确认回调 money也就是充值金额
     * @param giftTimePosition 续费类型选中位置
     * @param giftRatePosition 比例折扣位置
     */
    fun showPayDetainmentDialog(
        fm: FragmentManager,
        requestInfo: PayDetainment,
        payDetainmentPosition: String,
        pageoffset: Long = 0,
        removeDialog: ((currentPosition: Int) -> Unit)? = null,
        rechargeConfirm: ((payGear: PayGear, money: Long) -> Unit)? = null,
        giftTimePosition: Int = -1,
        giftRatePosition: Int = -1,
    )

    /**
     * 充值挽留重复充值弹窗
     */
    fun showRepeatedPaymentDialog(
        fm: FragmentManager, type: String, rechargeConfirm: (() -> Unit)?
    )

    /**
     * 获取vip取消挽留弹窗数据
     */
    suspend fun requestVipCancelDetainmentDialogData(): PayDetainment?

    /**
     * 充值挽留重复充值弹窗数据请求
     */
    suspend fun requestPayDetainmentDialogRecordToday(type: String): List<PayDetainmentRecord>?

    /**
     * 充值挽留弹窗数据请求
     */
    suspend fun requestPayDetainmentDialogInfo(retention_id: Int?): Pair<PayDetainment?, PayDetainment?>

    /**
     * 充值挽留弹窗数据记录
     */
    suspend fun onPayDetainmentDialogShow(request: PayDetainmentRecord)

    /**
     * 请求书城的支付信息
     */
    suspend fun requestPayInfoForBookStore(): BookStoreVipInfo?

    /**
     * 取消充值挽留弹窗
     */
    fun forceDismissPayDetainmentDialog()

    /**
     * 获取充值错误时请求的错误文案
     */
    fun getTopUpFailedTipsBy(context: Context, result: BillingResult): String
    /**
     * Handles a completed VIP purchase; navFm may be null when there is no fragment manager to
     * show follow-up UI with.
     */
    fun onVipSuccess(refreshBookStore: Boolean, showTips: Boolean, navFm: FragmentManager?)
    /**
     * Handles a failed VIP purchase from its BillingResult; context may be null, unlike
     * getTopUpFailedTipsBy, which needs one.
     */
    fun onVipFail(context: Context?, result: BillingResult)

    companion object {
        // Resolves the implementation registered under the wallet pay-provider route; the nullable
        // return type makes callers handle a missing registration.
        fun instOrNull(): PayDetainmentProvider? {
            return PayDetainmentProvider::class.insOrNull(
                "/main/wallet/pay_provider"
            )
        }
    }
}
