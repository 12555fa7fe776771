/*
 * Common URL parameters sent with every request: channel (p2), device model (p16), OS version
 * (p22), app id (p29), app version, locale and the account name (usr). They are collected again
 * on notifyUrlPublicParams, e.g. after a language change or a login.
 */
package params

import android.os.Build
import app.config3.AppBuildInfo
import app.net.impl.convertMapToParams
import com.torbedor.readnovel.common.account.account
import java.util.Locale

object ParamsHolder {

    @Volatile
    private var paramsMap: Map<String, String> = emptyMap()

    @Volatile
    private var paramsStr: String? = null

    fun getParamsMap(): Map<String, String> = paramsMap

    fun getParamsStr(): String? = paramsStr

    @Synchronized
    fun notifyUrlPublicParams() {
        val map = mutableMapOf<String, String>()
        map["p2"] = AppBuildInfo.customerId
        map["p16"] = Build.MODEL ?: ""
        map["p22"] = Build.VERSION.RELEASE ?: ""
        map["p29"] = AppBuildInfo.netAppPlatformId
        map["version"] = AppBuildInfo.versionName
        map["locale"] = Locale.getDefault().toLanguageTag().lowercase(Locale.ROOT)
        map["usr"] = runCatching { account().name }.getOrNull() ?: ""
        paramsMap = map.filterValues { it.isNotEmpty() }
        paramsStr = convertMapToParams(paramsMap)
    }
}
