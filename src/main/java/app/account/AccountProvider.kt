/*
 * Keeps the single in-memory account for the app and exposes it through getters and three LiveData
 * streams. The account is restored from AccountPrefs by init, replaced by server registration,
 * login or log-off through changeAccount, and cleared or downgraded by logout. Every switch goes
 * through updateAccount, which persists before touching memory, then refreshes URL params,
 * dependent services and the LiveData values. registerWithoutLocal expects init to have run and
 * runs it itself if not. The private observers only log transitions, and RegisterStatusObserver
 * also mirrors the register status into registerStatus.
 */
package app.account

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.account.service.LoginGuideService
import app.account.service.UserStatusService
import app.auth.PlatformAuthenticator
import app.config3.fastUpdateValue
import app.deeplink.AppsFlyerManager
import app.prefs.AccountPrefs
import ad.reward.MaxRewardManager
import com.torbedor.analytics.SensorsDataAPI
import com.torbedor.app.net.api.http
import com.torbedor.readnovel.account.impl.viewmodel.repo.AccountRepo
import com.torbedor.readnovel.common.account.IAccount
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import log.Logger
import login.AccountByRegister
import login.AccountModel
import login.LoginEventParams
import org.json.JSONObject
import payprovider.VipProvider
import push.provider.PushProvider2

object AccountProvider: IAccount {

    private val accountRepo = AccountRepo()

    @Volatile
    private var initialized = false

    /**
     * Null until init finds a stored account or a registration, login or log-off succeeds; every
     * getter above falls back to an empty string while it is null.
     */
    @Volatile
    private var accountInfo: AccountModel? = null

    override val name: String get() = accountInfo?.name ?: ""

    override val nick: String get() = accountInfo?.nick ?: ""

    override val avatar: String get() = accountInfo?.avatar ?: ""

    override val zyeid: String get() = accountInfo?.zyeid ?: ""

    override val zysid: String get() = accountInfo?.zysid ?: ""

    /**
     * Guards registerWithoutLocal so that only one registration request runs at a time.
     */
    private val registerMutex = Mutex()

    /**
     * Built while the object initializes, so accountInfo is still null and the first value is an
     * empty string until init updates it.
     */
    override val liveName: MutableLiveData<String> = MutableLiveData(name).also {
        it.observeForever(NameObserver)
    }

    override val status: IAccount.AccountStatus
        get() {
            // With no account at all the status is NONE, not LOGOUT. For example, type 2 with
            // zysid "" gives LOGOUT, type 2 with a non-blank zysid gives LOGIN, and type 1 gives
            // VISIT.
            val info = accountInfo ?: return IAccount.AccountStatus.NONE
            return if (info.type == 2) {
                // type为2时，按zysid是否为空区分登录/登出
                val staySign = info.zysid
                if (staySign.isNullOrBlank()) IAccount.AccountStatus.LOGOUT else IAccount.AccountStatus.LOGIN
            } else {
                // 其他类型按游客处理
                IAccount.AccountStatus.VISIT
            }
        }

    override val loginStatusLiveData: MutableLiveData<IAccount.AccountStatus> =
        MutableLiveData(status).also {
            it.observeForever(AccountStatusObserver)
        }

    /**
     * Holds the last value seen by RegisterStatusObserver, and the observer log prints it as the
     * previous status.
     */
    private var registerStatus: IAccount.RegisterStatus = IAccount.RegisterStatus.NONE

    override var loginBy = IAccount.AccountLoginBy.NONE

    override val liveRegisterStatus: MutableLiveData<IAccount.RegisterStatus> =
        MutableLiveData(registerStatus).also {
            it.observeForever(RegisterStatusObserver)
        }

    override fun updateUrlParams(params: Map<String, String>) {
    }

    /**
     * Runs once per process. Later calls return getName(), which is "" rather than null when there
     * is no account, while the first call returns accountInfo?.name, which can be null.
     */
    override fun init(): String? {
        Logger.i("AccountProvider", "执行账号初始化流程")
        if (initialized) {
            Logger.w("AccountProvider", "重复执行，终止账号初始化流程")
            return name
        }
        initialized = true

        Logger.d("AccountProvider", "初始化本地账号")
        accountInfo = AccountPrefs.readLocal()
        Logger.d("AccountProvider", "读取本地账号结束，当前账号信息：${accountInfo}(null表示没有本地账号，后续会执行注册流程)")
        // Only a restored account counts as registered; otherwise NONE is published so callers
        // know registerWithoutLocal still has to run.
        if (accountInfo != null) {
            http().notifyUrlParams()
            liveName.fastUpdateValue(name)
            loginStatusLiveData.fastUpdateValue(status)
            liveRegisterStatus.fastUpdateValue(IAccount.RegisterStatus.SUCCESS)
        } else {
            liveRegisterStatus.fastUpdateValue(IAccount.RegisterStatus.NONE)
        }
        return accountInfo?.name
    }

    override suspend fun getVisitorAccount(): AccountByRegister? = accountRepo.getVisitorAccount()

    override suspend fun registerWithoutLocal(forceUpdate: Boolean) {
        Logger.d("AccountProvider", "执行账号注册流程")
        // A caller that finds the mutex held returns at once instead of waiting, so it does not
        // see the result of the running registration.
        if (registerMutex.isLocked) {
            Logger.d("AccountProvider", "正在执行注册账号，不需要重新触发~~~")
            return
        }
        registerMutex.lock()
        try {

            Logger.d("AccountProvider", "执行账号注册流程，我进来了~~~")
            if (!initialized) {
                Logger.w("AccountProvider", "未执行初始化流程，账号注册流程异常，自动补充初始化流程")
                init()
            }

            // 如果本地存在有效账号，则没必要触发重新注册流程(一般情况下是这样)
            val localAccount = accountInfo
            // Without forceUpdate, an existing account only re-syncs its name to the attribution
            // and reward SDKs and no request is sent.
            if (forceUpdate == false && localAccount != null) {
                Logger.d("AccountProvider", "存在本地账号，终止账号注册流程，当前i号：${localAccount.name}")
                AppsFlyerManager.setCustomerIdAndLogSession(localAccount.name)
                MaxRewardManager.setUserId(localAccount.name)
                return
            }

            liveRegisterStatus.fastUpdateValue(IAccount.RegisterStatus.REQUEST)
            Logger.i("AccountProvider", "开始请求服务端，获取注册信息")
            var registeredName = localAccount?.name ?: ""
            // If the server returns null, a log is written and FAIL is published, as it is when an
            // exception is thrown.
            try {
                getVisitorAccount()?.let {
                    Logger.i("AccountProvider", "请求成功，即将保存服务端注册结果：$it")

                    registeredName = it.name ?: ""
                    val name = it.name ?: ""
                    val zyeid = it.zyeid ?: ""
                    val newAccount = AccountModel(name, it.type, zyeid = zyeid)
                    changeAccount(newAccount)
                    traceVisitorEvent(it)
                    liveRegisterStatus.fastUpdateValue(IAccount.RegisterStatus.SUCCESS)
                } ?: run {
                    Logger.i("AccountProvider", "请求服务端或保存账号失败，终止账号注册流程")
                    liveRegisterStatus.fastUpdateValue(IAccount.RegisterStatus.FAIL)
                }
            } catch (e: Exception) {
                Logger.e("AccountProvider", "请求服务端或保存账号失败，终止账号注册流程", e)
                liveRegisterStatus.fastUpdateValue(IAccount.RegisterStatus.FAIL)
            } finally {
                // 同步注册得到的用户ID
                AppsFlyerManager.setCustomerIdAndLogSession(registeredName)
                MaxRewardManager.setUserId(registeredName)
            }
        } finally {
            registerMutex.unlock()
        }
    }

    /**
     * Tracking failures are caught and logged here so that a working registration is never undone
     * by analytics.
     */
    private fun traceVisitorEvent(model: AccountByRegister) {
        try {
            SensorsDataAPI.sharedInstance()?.track("task_init_user", JSONObject().apply {
                put("tracking_type", "other")
                put("user_name", model.name)
                put("login_id", model.name)
                put("type", model.type)
                put("zyeid", model.zyeid)
            })
        } catch (e: Exception) {
            Logger.e("AccountProvider", "traceVisitorGenEvent", e)
        }
    }
    //================================账号登录状态===========================================================

    /**
     * 账号切换成功，修改本地账号
     */
    private fun changeAccount(model: AccountModel) {
        Logger.i("AccountProvider", "执行账号切换流程")

        // Persisting and assigning must come before the refresh calls below, which read the new
        // account through the getters.
        updateAccount(model)
        Logger.i("AccountProvider", "账号切换成功，最新账号信息为：$model\n即将通知网络更新P参数，更新LiveData信息")

        http().notifyUrlParams()
        UserStatusService.instOrNull()?.requestUsrInfo()
        PushProvider2.instOrNull()?.postPushTokenWhenUserChanged("Account - changeAccount")
        VipProvider.instOrNull()?.needUpdateVipTab(true)

        liveName.fastUpdateValue(name)
        loginStatusLiveData.fastUpdateValue(status)
    }

    /**
     * 保存登录账号，更新URL参数，然后检查是否需要绑定邮箱
     */
    override suspend fun onLogin(
        activity: FragmentActivity,
        agentName: String,
        model: AccountModel?,
        isAuthLogin: Boolean
    ) {
        try {

            // The throw is caught below, so a null model only logs an error and leaves the current
            // account unchanged.
            if (model == null) throw NullPointerException("解析登录数据失败，无法保存登录数据")
            // 同一账号且新数据没有zyeid时，沿用当前账号的zyeid
            if (accountInfo?.name == model.name && model.zyeid.isEmpty()) {
                model.zyeid = accountInfo?.zyeid ?: ""
            }
            // An unknown agent name maps to NONE, but the name is still saved as the last login
            // platform.
            loginBy = when (agentName) {
                "google" -> IAccount.AccountLoginBy.GOOGLE
                "email" -> IAccount.AccountLoginBy.EMAIL
                "facebook" -> IAccount.AccountLoginBy.FACEBOOK
                else -> IAccount.AccountLoginBy.NONE
            }
            Logger.i(
                "AccountProvider",
                "解析账号信息成功，即将切换账号"
            )
            AccountPrefs.lastLoginPlatform = agentName
            changeAccount(model)

            // The bind-email guide is shown only for auth logins whose account has no bound email,
            // and it runs on the main dispatcher because it is given the activity.
            if (!model.isBindEmail && isAuthLogin) {
                // 登录成功后还要检测是否绑定了邮箱
                withContext(Dispatchers.Main) {
                    LoginGuideService.instOrNull()?.toBindEmailState(activity)
                }
            }

        } catch (e: Exception) {
            Logger.e("AccountProvider", "解析或切换登录账号信息失败，终止账号登录回调", e)
        }
    }

    override suspend fun loginByAgent(
        activity: FragmentActivity,
        agent: PlatformAuthenticator,
        loginEventParams: LoginEventParams
    ) = accountRepo.loginByAgent(activity, agent, loginEventParams)

    override suspend fun bindByAgent(
        activity: FragmentActivity,
        agent: PlatformAuthenticator,
        loginEventParams: LoginEventParams
    ) = accountRepo.bindByAgent(activity, agent, loginEventParams)

    /**
     * 退出登录
     */
    override fun logout(unregister: Boolean) {
        Logger.i("AccountProvider", "回调账号登出函数，是否需要销毁账号：$unregister")
        AccountPrefs.onLogout(unregister)
        // When unregistering, the in-memory account is dropped before the background registration
        // starts, so registerWithoutLocal finds no local account and requests a new one.
        if (unregister) {
            // 登出状态时，清空本地账号信息
            accountInfo = null
            liveName.fastUpdateValue(name)
            loginStatusLiveData.fastUpdateValue(status)
            // 销毁账号操作
            Logger.d("AccountProvider", "重新注册新的账号")
            GlobalScope.launch(Dispatchers.IO) {
                registerWithoutLocal()
            }
        } else {
            // 清空本地账号的zysid，标记为登出状态
            if (accountInfo == null) {
                Logger.e("AccountProvider", "不存在本地账号，终止登出函数")
            } else {
                // Only zysid is cleared, so a type-2 account becomes LOGOUT while name and zyeid
                // stay; this copy goes only to memory, not through updateAccount.
                accountInfo = accountInfo?.copy(zysid = "")
                loginStatusLiveData.fastUpdateValue(status)
                http().notifyUrlParams()
            }
        }
    }

    override suspend fun logOff(): AccountByRegister? {
        val result = accountRepo.logOff()
        // 用注销接口返回的账号切换本地账号
        result?.apply {
            changeAccount(AccountModel(
                name ?: "",
                type,
                zyeid = zyeid ?: "",
            ))
        }
        return result
    }

    override suspend fun getBindList() = accountRepo.getBindList()

    /**
     * Always empty; the bind list is only available through the suspend getBindList.
     */
    override val bindList: List<IAccount.BindPlatform>
        get() = emptyList()


    /**
     * 执行账号切换与保存的方法
     */
    private fun updateAccount(model: AccountModel) {
        AccountPrefs.save(model)
        accountInfo = model
    }

    /**
     * currentName is read when this object is first used, which happens while liveName is being
     * built, so it starts at "".
     */
    private object NameObserver : (String) -> Unit {

        private var currentName: String = name

        override fun invoke(name: String) {
            Logger.i("AccountProvider", "用户i号发生变更，$currentName -> $name")
            currentName = name
        }
    }

    private object AccountStatusObserver : (IAccount.AccountStatus) -> Unit {

        private var accountStatus: IAccount.AccountStatus = status

        override fun invoke(status: IAccount.AccountStatus) {
            Logger.i("AccountProvider", "用户状态发生变更，$accountStatus -> $status")
            accountStatus = status
        }
    }

    /**
     * This is the only place registerStatus changes after construction, so it always follows what
     * liveRegisterStatus has delivered to its observers.
     */
    private object RegisterStatusObserver : (IAccount.RegisterStatus) -> Unit {

        override fun invoke(status: IAccount.RegisterStatus) {
            Logger.i("AccountProvider", "用户注册状态发生变更，$registerStatus -> $status")
            registerStatus = status
        }
    }

}
