/*
 * Implements RewardCenter as a single shared object. It hands out a RewardFragment created with
 * true, a fixed name and type key, and a refresh that passes only to a RewardFragment. It also
 * starts a reward fetch on the IO dispatcher and opens the reward screen through a router path.
 */
package app.welfare

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.torbedor.readnovel.welfare.impl.fragment.RewardFragment
import com.torbedor.readnovel.welfare.impl.repo.RewardRepo
import com.torbedor.router.api.Router
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import reward.RewardCenter

object WelfareProviderImpl: RewardCenter {
    override fun getWelfareFragment(): Fragment {
        return RewardFragment.newInstance(true)
    }

    override fun getWelfareFragmentName(): String {
        return "福利页"
    }

    override fun getWelfareFragmentType(): String {
        return "welfare"
    }

    /**
     * A null or any other fragment type is ignored because of the safe cast.
     */
    override fun refresh(fragment: Fragment?) {
        (fragment as? RewardFragment)?.refresh()
    }

    override fun requestAvailableReward() {
        // Each call creates a fresh scope tied to no lifecycle, so the caller gets no result back.
        CoroutineScope(Dispatchers.IO).launch {
            RewardRepo.getAvailableReward()
        }
    }

    override fun startRewardActivity(activity: FragmentActivity) {
        Router.getInstance()
            .build("/main/welfare/reward/activity/")
            .navigation(activity)
    }
}
