/*
 * Opens web addresses in a Chrome Custom Tab, launched either from a given activity or from the
 * topmost one ActivityStack reports; both paths drop empty strings with only a debug log.
 */
package app.customtab

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import log.Logger
import common.ActivityStack
import web.provider.BrowserProvider

object CustomTabOpener : BrowserProvider {

    override fun openUrl(url: String, activity: Activity, options: Bundle?) {
        if (url.isEmpty()) {
            Logger.d("custom_tab_web", "url is empty")
            return
        }
        // Builds a fresh default intent on every call, so the tab gets no custom toolbar or
        // animations.
        val intent = CustomTabsIntent.Builder().build()
        intent.launchUrl(activity, Uri.parse(url))

        Logger.d("custom_tab_web", "openUrl: $url")
    }

    override fun openUrlByTopActivity(url: String, options: Bundle?) {
        if (url.isEmpty()) {
            Logger.d("custom_tab_web", "url is empty")
            return
        }
        val topActivity: Activity? = ActivityStack.getInstance().topActivity
        // With no tracked activity nothing opens; the call only logs and returns.
        if (topActivity != null) {
            val intent = CustomTabsIntent.Builder().build()
            intent.launchUrl(topActivity, Uri.parse(url))
            Logger.d("custom_tab_web", "openUrlByTopActivity: $url")
        } else {
            Logger.d("custom_tab_web", "openUrlByTopActivity,异常！！！")
        }
    }
}
