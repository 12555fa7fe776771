/*
 * Router service contract for opening a URL, either in a supplied activity or through the top
 * activity, with optional extras. Callers must handle a null result from instOrNull.
 */
package web.provider

import android.app.Activity
import android.os.Bundle
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface BrowserProvider : IProvider {
    fun openUrl(url: String, activity: Activity, bundle: Bundle? = null)
    fun openUrlByTopActivity(url: String, bundle: Bundle? = null)
    companion object {
         fun instOrNull(): BrowserProvider? {
             return BrowserProvider::class.insOrNull("/main/androidx_custom_tab/provider") as BrowserProvider?
        }
    }
}
