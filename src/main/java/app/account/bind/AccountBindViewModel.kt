/*
 * Backs the account binding screen: a repository builds the list of bindable platforms from the
 * current account, and bind starts a third-party authorization in the view model's coroutine
 * scope. A successful bind is published through bindStatus as a bound platform entry. Every
 * outcome is reported to the user with a centered toast.
 */
package app.account.bind

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.login.FacebookAuth
import app.repository.BaseDataRepository
import app.res.StringIds
import appcontext.AppContextHolder
import com.torbedor.base.BaseViewModel
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.auth.google.GoogleAuthAgent
import com.torbedor.readnovel.common.account.isLogin
import kotlinx.coroutines.launch
import login.LoginEventParams
import login.LoginResult
import locale.ResourceStringUtils
import util.ToastHelper

class AccountBindViewModel(application: Application = AppContextHolder.context) :
    BaseViewModel(application) {

    /**
     * Returns null when the account has no bind list; otherwise returns a read-only copy with the
     * footer appended.
     */
    val dataRepo = object : BaseDataRepository() {
        override suspend fun fetchData(from: Loadable.From, args: Bundle?): List<IAccount.BindPlatform>? {
            val loginAccount = account()
            return account().getBindList()?.map {
                // 未登录时全部显示为未绑定
                if (!loginAccount.isLogin) it.copy(isBind = false) else it
            }?.toMutableList()
                ?.also { list ->
                    // 列表末尾追加一项
                    val unknown =
                        ResourceStringUtils.getMultiString(AppContextHolder.context, StringIds.bindListFooter)
                    // The footer is a pseudo-platform named by the localized footer string, added
                    // after the unbound mapping, so login state never changes it.
                    list.add(IAccount.BindPlatform(unknown, false, true))
                }?.toList()
        }
    }

    private val bindStatusData = MutableLiveData<IAccount.BindPlatform>()
    val bindStatus: LiveData<IAccount.BindPlatform> = bindStatusData

    fun bind(activity: FragmentActivity, platform: String) {
        viewModelScope.launch {
            // Only facebook and google map to an auth agent; any other name skips authorization
            // and yields a result with code -10001.
            val result = when (platform) {
                "facebook" -> {
                    account().bindByAgent(
                        activity,
                        FacebookAuth,
                        LoginEventParams("account_settings_bind")
                    )
                }
                "google" -> {
                    account().bindByAgent(
                        activity,
                        GoogleAuthAgent,
                        LoginEventParams("account_settings_bind")
                    )
                }
                else -> {
                    LoginResult(null, -10001, "PLATFORM_NOT_SUPPORT")
                }
            }
            // Checks are tried in order and the first match wins; codes matched by none fall to
            // the generic failure toast.
            if (result.isSuccess) {
                // Only success updates bindStatus; the list itself is not refetched here.
                bindStatusData.value = IAccount.BindPlatform(platform, true)
                ToastHelper.centerShow(StringIds.bindSuccess)
            } else if (result.isBoundWithoutLogin(result.code)) {
                // 游客无法绑定三方账号
                ToastHelper.centerShow(StringIds.bindWithoutLogin)
            } else if (result.isPlatformAlreadyBoundAnotherAccount(result.code)){
                // 该账号已经绑定其他账号
                ToastHelper.centerShow(StringIds.platformBoundToOtherAccount)
            } else {
                ToastHelper.centerShow(StringIds.bindFailed)
            }
        }
    }
}
