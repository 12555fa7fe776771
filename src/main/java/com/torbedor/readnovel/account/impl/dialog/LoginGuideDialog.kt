/*
 * Shows a bottom-sheet login prompt with Google, email and Facebook options, a policy text with
 * tappable links, and a close button. Each option click sends a "click_window" tracking event from
 * the root view, then starts login: Google and Facebook go through LoginViewModel.loginByAgent,
 * while email opens a separate page through LoginGuideService and handles that page's result here.
 * The view model's loginState LiveData drives a shared progress dialog, toasts, "login_success"
 * events and dismissal for the agent logins. onCreateView must run first, since it creates the
 * binding and the tracking node that later events are sent from.
 */
package com.torbedor.readnovel.account.impl.dialog

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.account.service.LoginGuideService
import app.config3.withDebounceClick
import app.login.FacebookAuth
import app.res.ColorIds
import app.res.StringIds
import com.torbedor.readnovel.account.impl.activity.LoginViewModel
import com.torbedor.readnovel.common.account.auth.google.GoogleAuthAgent
import comment.BaseBottomSheetDialog
import databinding.DialogLoginGuideBinding
import login.LoginEventParams
import org.json.JSONObject
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent
import reader.dialog.DialogManagerProvider
import common.ToastUtils
import com.torbedor.readnovel.account.impl.activity.LoginState

class LoginGuideDialog : BaseBottomSheetDialog() {

    companion object {

        /**
         * Shows the dialog with an empty tag, so it cannot be found again by tag.
         */
        fun show(fragmentManager: FragmentManager) {
            LoginGuideDialog().show(fragmentManager, "")
        }

    }

    /**
     * Assigned in onCreateView and read from onViewCreated onward, so any access before inflation
     * throws.
     */
    private lateinit var binding: DialogLoginGuideBinding

    /**
     * Scoped to this fragment, so the login state does not outlive the dialog.
     */
    private val viewModel: LoginViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogLoginGuideBinding.inflate(inflater, container, false)
        // Gives the root view its own tracking node, linked to the parent fragment's node when
        // there is one; with no parent fragment the link stays null.
        ViewTrackBase(binding.root, FalseTrackFilter).apply {
            appointParentNode = parentFragment?.view?.getViewTrack()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no activity attached, the policy text and option handlers are never set, but the
        // pop event and the state observer below still run.
        activity?.let { activity ->
            binding.tvPolicy.apply {
                movementMethod = LinkMovementMethod.getInstance()
                setHighlightColor(activity.getColor(ColorIds.policyHighlight))
                // Falls back to empty text when the service instance is absent.
                text = LoginGuideService.instOrNull()?.getPolicy(ColorIds.policyLink) ?: ""
            }
            // The callback gets a method key; keys other than the three below are ignored.
            binding.loginOptionsView.bindData { loginMethod ->
                when(loginMethod) {
                    "google" -> {

                        binding.root.doTrackEvent(
                            "click_window",
                            JSONObject().apply {
                                putIfAbsent("window_name", "login_profile_guide")
                                putIfAbsent("login_method", "google")
                            }
                        )

                        viewModel.loginByAgent(
                            activity,
                            GoogleAuthAgent,
                            LoginEventParams("facebook_login")
                        )
                    }
                    "email" -> {
                        binding.root.doTrackEvent(
                            "click_window",
                            JSONObject().apply {
                                putIfAbsent("window_name", "login_profile_guide")
                                putIfAbsent("login_method", "email")
                            }
                        )

                        // Reads the activity again at click time rather than using the captured
                        // one.
                        this@LoginGuideDialog.activity?.let {
                            LoginGuideService.instOrNull()?.toEmailPage(it, true) { requestCode,
                                                                          resultCode, data ->
                                if (requestCode == 1 && resultCode == 2) {
                                    data.extras?.let { bundle ->
                                        if (bundle.getBoolean("KEY_BIND_EMAIL_RESULT", false)) {
                                            ToastUtils.centerShow(getString(StringIds.loginSuccess))
                                            binding.root.doTrackEvent(
                                                "login_success",
                                                JSONObject().put("login_method", "email")
                                            )
                                            // Dismisses from the view's message queue, so it runs
                                            // after this result callback returns.
                                            binding.root.post { dismiss() }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    "facebook" -> {

                        binding.root.doTrackEvent(
                            "click_window",
                            JSONObject().apply {
                                putIfAbsent("window_name", "login_profile_guide")
                                putIfAbsent("login_method", "facebook")
                            }
                        )

                        viewModel.loginByAgent(
                            activity,
                            FacebookAuth,
                            LoginEventParams("facebook_login")
                        )
                    }
                }
            }
        }

        binding.root.doTrackEvent(
            "pop_window",
            JSONObject().apply {
                putIfAbsent("window_name", "login_profile_guide")
            }
        )

        // Tells the view model the guide is shown before starting to observe its state.
        viewModel.onLoginGuideDialogShown()

        // pair.first is the login state and pair.second is the method key that picks the success
        // event; the fragment itself is the lifecycle owner.
        viewModel.loginState.observe(this) { pair ->
            when(pair.first) {
                LoginState.LOADING -> {
                    activity?.let {
                        // Does not open the progress dialog on an activity that is closing.
                        if (it.isFinishing) return@let
                        DialogManagerProvider.instOrNull()?.showCommonProgressDialog(
                            it,
                            "LoginProgress",
                            ColorIds.progressPrimary,
                            ColorIds.progressSecondary
                        )
                    }
                }
                LoginState.SUCCESS -> {
                    ToastUtils.centerShow(getString(StringIds.loginSuccess))
                    DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()

                    // A key other than "google" or "facebook" gets no success event, but the toast
                    // and dismiss still run.
                    if (pair.second == "google") {
                        binding.root.doTrackEvent(
                            "login_success",
                            JSONObject().put("login_method", "google")
                        )
                    } else if (pair.second == "facebook") {
                        binding.root.doTrackEvent(
                            "login_success",
                            JSONObject().put("login_method", "facebook")
                        )
                    }

                    dismiss()
                }
                // Hides the progress dialog but leaves this dialog open, so the user can pick
                // another method.
                LoginState.VIP_ACCOUNT_BIND_NOT_ALLOW -> {
                    ToastUtils.centerShow(getString(StringIds.vipAccountBindNotAllow))
                    DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                }
                // Same as the case above: hide progress, keep the options available for a retry.
                LoginState.FAILURE -> {
                    ToastUtils.centerShow(getString(StringIds.loginFailed))
                    DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                }
                else -> {}
            }
        }

        // Debounced, so quick repeated taps do not call dismiss again.
        binding.ivDialogLoginGuideClose.withDebounceClick {
            dismiss()
        }

    }

}
