/*
 * Shows a sign-in reward dialog built from a parcelable reward in its arguments. The dialog shows
 * the VIP amount, the sign bonus or points, and then either a watch-ad offer or a plain claim
 * button. Callbacks are kept in companion-object fields, so every instance shares the listener and
 * the close handler set by the most recent showWithInstance. The sign button reports the ad config
 * only when the ad offer was shown. The close button reports a user dismissal.
 */
package app.dialog2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import app.binding.SignRewardBinding
import app.config3.withDebounceClick
import app.res.StringIds
import app.resources.DrawableIds
import comment.BaseDialogFragment
import com.torbedor.readnovel.wallet.api.model.AdConfig
import com.torbedor.readnovel.wallet.api.model.SignSubRewardNet
import device.DeviceInfo2

class SignRewardDialog : BaseDialogFragment() {
    private lateinit var viewBinding: SignRewardBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = SignRewardBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, none of the reward views are filled and the sign button gets no click
        // handler. Only the close button works.
        arguments?.apply {
            // The key must match the one written in createInstance.
            val reward = getParcelable<SignSubRewardNet>("__reward__")
            var adConfig: AdConfig? = null
            reward?.apply {
                val hasAmount = amount > 0
                viewBinding.vipGroup.isVisible = hasAmount
                if (hasAmount) {
                    viewBinding.vipAmountText.text = getString(StringIds.reward_amount, amount.toString())
                }
                val r = this.sign
                if (r != null) {
                    // If bonus and points are both positive, the combined text is shown. If only
                    // points are positive, the points text is shown. Otherwise the bonus text is
                    // used, which also covers both being zero (for example bonus 0 and points 0
                    // shows a bonus of 0).
                    if (r.bonusAmount > 0 && r.pointsAmount > 0) {
                        viewBinding.rewardIcon.setImageResource(DrawableIds.ic_reward_bonus_points)
                        viewBinding.rewardText.text =
                            getString(StringIds.reward_bonus_points, r.bonusAmount.toString(), r.pointsAmount.toString())
                    } else if (r.pointsAmount > 0) {
                        viewBinding.rewardIcon.setImageResource(DrawableIds.ic_reward_points)
                        viewBinding.rewardText.text = getString(StringIds.reward_points, r.pointsAmount.toString())
                    } else {
                        viewBinding.rewardIcon.setImageResource(DrawableIds.ic_reward_bonus)
                        viewBinding.rewardText.text = getString(StringIds.reward_amount, r.bonusAmount.toString())
                    }
                }
                adConfig = this.adConf
            }

            // The ad offer appears only when the reward has an ad config with a non-blank adId.
            // The watch-ad and claim views are always each other's opposite.
            val showAdTip = adConfig != null && !adConfig?.adId.isNullOrBlank()

            viewBinding.watchAd.isVisible = showAdTip
            viewBinding.claim.isVisible = !showAdTip

            if (showAdTip) {
                adConfig?.apply {
                    // The ad text shows points only when the bonus is zero or less and points are
                    // positive. For example, bonus 0 and points 20 shows 20 points, while bonus 5
                    // and points 20 shows a bonus of 5.
                    if (this.bonusAmount <= 0 && this.pointsAmount > 0) {
                        viewBinding.watchAd.text = getString(StringIds.reward_points, this.pointsAmount.toString())
                    } else {
                        viewBinding.watchAd.text = getString(StringIds.reward_amount, this.bonusAmount.toString())
                    }
                }
            }

            // The dialog is dismissed first. The ad listener then gets the config only in the ad
            // case. In the claim case the tap just closes the dialog.
            viewBinding.signBtn.withDebounceClick {
                dismiss()
                if (showAdTip && adConfig != null) {
                    listener?.invoke(adConfig!!)
                }
            }
        }
        viewBinding.signSunClose.withDebounceClick {
            dismiss()
            // This fires only from the close button, not from the sign button.
            usrDismissListener?.invoke()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (activity?.isChangingConfigurations != true) {
            listener = null
            usrDismissListener = null
        }
    }

    override fun getDialogWidth(): Int {
        // The dialog spans the full device display width.
        return DeviceInfo2.device().displayWidth
    }

    companion object {

        /**
         * This listener is shared by all instances, so showing a second dialog replaces the first
         * one's listener.
         */
        var listener: ((AdConfig) -> Unit)? = null

        var usrDismissListener: (() -> Unit)? = null

        private fun createInstance(reward: SignSubRewardNet): SignRewardDialog {
            val dlg = SignRewardDialog()
            dlg.arguments =
                Bundle().apply { this.putParcelable("__reward__", reward) }
            return dlg
        }

        /**
         * Both listeners are stored before the dialog is shown, so they are in place before any
         * click can happen.
         */
        fun showWithInstance(fragmentManager: FragmentManager, reward: SignSubRewardNet, usrCloseDialogListener: (() -> Unit), listener: (AdConfig) -> Unit): SignRewardDialog {
            this.listener = listener
            this.usrDismissListener = usrCloseDialogListener
            return createInstance(reward).apply {
                this.show(fragmentManager, null)
            }
        }
    }
}
