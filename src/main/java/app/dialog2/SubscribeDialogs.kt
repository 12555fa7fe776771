/*
 * Shows a cancelable subscription-reward dialog as wide as the device display. The companion
 * show() puts the reward type and amount into the fragment arguments. onCreateView inflates the
 * binding, then onViewCreated reads the arguments back to fill the title, icon, amount and
 * description. Type 1 uses the coins texts and icon, type 2 the bonus ones, and any other type
 * leaves the layout's own texts. Both close views dismiss the dialog.
 */
package app.dialog2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.FragmentRewardDialogBinding
import app.config3.withDebounceClick
import app.payment.subscribeRewardSpan
import app.payment.subscribeTotalColor
import app.res.StringIds
import app.resources.DrawableIds
import comment.BaseDialogFragment
import device.DeviceInfo2

class SubscribeDialogs : BaseDialogFragment() {

    companion object {
        /**
         * Each call creates a new instance and shows it with a null tag, so repeated calls add
         * separate dialogs instead of finding an existing one by tag.
         */
        fun show(fragmentManager: FragmentManager, rewardType: Int, reward: Long) {
            createInstance(rewardType, reward)
                .show(fragmentManager, null)
        }
        private fun createInstance(rewardType: Int, reward: Long): SubscribeDialogs {
            val dialogs = SubscribeDialogs()
            val args = Bundle()
            // These keys must match the ones read in onViewCreated; a mismatched key reads back 0,
            // which matches no branch of the when.
            args.putInt("__reward_type__", rewardType)
            args.putLong("__reward__", reward)
            dialogs.arguments = args
            return dialogs
        }
    }

    /**
     * Assigned in onCreateView, so it may only be read after that; onViewCreated relies on this
     * order.
     */
    private lateinit var viewBinding: FragmentRewardDialogBinding

    override fun isCancelable(): Boolean {
        return true
    }

    override fun getDialogWidth(): Int {
        return DeviceInfo2.device().displayWidth
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentRewardDialogBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        val tvDialogSubscribeRewardLabel = viewBinding.tvDialogSubscribeRewardLabel
        // The label is styled before the argument check, so it is styled even when no arguments
        // are present.
        subscribeTotalColor(activity, tvDialogSubscribeRewardLabel, 16)
        val arguments = arguments
        // Without arguments nothing is filled in and the close views get no listeners; the dialog
        // can still be cancelled because isCancelable returns true.
        arguments ?: return
        val rewardType = arguments.getInt("__reward_type__")
        val reward = arguments.getLong("__reward__")
        // For example, type 1 with reward 50 sets the coins title and icon, builds the amount span
        // from 50 and the coins label, and sets the coins description.
        when (rewardType) {
            1 -> {
                viewBinding.tvDialogSubscribeRewardTitle.text = resources.getString(StringIds.dialog_subscribe_reward_coins_title)
                viewBinding.tvDialogSubscribeRewardNum.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableIds.ic_subscribe_reward_coins, 0, 0, 0
                )
                viewBinding.tvDialogSubscribeRewardNum.text = subscribeRewardSpan(
                    reward,
                    resources.getString(StringIds.wallet_page_coins)
                )
                viewBinding.tvDialogSubscribeRewardDesc.text = resources.getString(StringIds.dialog_subscribe_reward_coins_desc)
            }
            2 -> {
                viewBinding.tvDialogSubscribeRewardTitle.text = resources.getString(StringIds.dialog_subscribe_reward_bonus_title)
                viewBinding.tvDialogSubscribeRewardNum.setCompoundDrawablesWithIntrinsicBounds(
                    DrawableIds.ic_subscribe_reward_bonus, 0, 0, 0
                )
                viewBinding.tvDialogSubscribeRewardNum.text = subscribeRewardSpan(
                    reward,
                    resources.getString(StringIds.wallet_page_bonus)
                )
                viewBinding.tvDialogSubscribeRewardDesc.text = resources.getString(StringIds.dialog_subscribe_reward_bonus_desc)
            }
        }
        viewBinding.ivDialogSubscribeRewardClose.withDebounceClick { dismiss() }
        viewBinding.ivDialogSubscribeRewardCloseSmall.withDebounceClick { dismiss() }
    }
}
