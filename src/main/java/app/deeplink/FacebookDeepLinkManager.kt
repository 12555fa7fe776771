/*
 * Routes Facebook app links into the shared DeepLinkHandler. handleDeepLinkWithFacebook first
 * looks for a target_url in the intent's app-link data. If there is none and the handler reports a
 * first launch, it fetches deferred app-link data and forwards its target URI from the callback.
 * init must run first to set the handler and point the SDK's executor at the IO dispatcher.
 */
package app.deeplink

import android.content.Context
import android.content.Intent
import com.facebook.FacebookSdk
import com.facebook.applinks.AppLinkData
import com.facebook.bolts.AppLinks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import log.Logger

object FacebookDeepLinkManager {
    private const val TAG = "FBDeepLinkManager"

    private lateinit var deepLinkHandler: DeepLinkHandler
    /**
     * Only one intent URL is remembered: A, B, A dispatches all three, while A, A drops the
     * second. Deferred links never pass through this check.
     */
    private var lastDeepLink: String? = null

    private fun getTargetUrl(intent: Intent): String? {
        val bundle = AppLinks.getAppLinkData(intent)
        if (bundle != null) {
            return bundle.getString("target_url")
        }
        return null
    }

    /**
     * Returns true whenever the intent carries a target URL, even a duplicate that is dropped, so
     * the caller skips the deferred lookup in both cases.
     */
    private fun handleIntentDeepLink(intent: Intent): Boolean {
        val deepLink = getTargetUrl(intent)
        return if (deepLink.isNullOrEmpty()) {
            Logger.d(TAG, "FBDeepLinkManager handleDeepLink ： 没有需要处理的Deeplink")
            false
        } else {
            Logger.d(TAG, "FBDeepLinkManager handleDeepLink ：$deepLink")
            // 查看是否已经处理过
            if (isDuplicateDeepLink(deepLink)) {
                // 与上一次处理的deepLink相同，直接return
                Logger.d(TAG, "FBDeepLinkManager handle same deeplink, drop it ：$deepLink")
                true
            } else {
                deepLinkHandler.handleDeepLink(deepLink, "facebook")
                true
            }
        }
    }

    private fun handleDeferredDeepLink(context: Context) {
        Logger.d(TAG, "FBDeepLinkManager handleDeferredDeepLink")

        FacebookSdk.setAutoInitEnabled(true)
        // The result is handled in the callback; a null result or one without a target URI opens
        // nothing.
        AppLinkData.fetchDeferredAppLinkData(context) {
            onDeferredAppLinkFetched(it)
        }
    }

    private fun onDeferredAppLinkFetched(appLinkData: AppLinkData?) {
        Logger.d(TAG, "FBDeepLinkManager fetchDeferredAppLinkData : $appLinkData")
        appLinkData?.targetUri?.let {
            Logger.d(TAG, "FBDeepLinkManager handleDeferredDeepLink : $it")
            deepLinkHandler.handleDeepLink(it.toString(), "facebook_deferred")
        }
    }

    private fun isDuplicateDeepLink(deepLink: String): Boolean {
        return if (deepLink == lastDeepLink) {
            true
        } else {
            lastDeepLink = deepLink
            false
        }
    }

    fun handleDeepLinkWithFacebook(context: Context, intent: Intent) {
        try {
            // 如果intent没有处理到，首次启动时用deferred处理
            if (handleIntentDeepLink(intent)) {
                return
            }
            // Later launches whose intent has no link do nothing here.
            if (deepLinkHandler.isFirstLaunch()) {
                handleDeferredDeepLink(context)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "handleDeepLinkWithFacebook Exception!", e)
        }
    }

    fun init(deepLinkHandler: DeepLinkHandler) {
        this.deepLinkHandler = deepLinkHandler
        FacebookSdk.setExecutor(Dispatchers.IO.asExecutor())
    }
}
