/*
 * Backs the web layer's provider contract. It answers login state and user details from the
 * current account and opens the in-app H5 screen with user parameters added to the URL. It also
 * hands other URLs to RouteDispatcher, builds signature headers through SignHelper, and runs
 * reward ads requested by pages. Page callbacks are stored by type in a companion map, so every
 * instance shares the same set.
 */
package app.bridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.webkit.WebView
import app.config3.AppBuildInfo
import app.config3.PutUserManager
import app.res.R
import app.route.RouteDispatcher
import ad.reward.MaxRewardManager
import callback.AdTransactCallback
import callback.WebCallback
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.mmkvstore.MmkvStore
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG
import com.torbedor.web.business.AppH5Activity
import log.Logger
import app.main.route.MainTabProvider as SignHelper
import common.ActivityStack
import common.ToastUtils
import java.util.Locale
import org.json.JSONObject

class WebProviderImpl : MmkvStore(), IWebProvider {
    override fun isLogin(): Boolean {
        return account().isLogin
    }

    /**
     * Navigates to login from the top activity and replies with an empty JSONObject immediately
     * after starting navigation, not after login completes. When there is no top activity, nothing
     * happens and the callback is never invoked.
     */
    override fun jumpToLogin(bundle: Bundle, isFinish: Boolean, obj: IWebProvider.ProviderLoginCallback) {
        ActivityStack.getInstance().topActivity?.apply {
            Router.getInstance().build("/main/account/page_login")
                .withString("position", "h5")
                .navigation(this)
            obj.onLoginResult(JSONObject())
        }
    }

    /**
     * Registering a type again replaces the previous listener, so each type maps to at most one
     * callback.
     */
    override fun addWebCallBack(type: String, listener: WebCallback) {
        mCallbackHashMap.remove(type)
        mCallbackHashMap[type] = listener
    }

    override fun removeWebCallBack(type: String) {
        mCallbackHashMap.remove(type)
    }

    override fun checkState(permission: String): Int {
        return 0
    }

    override fun getWeixinAppId(): String {
        return ""
    }

    override fun getSensorsData(param: Any): String {
        return ""
    }

    override fun updateOrderVerification() {}

    override fun getWebUAName(): String {
        // Lowercasing with Locale.ROOT keeps the result the same whatever the device language.
        return AppBuildInfo.appName.lowercase(Locale.ROOT)
    }

    /**
     * Both "name" and "user_id" are filled from account.name, and "session_id" comes from zysid.
     */
    override fun getUserInfo(): JSONObject {
        return JSONObject().apply {
            val account = account()
            put("avatar", account.avatar)
            put("name", account.name)
            put("nick", account.nick)
            put("status", account.status)
            put("session_id", account.zysid)
            put("zyeid", account.zyeid)
            put("user_id", account.name)
        }
    }

    override fun getRiskId(): String {
        return ""
    }

    override fun getCalendarsInfo(): JSONObject {
        return JSONObject().apply {
            put("CALENDARS_ACCOUNT_NAME", "sign")
            put("CALENDARS_ACCOUNT_TYPE", "sign")
        }
    }

    override fun gotoPlayPage(dramaId: String, eposideId: String, bundle: Bundle?) {}

    @Synchronized
    override fun weixinResultCallBack(requestCode: Int, resultCode: Int, bundle: Bundle): Boolean {
        return true
    }

    override fun jumpToStore(action: Int) {}

    override fun startToDialogH5(url: String, title: String?, showTitle: Boolean, postData: String?, context: Context?) {}

    /**
     * A URL containing "author/login" only shows a toast, and only when a context is given; it
     * never opens a page. Other URLs open AppH5Activity from the given context. If there is no
     * context, the top activity is used instead.
     */
    override fun startToH5(url: String, title: String?, showTitle: Boolean, postData: String?, context: Context?) {
        if (url.contains("author/login")) {
            if (context != null) {
                ToastUtils.showShort(context.getString(R.string.author_login_toast))
            }
        } else if (context == null) {
            ActivityStack.getInstance().topActivity?.also { topActivity ->
                if (topActivity.isFinishing) return
                topActivity.startActivity(Intent(topActivity, AppH5Activity::class.java).apply {
                    putExtra("url",addUserParams(url))
                    putExtra("title", title)
                    putExtra("showHeader", showTitle)
                    putExtra("postData", postData)
                })
            }
        } else {
            context.startActivity(Intent(context, AppH5Activity::class.java).apply {
                putExtra("url",addUserParams(url))
                putExtra("title", title)
                putExtra("showHeader", showTitle)
                putExtra("postData", postData)
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            })
        }
    }

    override fun processUrl(utl: String) {
        RouteDispatcher.dispatch(utl)
    }

    override fun hasCollectBook(): Boolean = false

    override fun downLoadApp(bundle:Bundle?,webView: WebView?) {}

    override fun reportCustomErr(eventId: String?, category: String?, params: HashMap<String, String>?) {}

    /**
     * When SignHelper has no instance, an empty map is returned, so the request goes out without
     * signature headers.
     */
    override fun getSignHeaders(path: String, headers: Map<String, String>?, body: String?, containPublicParams: Boolean): Map<String, String> {
        return SignHelper.insOrNull()?.makeSignMap(path, headers, body) ?: mapOf()
    }

    /**
     * Only the "reward" command is handled. The placement is read from the page's JSON. A missing
     * or unparseable payload yields null, and a missing key yields "". The page receives
     * "reward_video_finish", along with whether the reward was earned.
     */
    override fun adTransact(args: Bundle?, callback: AdTransactCallback?) {
        if (args != null && args.getString("transact_command") == "reward") {
            val adParams = try {
                JSONObject(args.getString("reward_params_from_h5").orEmpty()).optString("placement")
            } catch (ignored: Exception) {
                null
            }
            MaxRewardManager.run {
                position = "福利页"
                showAd(adParams, { rewarded ->
                    callback?.onReply(Bundle().apply {
                        putString("reward_action", "reward_video_finish")
                        putBoolean("reward_callback_data", rewarded)
                    })
                })
            }
        }
    }

    override fun updateUserInfo(protocolName: String, param: Any) {

    }

    override fun getOriginPageInfo(): String {
        return ""
    }

    override fun setOriginPageInfo(page: Any) {

    }

    /**
     * The callback is invoked, always with true, only when the account name is non-empty;
     * otherwise it is never called. Any exception is logged rather than thrown.
     */
    override fun webRetryClick(callback: (Boolean) -> Unit) {
        runCatching {
            if (!TextUtils.isEmpty(account().name)) {
                    LOG.D("WebFragmentViewModel", "accountRegister with account")
                    callback.invoke(true)
            }
        }.onFailure {
            LOG.e(it)
        }
    }

    /**
     * If building the parameters throws, the message is logged and the original URL is used
     * unchanged, so the page still opens.
     */
    private fun addUserParams(url: String): String {
        return try {
            PutUserManager.buildPutUserH5Param(url)
        } catch (e: Exception) {
            Logger.d("WebProviderImpl", e.message.toString())
            url
        }
    }

    companion object {
        /**
         * Kept in the companion object so that every WebProviderImpl instance reads and writes the
         * same callbacks.
         */
        val mCallbackHashMap = ArrayMap<String, WebCallback>()
    }
}
