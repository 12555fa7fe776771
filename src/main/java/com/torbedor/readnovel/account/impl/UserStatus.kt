/*
 * Fetches the signed-in user's status from the server on an IO coroutine, records recharge and
 * IP-limit flags from it, and publishes the model through LiveData. requestUsrInfo returns at
 * once, and observers of userStates receive the model, or null when the request fails.
 * isRechargeUsr reads the recharge flag from AccountPrefs by the current account name.
 */
package com.torbedor.readnovel.account.impl

import androidx.lifecycle.MutableLiveData
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.account.api.UserStatusModel
import com.torbedor.readnovel.common.account.account
import app.config3.AppConfig
import app.config3.fastUpdateValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger
import app.net.api.ApiResult
import app.net.api.bindResponse
import app.prefs.AccountPrefs
import app.account.service.UserStatusService

object UserStatus : UserStatusService {

    private const val TAG = "UserStatus"

    override val userStates = MutableLiveData<UserStatusModel?>(null)

    override fun isRechargeUsr(): Boolean =
        AccountPrefs.isRechargeUsr(account().name)

    override fun requestUsrInfo() {
        try {
            val name = account().name
            if (name.isNullOrEmpty()) {
                Logger.i(TAG, "当前账号为空，无需发起请求")
                return
            }
            // The surrounding try covers only the account lookup and the launch, not exceptions
            // thrown inside the coroutine.
            CoroutineScope(Dispatchers.IO).launch {
                Logger.i(TAG, "客户端启动 获取${name} 用户状态信息")
                val requestUrl = "${http().getHostPath()}/user/open/portrait/info"
                val result = try {
                    val response = httpFetcher().fetch {
                        url = requestUrl
                    }
                    // Any status code from 400 up is thrown as a response error instead of being
                    // parsed.
                    if (response.code >= 400) {
                        throw HttpResponseException(response.code, "http code == ${response.code}")
                            .bindResponse(response)
                    }
                    // The raw body is kept as text and parsed into the model type on demand
                    val body = response.body.string
                        ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                    ApiResult(body, UserStatusModel::class.java)
                } catch (e: HttpException) {
                    // A failed request gives a null result, and that null is still published to
                    // observers below.
                    null
                }
                val userStatusModel = result?.getOrNull()
                Logger.d(TAG, "${name} 用户信息: $userStatusModel")
                userStatusModel?.let {
                    // A non-empty recharge time, or failing that a non-empty subscription time,
                    // marks the account as a recharge user. When both are empty, the flag is left
                    // unchanged.
                    if (it.rechargeTime.isNullOrEmpty()) {
                        if (!it.subscriptionTime.isNullOrEmpty()) {
                            AccountPrefs.updateRechargeUser()
                        }
                    } else {
                        AccountPrefs.updateRechargeUser()
                    }
                    // Only an access permission of exactly 1 sets the IP-limit flag, and any other
                    // value clears it.
                    AppConfig.isIpLimitUser = it.accessPermission == 1
                }
                userStates.fastUpdateValue(userStatusModel)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "requestUsrInfo Exception", e)
        }
    }

    override fun setCurAccountRecharged() {
        AccountPrefs.updateRechargeUser()
    }
}
