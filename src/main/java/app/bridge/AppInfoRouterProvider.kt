/*
 * Exposes AppInfoHolder through the router's provider interface. Every property and call is
 * forwarded to that single object, so both report identical values.
 */
package app.bridge

import appinfo.AppInfoSource
import com.torbedor.router.api.IProvider

class AppInfoRouterProvider : IProvider, AppInfoSource {

    private val appInfo = AppInfoHolder

    override val innerVersion: Int get() = appInfo.innerVersion

    override val channelId get() = appInfo.channelId

    override val appName get() = appInfo.appName

    override val appNameSample get() = appInfo.appNameSample

    override val versionName get() = appInfo.versionName

    override val versionCode get() = appInfo.versionCode

    override val applicationContext get() = appInfo.applicationContext

    override val DG get() = appInfo.DG

    override val isDebug get() = appInfo.isDebug

    /**
     * Forwarding keeps the holder's behaviour, so the map stays untouched.
     */
    override fun updateUrlParams(params: MutableMap<String?, String?>) {
        appInfo.updateUrlParams(params)
    }

}
