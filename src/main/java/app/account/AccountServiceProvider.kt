/*
 * Exposes the account service to callers through the IAccount and IProvider contracts by
 * forwarding every property read and call, with arguments unchanged, to the shared AccountProvider
 * object. No state lives here: each getter reads AccountProvider again on every access, so values
 * and LiveData streams always come from that single instance, however many of these providers
 * exist. Suspend functions run inside the caller's coroutine and return or throw exactly what
 * AccountProvider does, so login, binding, log-off and visitor registration keep whatever ordering
 * rules that object sets.
 */
package app.account

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.auth.PlatformAuthenticator
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.router.api.IProvider
import login.AccountByRegister
import login.AccountModel
import login.LoginEventParams
import login.LoginResult

/**
 * 实现 IAccount 接口，代理 AccountProvider 的所有方法和属性
 */
class AccountServiceProvider : IProvider, IAccount {
    /**
     * Refers to the AccountProvider singleton itself rather than a new instance, so every provider
     * shares one account state.
     */
    private val delegate = AccountProvider

    override fun init(): String? {
        return delegate.init()
    }

    /**
     * Same LiveData object each time it is read from AccountProvider, so observers added through
     * here see the same updates as direct observers.
     */
    override val liveRegisterStatus: LiveData<IAccount.RegisterStatus>
        get() = delegate.liveRegisterStatus

    override val liveName: LiveData<String>
        get() = delegate.liveName

    override val name: String
        get() = delegate.name

    override val nick: String
        get() = delegate.nick

    override val avatar: String
        get() = delegate.avatar

    override val zysid: String
        get() = delegate.zysid

    override val zyeid: String
        get() = delegate.zyeid

    override val status: IAccount.AccountStatus
        get() = delegate.status

    override val loginBy: IAccount.AccountLoginBy
        get() = delegate.loginBy

    override suspend fun getBindList(): List<IAccount.BindPlatform>? {
        return delegate.getBindList()
    }

    /**
     * The expression body infers the return type from AccountProvider.bindByAgent, so changing
     * that return type changes this override's too.
     */
    override suspend fun bindByAgent(
        activity: FragmentActivity,
        authenticator: PlatformAuthenticator,
        params: LoginEventParams
    ) = delegate.bindByAgent(activity , authenticator, params)

    override fun logout(clearTokenInfo: Boolean) {
        delegate.logout(clearTokenInfo)
    }

    override val loginStatusLiveData: LiveData<IAccount.AccountStatus>
        get() = delegate.loginStatusLiveData

    override suspend fun logOff(): AccountByRegister? {
        return delegate.logOff()
    }

    override suspend fun onLogin(
        activity: FragmentActivity,
        source: String,
        account: AccountModel?,
        isAutoLogin: Boolean
    ) {
        return delegate.onLogin(activity, source, account, isAutoLogin)
    }

    override suspend fun loginByAgent(
        activity: FragmentActivity,
        authenticator: PlatformAuthenticator,
        params: LoginEventParams
    ): LoginResult {
        return delegate.loginByAgent(activity, authenticator, params)
    }

    override suspend fun getVisitorAccount(): AccountByRegister? {
        return delegate.getVisitorAccount()
    }

    override suspend fun registerWithoutLocal(keepTokenInfo: Boolean) {
        return delegate.registerWithoutLocal(keepTokenInfo)
    }

    /**
     * This getter makes no copy, so callers get the very list object that AccountProvider's getter
     * returns.
     */
    override val bindList: List<IAccount.BindPlatform>
        get() = delegate.bindList

    override fun updateUrlParams(params: Map<String, String>) {
        delegate.updateUrlParams(params)
    }

}
