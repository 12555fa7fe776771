/*
 * Exposes VIP membership state and VIP dialogs through VipProvider, with VipBridge forwarding
 * every member to the singleton VipImpl so that all bridge instances share one state. VipImpl
 * seeds its status from the cached WalletConfig.vipStatus on first use. It fetches fresh entrance
 * data when no cache exists or when the account name changes, and pushes each result into both the
 * cache and a LiveData in which the value 1 means VIP. It also tracks the open reward and
 * cancel-detainment dialogs so that each show first closes the previous one, holds the switches
 * set by vipCancelConfig, and keeps a flag for refreshing the VIP tab.
 */
package app.resources

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import app.config3.fastUpdateValue
import app.dialog2.VipCancelRulesDialog
import app.dialog2.VipRewardDialog
import app.res.StringIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.vip.model.VipStatus
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.database.VipRewardRepo
import com.torbedor.readnovel.wallet.impl.detainment.dialog.CancelDetainmentDialog
import com.torbedor.readnovel.wallet.impl.vip.VipFragment
import com.torbedor.router.api.IProvider
import log.Logger
import payprovider.VipProvider

class VipBridge : VipProvider, IProvider {
    /**
     * Referring to the object here triggers VipImpl's initialization on first use, and every
     * bridge then reads the same fields.
     */
    private val impl = VipImpl

    override val vipState: MutableLiveData<Int>
        get() = impl.vipState

    override fun isVip(): Boolean = impl.isVip()

    override fun getVipFragment(): Fragment = impl.getVipFragment()

    override fun getVipFragmentType(): String = impl.getVipFragmentType()

    override fun getVipFragmentName(): String = impl.getVipFragmentName()

    override fun showVipRewardDialog(fragmentManager: FragmentManager, type: Int) {
        impl.showVipRewardDialog(fragmentManager, type)
    }

    override fun forceDismissVipRewardDialog() {
        impl.forceDismissVipRewardDialog()
    }

    override suspend fun hasShownVipRewardDialog(date: String): Boolean =
        impl.hasShownVipRewardDialog(date)

    override fun getVipCancelRulesTime(): Int = impl.getVipCancelRulesTime()

    override fun showVipCancelRulesDialog(fragmentManager: FragmentManager) {
        impl.showVipCancelRulesDialog(fragmentManager)
    }

    override fun canShowVipCancelRulesDialog(punish: Boolean): Boolean =
        impl.canShowVipCancelRulesDialog(punish)

    override fun showVipCancelDetainmentDialog(manager: FragmentManager, data: PayDetainment) {
        impl.showVipCancelDetainmentDialog(manager, data)
    }

    override fun forceDismissVipCancelDetainmentDialog() {
        impl.forceDismissVipCancelDetainmentDialog()
    }

    override fun getVipDeadLineDescribe(context: Context): String =
        impl.getVipDeadLineDescribe(context)

    override fun vipCancelConfig(shortSwitch: String, longSwitch: String, timeHour: Int) {
        impl.vipCancelConfig(shortSwitch, longSwitch, timeHour)
    }

    override fun shouldUpdateVipTab(): Boolean = impl.shouldUpdateVipTab()

    override fun requestVipInfo() {
        impl.requestVipInfo()
    }

    override fun needUpdateVipTab(reset: Boolean) {
        impl.needUpdateVipTab(reset)
    }

    override fun onUpdateVipTab() {
        impl.onUpdateVipTab()
    }

    object VipImpl : VipProvider {

        // region 弹窗管理相关

        private var vipCancelDialog: CancelDetainmentDialog? = null

        private var vipRewardDialog: VipRewardDialog? = null

        override fun showVipRewardDialog(fragmentManager: FragmentManager, type: Int) {
            // Dismissing first keeps at most one reward dialog tracked; otherwise the earlier
            // dialog would stay on screen with no reference left to close it.
            forceDismissVipRewardDialog()
            vipRewardDialog = VipRewardDialog.newInstance(type)
            vipRewardDialog?.show(fragmentManager, "")
        }

        override fun forceDismissVipRewardDialog() {
            vipRewardDialog?.dismiss()
            vipRewardDialog = null
        }

        override suspend fun hasShownVipRewardDialog(date: String): Boolean {
            return VipRewardRepo.userHasShown(date)
        }

        override fun showVipCancelRulesDialog(fragmentManager: FragmentManager) {
            VipCancelRulesDialog.show(fragmentManager)
        }

        override fun canShowVipCancelRulesDialog(punish: Boolean): Boolean {
            // punish selects the short switch and otherwise the long one. Only the exact string
            // "1" enables a switch, so the "0" defaults from init and any other value return
            // false.
            return if (punish) {
                shortSwitch == "1"
            } else {
                longSwitch == "1"
            }
        }

        override fun showVipCancelDetainmentDialog(manager: FragmentManager, data: PayDetainment) {
            // The same one-at-a-time rule as the reward dialog applies: the previous cancel
            // detainment dialog is closed before a new one is built.
            forceDismissVipCancelDetainmentDialog()
            vipCancelDialog =
                CancelDetainmentDialog.newInstance(manager, data)
            vipCancelDialog?.show(manager, "")
        }

        override fun forceDismissVipCancelDetainmentDialog() {
            vipCancelDialog?.dismiss()
            vipCancelDialog = null
        }

        // endregion

        // region VIP数据相关

        private var vipStatus: VipStatus? = null

        private var shouldUpdateVipTab: Boolean = false

        override fun shouldUpdateVipTab(): Boolean {
            return shouldUpdateVipTab
        }

        private var cancelRulesTime: Int = 0

        /**
         * These are left without initializers because init assigns both to "0"; vipCancelConfig
         * replaces them together with cancelRulesTime.
         */
        private var shortSwitch: String
        private var longSwitch: String

        override fun vipCancelConfig(
            shortSwitch: String,
            longSwitch: String,
            timeHour: Int
        ) {
            this.shortSwitch = shortSwitch
            this.longSwitch = longSwitch
            cancelRulesTime = timeHour
        }

        override fun getVipCancelRulesTime(): Int {
            return cancelRulesTime
        }

        override fun getVipDeadLineDescribe(context: Context): String {
            // Prefers the in-memory status and falls back to the cached copy. A missing or blank
            // deadline returns an empty string; otherwise the result is the localized label, one
            // space, then the deadline text.
            val deadline = vipStatus?.deadline ?: WalletConfig.vipStatus?.deadline
            return if (deadline.isNullOrBlank()) {
                ""
            } else {
                context.getString(StringIds.vipDeadline) + " " + deadline
            }
        }

        override fun requestVipInfo() {
            // An empty account name skips the request. The fetch runs on the IO dispatcher, and
            // its result arrives through the entranceRepo.data observer registered in init, not
            // through a return value.
            if (accountName.isNotEmpty()) {
                GlobalScope.launch(Dispatchers.IO) { entranceRepo.getEntranceData() }
            } else {
                Logger.d("vip_status_manager", "requestVipInfo: 当前账号为空，暂不请求VIPInfo")
            }

        }

        /**
         * Captured once at initialization and later replaced only by the liveName observer, which
         * also triggers a refetch.
         */
        private var accountName = account().name

        private val entranceRepo = VipEntranceRepo(justLoadVipStatus = true)

        private val vipStateLiveData = MutableLiveData<Int>()

        init {
            val storage = WalletConfig.vipStatus
            if (storage != null) {
                vipStatus = storage
                vipStateLiveData.fastUpdateValue(vipStatus?.vipStatus ?: 0)
            }

            // Fetches only when no cached status was found. With a cache, the stored value is
            // shown first, and fresh data waits for an account change or an outside requestVipInfo
            // call.
            if (vipStatus == null) {
                requestVipInfo()
            }

            // Launched on the main dispatcher because observeForever must be called on the main
            // thread; both observers are registered once, with no lifecycle owner.
            CoroutineScope(Dispatchers.Main).launch {
                entranceRepo.data.observeForever { data ->
                    data ?: return@observeForever

                    // An emission that is null or has no infoData is ignored, leaving the previous
                    // status in place. Otherwise the cache, the field and the LiveData are updated
                    // together, with a null vipStatus mapped to 0.
                    data.infoData?.let { data ->
                        Logger.d("vip_status_manager", "requestVipInfo: $data")
                        // 写入缓存
                        WalletConfig.vipStatus = data
                        vipStatus = data
                        vipStateLiveData.fastUpdateValue(vipStatus?.vipStatus ?: 0)
                    }
                }

                // Refetches only for a non-blank name that differs from the current one, so
                // repeated emissions of the same account, or a blank name, cause no request.
                account().liveName.observeForever { name ->
                    if (name.isNotBlank() && accountName != name) {
                        accountName = name
                        requestVipInfo()
                    }
                }
            }

            shortSwitch = "0"
            longSwitch = "0"
        }

        override val vipState: MutableLiveData<Int>
            get() {
                return vipStateLiveData
            }

        override fun isVip(): Boolean {
            // A null value, or anything other than 1 such as the 0 used when the status is
            // unknown, counts as not VIP.
            return vipState.value == 1
        }

        override fun getVipFragment(): Fragment {
            // Builds a new fragment on every access, with "from" set to "FROM_HOME" in its
            // arguments.
            val fg = VipFragment.newInstance()
            val bundle = Bundle()
            bundle.putString("from", "FROM_HOME")
            fg.arguments = bundle
            return fg
        }

        override fun getVipFragmentType(): String = VipFragment.vipFragmentPageType

        override fun getVipFragmentName(): String = VipFragment.vipFragmentPageName

        override fun needUpdateVipTab(reset: Boolean) {
            // Stores reset as given, so passing false also clears the flag.
            shouldUpdateVipTab = reset
        }

        override fun onUpdateVipTab() {
            shouldUpdateVipTab = false
        }
    }
}
