/*
 * Declares the router contract for VIP state, the VIP tab fragment and the VIP reward,
 * cancel-retention and cancel-rules dialogs. Callers resolve it with instOrNull, which may return
 * null. needUpdateVipTab and shouldUpdateVipTab set and read a refresh flag for the tab, and
 * vipState pushes state changes to observers.
 */
package payprovider

import com.torbedor.router.api.insOrNull
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.router.api.IProvider

interface VipProvider : IProvider {

    fun canShowVipCancelRulesDialog(covered: Boolean): Boolean
    fun showVipRewardDialog(fm: FragmentManager, countDown: Int)
    fun onUpdateVipTab()
    fun needUpdateVipTab(needUpdate: Boolean)
    fun getVipFragmentName(): String
    fun getVipFragmentType(): String
    fun getVipFragment(): Fragment
    fun shouldUpdateVipTab(): Boolean
    /**
     * Exposed as MutableLiveData, so any caller holding the provider can post a new VIP state as
     * well as observe it.
     */
    val vipState: MutableLiveData<Int>

    /**
     * vip取消挽留弹窗
     */
    fun showVipCancelDetainmentDialog(
        fm: FragmentManager,
        payDetainment: PayDetainment,
    )


    /**
     * Lets a caller close the cancel-retention dialog without user action, paired with
     * showVipCancelDetainmentDialog.
     */
    fun forceDismissVipCancelDetainmentDialog()

    /**
     * 标记上报 vip挽留数据
     */
    fun vipCancelConfig(vipCancelType: String, source: String, recommend_id: Int)

    /**
     * 是否是vip状态
     */
    fun isVip(): Boolean

    /**
     * 获取vip挽留上报时间
     */
    fun getVipCancelRulesTime(): Int

    fun getVipDeadLineDescribe(context: Context): String

    /**
     * 显示取消续费规则弹窗
     */
    fun showVipCancelRulesDialog(fm: FragmentManager)

    /**
     * Returns Any?, so the caller must cast the result and handle null.
     */
    suspend fun hasShownVipRewardDialog(type: String): Any?

    fun requestVipInfo()
    fun forceDismissVipRewardDialog()
    companion object {
        // Resolves the implementation registered under the VIP provider route; a null result means
        // callers skip every VIP feature.
        fun instOrNull(): VipProvider? {
            return VipProvider::class.insOrNull(
                "/main/vip/vip_provider"
            )
        }
    }
}
