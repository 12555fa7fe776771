/*
 * Defines the account center contract: read-only identity fields, suspend operations for visitor
 * access, login, third-party agent binding or login, log-off and the bind list, and LiveData
 * streams for name, login status and registration state.
 */
package com.torbedor.readnovel.common.account

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.auth.PlatformAuthenticator
import com.google.gson.annotations.SerializedName
import login.AccountByRegister
import login.AccountModel
import login.LoginEventParams
import login.LoginResult

/**
 * Des : 账号中心接口
 */
interface IAccount {

    val zysid: String
    val name: String
    val liveName: LiveData<String>
    val avatar: String
    val nick: String
    val zyeid: String
    val loginBy: AccountLoginBy
    fun init(): String?

    suspend fun getVisitorAccount(): AccountByRegister?

    suspend fun onLogin(
        context: FragmentActivity,
        name: String,
        account: AccountModel?,
        isFirstLoginToday: Boolean,
    )

    fun logout(switchAccount: Boolean)

    suspend fun logOff(): AccountByRegister?

    suspend fun bindByAgent(
        context: FragmentActivity,
        agent: PlatformAuthenticator,
        eventParams: LoginEventParams,
    ): LoginResult

    suspend fun loginByAgent(
        context: FragmentActivity,
        agent: PlatformAuthenticator,
        eventParams: LoginEventParams,
    ): LoginResult

    suspend fun getBindList(): List<BindPlatform>?

    val status: AccountStatus
    val loginStatusLiveData: LiveData<AccountStatus>
    val bindList: List<BindPlatform>

    val liveRegisterStatus: LiveData<RegisterStatus>
    suspend fun registerWithoutLocal(printLog: Boolean = false)

    fun updateUrlParams(params: Map<String,String>)

    enum class AccountLoginBy {
        NONE, GOOGLE, FACEBOOK, EMAIL
    }
    /**
     * The isLogin extension treats only LOGIN as logged in by comparing status against it, so
     * VISIT and LOGOUT both read as not logged in.
     */
    enum class AccountStatus {
        NONE, VISIT, LOGIN, LOGOUT
    }
    enum class RegisterStatus {
        NONE,REQUEST,SUCCESS,FAIL
    }

    /**
     * platform and is_bind are the JSON keys mapped by Gson annotations; logOff has no annotation
     * and defaults to false when the class is constructed from Kotlin.
     */
    data class BindPlatform(
        @SerializedName("platform")
        val platform: String,
        @SerializedName("is_bind")
        val isBind: Boolean,
        val logOff: Boolean = false,
    )
}
