/*
 * Answers the app-info interface from the AppBuildInfo build configuration, which is read again on
 * every property access, plus a few fixed values.
 */
package app.bridge

import android.content.Context
import appinfo.AppInfoSource
import app.config3.AppBuildInfo
import appcontext.AppContextHolder

object AppInfoHolder : AppInfoSource {
    /**
     * Always 0.
     */
    override val innerVersion: Int
        get() = 0

    override val channelId: String
        get() = AppBuildInfo.customerId

    override val appName: String
        get() = AppBuildInfo.appName

    override val appNameSample: String
        get() = AppBuildInfo.appName

    override val versionName: String
        get() = AppBuildInfo.versionName

    override val versionCode: Int
        get() = AppBuildInfo.versionCode.toInt()

    /**
     * Throws when the shared context has not been set, just like DeviceInfo.getApplication.
     */
    override val applicationContext: Context
        get() = AppContextHolder.context ?: throw Exception("检查是否执行 ContextUtils.init")

    override val DG: Int
        get() = AppBuildInfo.dgValue

    override val isDebug: Boolean
        get() = AppBuildInfo.debugWithLog()

    /**
     * Leaves the map unchanged.
     */
    override fun updateUrlParams(params: MutableMap<String?, String?>) {

    }
}
