/*
 * Shows the login page and turns the user's pick of Google, Facebook or email into a sign-in,
 * closing the page once it succeeds. newInstance stores an entry position, which onViewCreated
 * reads back and passes to each login as LoginEventParams. Google and Facebook logins go through
 * the shared LoginViewModel, whose loginState drives the progress dialog, toasts, success tracking
 * and finish. Email login skips the view model and handles its own result callback. Tracking
 * events are sent on resume, on each platform click and on success.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import app.login.FacebookAuth
import base.BaseFragment2
import binding.ChannelViewModel
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.readnovel.account.impl.activity.LoginState
import com.torbedor.readnovel.account.impl.activity.LoginViewModel
import com.torbedor.readnovel.common.account.auth.google.GoogleAuthAgent
import app.config3.AppBuildInfo
import app.config3.withDebounceClick
import reader.dialog.DialogManagerProvider
import login.LoginEventParams
import org.json.JSONObject
import app.res.ColorIds
import app.res.StringIds
import app.account.service.LoginGuideService
import common.ToastUtils
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent

class LoginFragment : BaseFragment2(), PageTrackable {
    companion object {
        /**
         * Storing position in the arguments Bundle lets it survive fragment recreation, and
         * onViewCreated reads it back under the same "position" key.
         */
        fun newInstance(position: String): LoginFragment {
            return LoginFragment().apply {
                arguments = Bundle().apply {
                    putString("position",position)
                }
            }
        }
    }


    /**
     * The viewModels delegate scopes the view model to this fragment, so its loginState outlives
     * configuration changes.
     */
    private val viewModel by viewModels<LoginViewModel>()
    
    /**
     * Set in createContentView, which must run before onViewCreated reads any view from it.
     */
    private lateinit var viewBinding:ChannelViewModel
    
    override fun onCreateContentView(inflater: LayoutInflater, parent:LinearLayout, savedInstanceState: Bundle?): View {
        viewBinding = ChannelViewModel.inflate(inflater,parent,false)
        return viewBinding.root
    }

    override val isToolbarVisible: Boolean
        get() = false

    override fun onResume() {
        super.onResume()
        // Fires every time the page comes back to the foreground, for example after returning from
        // the email page, so one visit can log several enter events.
        doTrackEvent("enter_login_page",JSONObject())
    }    
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = viewBinding.ivLoginBack.layoutParams as ConstraintLayout.LayoutParams
        // The top margin equals the status bar height so the back button sits below the status
        // bar.
        params.setMargins(0, ImmersionBar.getStatusBarHeight(this@LoginFragment),0,0)
        // If the fragment has no activity, this whole block is skipped and no platform clicks are
        // bound.
        this.activity?.let { activity ->
            if (AppBuildInfo.flavor == "tastenovel") {
                viewBinding.tvLoginTitle.text = activity.getString(StringIds.loginTitle, activity.getString(StringIds.appName))
            } else {
                viewBinding.tvLoginTitle.text = activity.getString(StringIds.loginTitle, AppBuildInfo.appName)
            }
            // LinkMovementMethod makes the link spans in the policy text clickable, and the
            // highlight colour is shown while a link is pressed.
            viewBinding.tvPolicy.movementMethod = LinkMovementMethod.getInstance()
            viewBinding.tvPolicy.highlightColor = activity.getColor(ColorIds.linkHighlight)
            // If the service is not available, the policy text is left empty.
            viewBinding.tvPolicy.text = LoginGuideService.instOrNull()?.getPolicy(ColorIds.policyLink) ?: ""
            // A missing argument becomes an empty string, which is still passed on to the login
            // calls.
            val position = arguments?.getString("position").orEmpty()
            viewBinding.socialLoginView.bindData { platform ->
                when (platform) {
                    "google" -> {
                        // 点击Google 配置
                        this@LoginFragment.doTrackEvent("click_login_content", JSONObject().apply {
                            this.put("position","login_google")
                        })
                        // The result of this call arrives later through loginState, not as a
                        // return value.
                        viewModel.loginByAgent(activity, GoogleAuthAgent,LoginEventParams(position))
                    }
                    "facebook" -> {
                        // 点击Facebook 配置
                        this@LoginFragment.doTrackEvent("click_login_content", JSONObject().apply {
                            this.put("position","login_facebook")
                        })
                        viewModel.loginByAgent(activity, FacebookAuth,LoginEventParams(position))
                    }
                    "email" -> {
                        // 点击email 配置
                        this@LoginFragment.doTrackEvent("click_login_content", JSONObject().apply {
                            this.put("position","login_email")
                        })
                        this@LoginFragment.activity?.let {
                            LoginGuideService.instOrNull()?.toEmailPage(it, true){
                                requestCode,resultCode,data->
                                // Result returned by the email binding page
                                if (requestCode == 1 && resultCode == 2) {
                                    val isSuccess = data.extras?.getBoolean("KEY_BIND_EMAIL_RESULT", false)
                                    // The value is a nullable Boolean because extras may be null,
                                    // and comparing it to true treats null as a failure.
                                    if(isSuccess == true){
                                        ToastUtils.centerShow(getString(StringIds.loginSuccess))
                                        this@LoginFragment.doTrackEvent("login_success", JSONObject().apply {
                                            this.put("login_method","email")
                                        })
                                        finish()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Each state is a pair: first is the LoginState and second is the platform name used for
        // tracking.
        viewModel.loginState.observe(viewLifecycleOwner) { loginState ->
            when (loginState.first) {
                LoginState.LOADING -> {
                    activity?.let {
                        // When the activity is finishing, return@observe leaves the lambda without
                        // showing the dialog.
                        if(it.isFinishing)return@observe
                        DialogManagerProvider.instOrNull()?.showCommonProgressDialog(it,"LoginProgress",ColorIds.progressPrimary,ColorIds.progressSecondary)
                    }                    
                }
                LoginState.SUCCESS -> {
                   ToastUtils.centerShow(getString(StringIds.loginSuccess))
                    DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                    // Only Google and Facebook successes are tracked here, since email success is
                    // tracked in its own callback; any other platform name still shows the toast
                    // and finishes without an event.
                    if (loginState.second == "google") {
                        this@LoginFragment.doTrackEvent("login_success", JSONObject().apply {
                            this.put("login_method","google")
                        })
                    } else if (loginState.second == "facebook") {
                        this@LoginFragment.doTrackEvent("login_success", JSONObject().apply {
                            this.put("login_method","facebook")
                        })
                    }
                    finish()
                }
                LoginState.FAILURE -> {
                    ToastUtils.centerShow(getString(StringIds.loginFailure))
                    DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                }
                // As with a failure, the page stays open so the user can pick another method.
                LoginState.VIP_ACCOUNT_BIND_NOT_ALLOW -> {
                    ToastUtils.centerShow(getString(StringIds.vipAccountBindNotAllow))
                    DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                }
                else -> {}
            }
        }
        // The debounce keeps rapid repeated taps from calling finish more than once.
        viewBinding.ivLoginBack.withDebounceClick { finish() }
    }

    override val pageName: String
        get() = "登录页"
    override val pageType: String
        get() = "login"
}
