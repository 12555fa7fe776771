package com.torbedor.readnovel.main.impl.fragment

import androidx.fragment.app.FragmentManager
import app.net.api.ApiResult
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.common.account.account
import log.Logger
import org.json.JSONObject
import payprovider.VipProvider
import reader.dialog.DialogTask

/**
 * 首页 VIP 奖励弹窗：服务端有待领取的奖励，且当前账号还没展示过时展示
 */
class VipRewardDialogTask(private val fragmentManager: FragmentManager) : DialogTask {

    private var reward = 0

    override suspend fun loadDialogData(): Boolean {
        val vipProvider = VipProvider.instOrNull() ?: return false
        try {
            if (vipProvider.hasShownVipRewardDialog(account().name) == true) return false
            val response = httpFetcher().fetch {
                url = http().getHostPath() + "/trade/open/vip/reward_popup"
            }
            if (response.code >= 400) return false
            val body = response.body.string ?: return false
            reward = ApiResult(body, JSONObject::class.java).getOrNull()?.optInt("reward") ?: 0
        } catch (e: Exception) {
            Logger.d("VipRewardDialogTask", e.message.toString())
            return false
        }
        return reward > 0
    }

    override fun show(): Boolean {
        val vipProvider = VipProvider.instOrNull() ?: return false
        vipProvider.showVipRewardDialog(fragmentManager, reward)
        return true
    }

    override fun forceDismiss() {
        VipProvider.instOrNull()?.forceDismissVipRewardDialog()
    }
}
