package reward

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 福利中心服务：首页福利 tab、H5 奖励查询和激励页入口
 */
interface RewardCenter : IProvider {

    fun getWelfareFragment(): Fragment

    fun getWelfareFragmentName(): String

    fun getWelfareFragmentType(): String

    fun refresh(fragment: Fragment?)

    fun requestAvailableReward()

    fun startRewardActivity(activity: FragmentActivity)

    companion object {

        @JvmStatic
        fun insOrNull(): RewardCenter? {
            return RewardCenter::class.insOrNull("/main/welfare/welfare/")
        }
    }
}
