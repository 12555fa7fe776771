/*
 * Exposes RewardCenter as a class that can be instantiated. Every method forwards unchanged to the
 * WelfareProviderImpl object, so all instances share that object's behaviour.
 */
package app.welfare

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import reward.RewardCenter

class WelfareProviderDelegate : RewardCenter {

    /**
     * This refers to the singleton itself, so calls through any delegate instance reach the same
     * object.
     */
    private val delegate = WelfareProviderImpl

    override fun getWelfareFragment(): Fragment {
        return delegate.getWelfareFragment()
    }

    override fun getWelfareFragmentName(): String {
        return delegate.getWelfareFragmentName()
    }

    override fun getWelfareFragmentType(): String {
        return delegate.getWelfareFragmentType()
    }

    override fun refresh(fragment: Fragment?) {
        delegate.refresh(fragment)
    }

    override fun requestAvailableReward() {
        delegate.requestAvailableReward()
    }

    override fun startRewardActivity(activity: FragmentActivity) {
        delegate.startRewardActivity(activity)
    }
}
