/*
 * Wraps the account endpoints used for third-party login and binding, visitor registration, the
 * bind list and account deletion. Login and bind share one flow: the platform authenticator runs
 * first, and only a successful authorization leads to the server call and the local account
 * update. Every call does its network work on the IO dispatcher. Failures come back as a
 * LoginResult code or a null, not as a thrown exception. The class holds no state besides its log
 * tag, so its calls do not depend on each other's order.
 */
package com.torbedor.readnovel.account.impl.viewmodel.repo

import androidx.fragment.app.FragmentActivity
import app.auth.PlatformAuthenticator
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import app.config3.AppBuildInfo
import event.AuthReport
import event.LoginReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import java.net.URLEncoder
import login.AccountByRegister
import login.AccountModel
import login.LoginEventParams
import login.LoginResult

class AccountRepo {

    /**
     * 三方登录
     */
    suspend fun loginByAgent(
        activity: FragmentActivity,
        platformAuthenticator: PlatformAuthenticator,
        loginEvent: LoginEventParams,
    ): LoginResult {
        // The type string "1" marks a login and "2" a bind. The same value is sent to the server
        // as "type" and is recorded in both reports.
        return authorize(activity, platformAuthenticator, "1", loginEvent)
    }

    /**
     * 三方绑定
     */
    suspend fun bindByAgent(
        activity: FragmentActivity,
        platformAuthenticator: PlatformAuthenticator,
        loginEvent: LoginEventParams,
    ): LoginResult {
        return authorize(activity, platformAuthenticator, "2", loginEvent)
    }

    /**
     * Maps the authorization code to the result: 0 goes on to the server login, -1 becomes -1
     * "login_cancel", and any other code becomes -2 with the platform's own message.
     */
    private suspend fun authorize(
        activity: FragmentActivity,
        platformAuthenticator: PlatformAuthenticator,
        type: String,
        loginEvent: LoginEventParams,
    ): LoginResult {
        Logger.i(TAG, "登录流程开始启动，当前选择的登录平台是：${platformAuthenticator.platform}")
        // 1、调起三方登录，获取授权结果
        val authResult = platformAuthenticator.auth(activity)
        // The authorization report is sent before branching, so cancelled and failed
        // authorizations are reported too.
        AuthReport(loginEvent.position, platformAuthenticator.platform, type, authResult.token, authResult.code, authResult.msg).report()
        Logger.i(TAG, "【${platformAuthenticator.platform}】平台的授权结果为(code == 0表示成功)：$authResult")
        when (authResult.code) {
            0 -> {
                // 2、调用登录接口，获取账号信息
                Logger.i(TAG, "调用登录接口，获取账号信息")
                // The value returned from withContext is the method's result. The early returns
                // inside it must use return@withContext.
                return withContext(Dispatchers.IO) {
                    try {
                        val url = http().getHostPath() + "/user/open/login/oauth"
                        val accountModel: AccountModel = httpGeneric<AccountModel>(url) {
                            val postBodyMap = mutableMapOf<String, String>(
                                "type" to type,
                                "platform" to platformAuthenticator.platform,
                                "auth_token" to URLEncoder.encode(authResult.token, "UTF-8")
                            )
                            // Builds that are not publish builds add mode=test. The map has no
                            // "mode" key yet, so putIfAbsent always inserts it.
                            if (!AppBuildInfo.publish()) {
                                postBodyMap.putIfAbsent("mode", "test")
                            }
                            this.setPostBody(postBodyMap)
                        }.getOrThrow()
                        Logger.i(TAG, "登录接口执行成功，获取到账号信息：$accountModel")
                        // 3、更新账号信息
                        Logger.i(TAG, "更新账号信息")
                        // This runs only after a parsed response. If onLogin throws, the catch
                        // below turns the whole call into a failure result.
                        account().onLogin(activity, platformAuthenticator.platform, accountModel, true)
                    } catch (e: Exception) {
                        // An HttpException keeps its own code and message. Any other exception
                        // becomes -10000 with an empty message, while the report still gets the
                        // raw exception message.
                        val code = if (e is HttpException) { e.code } else { -10000 }
                        val message = if (e is HttpException) { e.message ?: "" } else { "" }
                        LoginReport(loginEvent.position, platformAuthenticator.platform, type, authResult.token, code, e.message).report()
                        Logger.e(TAG, "调用登录接口，获取账号信息失败", e)
                        return@withContext LoginResult(authResult, code, message)
                    }
                    try {
                        // A success is reported with code 0 and an empty message before returning
                        // 0 "login_success".
                        LoginReport(loginEvent.position, platformAuthenticator.platform, type, authResult.token, 0, "").report()
                        return@withContext LoginResult(authResult, 0, "login_success")
                    } catch (e: Exception) {
                        val code = if (e is HttpException) { e.code } else { -10000 }
                        val message = if (e is HttpException) { e.message ?: "" } else { "" }
                        LoginReport(loginEvent.position, platformAuthenticator.platform, type, authResult.token, code, e.message).report()
                        Logger.e(TAG, "调用登录接口，获取账号信息失败", e)
                        return@withContext LoginResult(authResult, code, message)
                    }
                }
            }
            -1 -> {
                return LoginResult(authResult, -1, "login_cancel")
            }
            else -> {
                // For example, a platform code of 3 with the message "denied" gives
                // LoginResult(authResult, -2, "denied").
                return LoginResult(authResult, -2, authResult.msg)
            }
        }
    }


    /**
     * 获取游客账号
     */
    suspend fun getVisitorAccount(): AccountByRegister? = withContext(Dispatchers.IO) {
        // Any failure, whether in the network call or in parsing, is logged and returns null
        // instead of throwing.
        try {
            Logger.i(TAG, "注册游客账号")
            val url = http().getHostPath() + "/user/open/get_visitor"
            val accountByRegister: AccountByRegister = httpGeneric<AccountByRegister>(url) {
                // This is sent as a POST. The test-mode body is attached only in builds that are
                // not publish builds.
                method = Method.POST
                if (!AppBuildInfo.publish()) {
                    this.setPostBody(mutableMapOf("mode" to "test"))
                }
            }.getOrThrow()
            Logger.i(TAG, "游客账号: $accountByRegister")
            accountByRegister
        } catch (e: Exception) {
            Logger.e("account", "getVisitorAccount Exception", e)
            null
        }
    }

    /**
     * 获取绑定列表
     */
    suspend fun getBindList(): List<IAccount.BindPlatform>? = withContext(Dispatchers.IO) {
        Logger.i(TAG, "开始获取绑定列表")
        try {
            val url = http().getHostPath() + "/user/open/bindlist"
            // The TypeToken keeps the generic element type, which erasure would otherwise lose
            // when the List is parsed.
            val list = httpGeneric<List<IAccount.BindPlatform>>(
                url,
                object : TypeToken<List<IAccount.BindPlatform>>() {}.type
            ).getOrThrow()
            Logger.i(TAG, "绑定列表：$list")
            list
        } catch (e: Exception) {
            e.printStackTrace()
            // Null signals a failure, so callers can tell it apart from an empty bind list.
            null
        }
    }

    /**
     * 账号注销
     */
    suspend fun logOff(): AccountByRegister? = withContext(Dispatchers.IO) {
        try {
            Logger.i(TAG, "开始账号注销")
            val url = http().getHostPath() + "/user/open/logoff"
            // The response is parsed as AccountByRegister, which the log below treats as the new
            // visitor account after deletion. Any failure returns null.
            val accountByRegister: AccountByRegister = httpGeneric<AccountByRegister>(url) {
                method = Method.POST
                if (!AppBuildInfo.publish()) {
                    this.setPostBody(mutableMapOf("mode" to "test"))
                }
            }.getOrThrow()
            Logger.i(TAG, "账号注销后新的游客账号: $accountByRegister")
            accountByRegister
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    companion object {
        private const val TAG = "AccountRepo"
    }

}
