/*
 * Exposes CustomTabOpener as an instantiable BrowserProvider; both methods forward their arguments
 * unchanged, so empty-url handling and activity lookup stay in the singleton.
 */
package app.customtab

import android.app.Activity
import android.os.Bundle
import web.provider.BrowserProvider

class CustomTabOpenerProxy : BrowserProvider {

    private val opener = CustomTabOpener

    override fun openUrl(url: String, activity: Activity, options: Bundle?) {
        opener.openUrl(url, activity, options)
    }

    override fun openUrlByTopActivity(url: String, options: Bundle?) {
        opener.openUrlByTopActivity(url, options)
    }
}
