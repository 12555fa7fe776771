/*
 * Declares the contract for a user account: identity fields, login status and login channel,
 * per-key extra data, and lifecycle hooks. Implementations react to login and logout notifications
 * from a shared application and notify registered IAccountStatusListener instances. The suspending
 * register call is meant to run right after a successful login.
 */
package com.torbedor.app.account.api

import org.json.JSONObject

/**
 * @Description Functions of user account
 */
interface IAccount {
    val token: String

    /**
     * 账号名称
     */
    val name: String

    /**
     * 用户昵称
     */
    val nick: String

    /**
     * 头像
     */
    val avatar: String

    /**
     * binded mobile number
     */
    val bindPhone: String


    /**
     * Elements are typed as Any, so callers must check the actual type before use.
     */
    val bindList: List<Any>

    /**
     * login status of the account
     */
    val status: AccountStatus

    /**
     * track user login by which type of account
     */
    val loginBy: AccountLoginBy


    /**
     * add your own user information data holder
     * @param key your unique key of the holder
     * @param t data holder
     */
    fun <T> setExtra(key: String, t: T)


    /**
     * get your own user information data holder
     *
     * @param key your unique key of the holder
     */
    fun <T> getExtra(key: String): T


    /**
     * should do initialization jobs here.
     */
    fun init(): String?


    /**
     * dealing with the event when a shared application is notifying the user is logged out.
     *
     * @param isForced logout in a forced state
     */
    fun onLogout(isForced: Boolean)

    /**
     * dealing with the event when a shared application is notifying the user is logged in.
     */
    fun onLogin(jsonObject: JSONObject)

    /**
     * adding status change listener
     * @param listener status on change listener
     */
    fun addAccountStatusListener(listener: IAccountStatusListener)

    /**
     * removing status change listener
     */
    fun removeAccountStatusListener(listener: IAccountStatusListener)

    /**
     * 登陆成功之后会调用
     *
     * 登录之后立即调用注册接口
     */
    suspend fun register(): Any?

    /**
     * 更新呼叫PHP的通用头的拓展参数
     *
     */
    fun updateUrlParams(params: Map<String, String?>)
    
    /**
     * account status
     */
    enum class AccountStatus {
        // LOGOUT is separate from NONE, so a check against NONE alone will not catch an account
        // that has logged out.
        NONE, VISIT, LOGIN, LOGOUT;
    }

    /**
     * login by
     */
    enum class AccountLoginBy {
        NONE, PHONE, WX, QQ, DY;
    }
}
