/*
 * Runs a sign-in through a chosen platform authenticator and publishes its outcome through
 * loginState, and separately posts a login-popup exposure report to the server. loginByAgent
 * reports the attempt, sets LOADING at once, then in viewModelScope calls the account login,
 * reports the result with its code and message, and maps it to SUCCESS, VIP_ACCOUNT_BIND_NOT_ALLOW
 * or FAILURE.
 */
package com.torbedor.readnovel.account.impl.activity

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.auth.PlatformAuthenticator
import app.config3.fastUpdateValue
import log.Logger
import login.LoginEventParams
import event.LoginEvent
import event.LoginReport
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.BaseViewModel
import com.torbedor.readnovel.common.account.account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Null until the first attempt; the second element carries the platform name only with SUCCESS
     * and is empty for every other state.
     */
    val loginState = MutableLiveData<Pair<LoginState, String>>()

    fun loginByAgent(activity: FragmentActivity, authAgent: PlatformAuthenticator, loginEventParams: LoginEventParams) {
        Logger.i("login_vm", "登录流程开始启动，当前选择的登录平台是：${authAgent.platform}")
        LoginEvent(loginEventParams.position,authAgent.platform).report()
        // Set before launching the coroutine, so observers see LOADING before any network work
        // starts.
        loginState.fastUpdateValue(Pair(LoginState.LOADING, ""))
        viewModelScope.launch {
            val loginResult = account().loginByAgent(activity, authAgent, loginEventParams)
            // Built after the login returns so it can carry the result code and message; the token
            // is null when authResult is null.
            val loginReport = LoginReport(loginEventParams.position, authAgent.platform, token = loginResult.authResult?.token, userName = account().name, code = loginResult.code, msg = loginResult.msg)
            loginReport.report()
            if (loginResult.isSuccess) {
                loginState.fastUpdateValue(Pair(LoginState.SUCCESS, authAgent.platform))
            }else if (loginResult.vipBindNotAllow()) {
                loginState.fastUpdateValue(Pair(LoginState.VIP_ACCOUNT_BIND_NOT_ALLOW, ""))
            } else {
                loginState.fastUpdateValue(Pair(LoginState.FAILURE, ""))
            }
        }
    }

    /**
     * 记录弹窗曝光
     */
    fun onLoginGuideDialogShown() {
        // Fire-and-forget on the IO dispatcher; the response, if any, is ignored and nothing is
        // published to loginState.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val reportUrl = "${http().getHostPath()}/user/open/login/popup_report"
                httpGenericOrNull<JSONObject>(reportUrl) {
                    method = Method.POST
                }?.getOrNull()
            } catch (t: Exception) {
                // Exceptions are only logged at debug level and never reach the caller.
                Logger.d("LoginGuideDialogTask", t.message.toString())
            }
        }
    }

    companion object
}
