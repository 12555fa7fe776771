/*
 * Shows whether the account has an email bound, lets the user bind one through bindFacebook or the
 * email page opened by LoginGuideService, and lets them claim the binding reward. onViewCreated
 * shows a loading overlay and asks BindEmailViewModel for the state. Three LiveData observers
 * drive everything else: bindEmailState switches between the unbound and bound layouts and
 * rebuilds the reward toast, rewardSuccess shows that toast and refreshes, and bindFacebookResult
 * refreshes or reports an error. Every successful action ends in another requestBindEmailState
 * call, so the state observer is the one place that redraws the screen. loggedInBeforeBind carries
 * the login state from bindFacebook to the result observer, which uses it to pick the tracking
 * event.
 */
package com.torbedor.readnovel.account.impl.fragment

import appcontext.AppContextHolder
import common.ScreenUtils
import app.account.service.LoginGuideService
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.viewModels
import app.account.ImageRes
import com.torbedor.readnovel.account.impl.viewmodel.BindEmailViewModel
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import e9.BindEmailRewardBinding
import e9.BindEmailStateBinding
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringIds
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import org.json.JSONObject
import app.config3.withDebounceClick
import base.BaseFragment2
import util.ToastHelper

/**
 * Shows whether an email is bound to the account and the reward for binding one.
 **/
class BindEmailStateFragment : BaseFragment2(), PageTrackable {

    /**
     * Inflated in onCreateContentView, and its root becomes the page content, so it must not be
     * read before that call.
     */
    private lateinit var viewBinding: BindEmailStateBinding

    /**
     * Inflated together with viewBinding but never added to the layout. Its root serves only as
     * the custom view of the reward toast built in initRewardToast.
     */
    private lateinit var rewardViewBinding: BindEmailRewardBinding

    private val viewModel: BindEmailViewModel by viewModels()

    /**
     * Stays null until a bindEmailState emission arrives while an activity is attached. The
     * rewardSuccess observer calls toast?.show(), so a success before then shows nothing.
     */
    private var toast: Toast? = null

    // Whether the user was already logged in when the Facebook binding started
    private var loggedInBeforeBind = false

    override val pageName: String
        get() = "\u7ed1\u5b9a\u90ae\u7bb1\u5f15\u5bfc"

    override val pageType: String
        get() = "bind_email_guide"

    /**
     * inflate with attachToParent false does not add the views to container. Only viewBinding.root
     * is returned as content.
     */
    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = BindEmailStateBinding.inflate(inflater, container, false)
        rewardViewBinding = BindEmailRewardBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar spacer is given the real status bar height so that the page content
        // starts below it.
        val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
        viewBinding.vBindEmailStateStatusBar.layoutParams.height = statusBarHeight
        // The overlay is shown before every requestBindEmailState call and hidden by the first
        // line of the bindEmailState observer. The same pairing repeats at each refresh below.
        viewBinding.vBindEmailStateLoading.visibility = View.VISIBLE
        viewModel.requestBindEmailState()

        // Each emission reapplies visibilities, texts and click handlers from scratch, so the
        // screen reflects only the latest state.
        viewModel.bindEmailState.observe(viewLifecycleOwner) { state ->
            viewBinding.vBindEmailStateLoading.visibility = View.GONE
            if (!state.isBind) {
                viewBinding.clBindEmailStateUnbind.visibility = View.VISIBLE
                viewBinding.clBindEmailStateBound.visibility = View.GONE
                viewBinding.tvBindEmailStateRewardClaim.visibility = View.GONE
                viewBinding.clBindEmailStateFacebook.visibility = View.VISIBLE
                viewBinding.tvBindEmailStateOther.visibility = View.VISIBLE
                viewBinding.tvBindEmailStateRewardTitle.text = "${getText(StringIds.bindEmailRewardTitle)} :"
                // bonus and points go into the format strings as text. For example, bonus 50
                // places "50" in the bindEmailBonusFormat placeholder.
                viewBinding.tvBindEmailStateBonus.text =
                    getString(StringIds.bindEmailBonusFormat, state.bonus.toString())
                viewBinding.tvBindEmailStatePoints.text =
                    getString(StringIds.bindEmailPointsFormat, state.points.toString())
                viewBinding.clBindEmailStateFacebook.withDebounceClick { bindFacebook() }
                viewBinding.tvBindEmailStateOther.withDebounceClick {
                    // Login state is read when the user taps, not when the state arrived. The
                    // result callback captures it, so the tracking event matches the situation at
                    // the time of the tap.
                    val notLoggedIn = !isLogin(account())
                    val activity = activity
                    if (activity != null) {
                        LoginGuideService.instOrNull()
                            ?.toEmailPage(activity, notLoggedIn) { requestCode, resultCode, data ->
                                if (requestCode == 1 && resultCode == 2) {
                                    val extras = data.extras
                                    if (extras?.getBoolean("KEY_BIND_EMAIL_RESULT", false) == true) {
                                        viewBinding.vBindEmailStateLoading.visibility = View.VISIBLE
                                        viewModel.requestBindEmailState()
                                        // A user who was logged out when they tapped is tracked as
                                        // an email login. A user who was already logged in is
                                        // tracked as a bind task success.
                                        if (notLoggedIn) {
                                            mViewTrack.doTrackEvent(
                                                "login_success",
                                                JSONObject().apply { put("login_method", "email") }
                                            )
                                        } else {
                                            mViewTrack.doTrackEvent("task_bindemail_success", null)
                                        }
                                    }
                                }
                            }
                    }
                }
            } else {
                viewBinding.clBindEmailStateUnbind.visibility = View.GONE
                viewBinding.clBindEmailStateBound.visibility = View.VISIBLE
                viewBinding.clBindEmailStateFacebook.visibility = View.GONE
                viewBinding.tvBindEmailStateOther.visibility = View.GONE
                // taskState is compared as a string: "1" means the reward can be claimed and "2"
                // means it was claimed. For any other value, the claim button, colors and alphas
                // stay as the layout or an earlier emission left them.
                if (state.taskState == "1") {
                    // Reward can be claimed
                    viewBinding.tvBindEmailStateRewardClaim.visibility = View.VISIBLE
                    viewBinding.tvBindEmailStateRewardClaim.text = getString(StringIds.bindEmailClaim)
                    viewBinding.tvBindEmailStateRewardClaim.setBackgroundResource(DrawableIds.claimButtonBg)
                    viewBinding.tvBindEmailStateRewardClaim.setTextColor(resources.getColor(ColorIds.claimButtonText))
                    viewBinding.tvBindEmailStateBonusLabel.setTextColor(resources.getColor(ColorIds.rewardLabelActive))
                    viewBinding.tvBindEmailStatePointsLabel.setTextColor(resources.getColor(ColorIds.rewardLabelActive))
                    viewBinding.tvBindEmailStateBonusValue.setTextColor(resources.getColor(ColorIds.rewardValueActive))
                    viewBinding.tvBindEmailStatePointsValue.setTextColor(resources.getColor(ColorIds.rewardValueActive))
                    viewBinding.ivBindEmailStateBonusIcon.alpha = 1.0f
                    viewBinding.ivBindEmailStatePointsIcon.alpha = 1.0f
                    viewBinding.ivBindEmailStateBonusBg.alpha = 1.0f
                    viewBinding.ivBindEmailStatePointsBg.alpha = 1.0f
                    viewBinding.ivBindEmailStateRewardBg.alpha = 1.0f
                    // This tap shows the overlay. The rewardSuccess observer hides it again,
                    // whatever the outcome.
                    viewBinding.tvBindEmailStateRewardClaim.withDebounceClick {
                        viewBinding.vBindEmailStateLoading.visibility = View.VISIBLE
                        viewModel.requestReward()
                    }
                } else if (state.taskState == "2") {
                    // Reward already claimed
                    viewBinding.tvBindEmailStateRewardClaim.visibility = View.VISIBLE
                    viewBinding.tvBindEmailStateRewardClaim.text = getString(StringIds.bindEmailClaimed)
                    viewBinding.tvBindEmailStateRewardClaim.setBackgroundResource(ImageRes.claimedButtonBg)
                    viewBinding.tvBindEmailStateRewardClaim.setTextColor(resources.getColor(ColorIds.rewardDisabled))
                    viewBinding.tvBindEmailStateBonusLabel.setTextColor(resources.getColor(ColorIds.rewardDisabled))
                    viewBinding.tvBindEmailStatePointsLabel.setTextColor(resources.getColor(ColorIds.rewardDisabled))
                    viewBinding.tvBindEmailStateBonusValue.setTextColor(resources.getColor(ColorIds.rewardDisabled))
                    viewBinding.tvBindEmailStatePointsValue.setTextColor(resources.getColor(ColorIds.rewardDisabled))
                    // The reward views are dimmed to 0.35. The claimable branch sets them back to
                    // 1.0, because the same views are reused across emissions.
                    viewBinding.ivBindEmailStateBonusIcon.alpha = 0.35f
                    viewBinding.ivBindEmailStatePointsIcon.alpha = 0.35f
                    viewBinding.ivBindEmailStateBonusBg.alpha = 0.35f
                    viewBinding.ivBindEmailStatePointsBg.alpha = 0.35f
                    viewBinding.ivBindEmailStateRewardBg.alpha = 0.35f
                    // Removing the listener makes the claimed button ignore taps.
                    viewBinding.tvBindEmailStateRewardClaim.setOnClickListener(null)
                }
                viewBinding.tvBindEmailStateBonusValue.text = state.bonus.toString()
                viewBinding.tvBindEmailStatePointsValue.text = state.points.toString()
            }
            // The toast is rebuilt on every state, bound or not, so after a refresh it shows the
            // latest bonus and points.
            initRewardToast(state.bonus, state.points)
        }

        // The overlay is hidden for both outcomes. On false nothing else happens, so no error is
        // shown here.
        viewModel.rewardSuccess.observe(viewLifecycleOwner) { success ->
            viewBinding.vBindEmailStateLoading.visibility = View.GONE
            if (success) {
                toast?.show()
                viewBinding.vBindEmailStateLoading.visibility = View.VISIBLE
                viewModel.requestBindEmailState()
                mViewTrack.doTrackEvent("task_bindemail_benefit", null)
            }
        }

        // pair.first means success. On failure, pair.second is shown as the message, or
        // bindFacebookFailed is shown when pair.second is blank. bindFacebook shows no overlay, so
        // a failure leaves the overlay as it was.
        viewModel.bindFacebookResult.observe(viewLifecycleOwner) { pair ->
            if (pair.first) {
                viewBinding.vBindEmailStateLoading.visibility = View.VISIBLE
                viewModel.requestBindEmailState()
                // loggedInBeforeBind was set in bindFacebook just before the bind began. When it
                // is false, the result is tracked as a login with method facebook.
                if (loggedInBeforeBind) {
                    mViewTrack.doTrackEvent("task_bindemail_success", null)
                } else {
                    mViewTrack.doTrackEvent(
                        "login_success",
                        JSONObject().apply { put("login_method", "facebook") }
                    )
                }
            } else if (!pair.second.isBlank()) {
                ToastHelper.centerShow(pair.second)
            } else {
                ToastHelper.centerShow(StringIds.bindFacebookFailed)
            }
        }

        viewBinding.ivBindEmailStateBack.withDebounceClick { finish() }
    }

    override fun needTitleBar(): Boolean = false

    /**
     * Records the login state before the bind starts so the bindFacebookResult observer can choose
     * its tracking event. Does nothing when no activity is attached.
     */
    private fun bindFacebook() {
        loggedInBeforeBind = isLogin(account())
        activity?.let { viewModel.bindFacebook(it) }
    }

    // Builds the toast shown after the reward has been claimed
    private fun initRewardToast(bonus: Int, points: Int) {
        // The true argument makes these sizes dp: 20 for the "+value " part and 16 for the unit.
        // The same two span objects are applied to both the bonus text and the points text.
        val valueSpan = AbsoluteSizeSpan(20, true)
        val unitSpan = AbsoluteSizeSpan(16, true)

        // The trailing space separates the number from the unit. For example, bonus 30 with unit
        // text U gives "+30 U".
        val bonusValue = "+$bonus "
        val bonusValueText = SpannableString(bonusValue)
        bonusValueText.setSpan(valueSpan, 0, bonusValue.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val bonusUnit = getText(StringIds.bindEmailRewardBonusUnit).toString()
        val bonusUnitText = SpannableString(bonusUnit)
        bonusUnitText.setSpan(unitSpan, 0, bonusUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val bonusBuilder = SpannableStringBuilder()
        bonusBuilder.append(bonusValueText).append(bonusUnitText)
        rewardViewBinding.tvRewardBonus.text = bonusBuilder

        val pointsValue = "+$points "
        val pointsValueText = SpannableString(pointsValue)
        pointsValueText.setSpan(valueSpan, 0, pointsValue.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        val pointsUnit = getText(StringIds.bindEmailRewardPointsUnit).toString()
        val pointsUnitText = SpannableString(pointsUnit)
        pointsUnitText.setSpan(unitSpan, 0, pointsUnit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val pointsBuilder = SpannableStringBuilder()
        pointsBuilder.append(pointsValueText).append(pointsUnitText)
        rewardViewBinding.tvRewardPoints.text = pointsBuilder

        // Without an activity the previous toast, if any, is kept. Its view is the same
        // rewardViewBinding root whose texts were updated above, so it still shows the new values.
        if (activity != null) {
            val rewardToast = Toast(AppContextHolder.getContext())
            toast = rewardToast
            // The toast shows rewardViewBinding.root, centered and short, instead of a plain text
            // message.
            rewardToast.view = rewardViewBinding.root
            toast?.setGravity(Gravity.CENTER, 0, 0)
            toast?.duration = Toast.LENGTH_SHORT
        }
    }

    companion object {

        /**
         * Takes no arguments; the page loads everything through the view model once its view is
         * created.
         */
        fun newInstance(): BindEmailStateFragment = BindEmailStateFragment()
    }
}
