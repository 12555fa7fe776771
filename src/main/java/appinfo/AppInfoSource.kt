package appinfo

import android.content.Context

// App facts other modules read through the provider at "/main/host/host/"
interface AppInfoSource {
    val innerVersion: Int
    val channelId: String
    val appName: String
    val appNameSample: String
    val versionName: String
    val versionCode: Int
    val applicationContext: Context
    val DG: Int
    val isDebug: Boolean

    fun updateUrlParams(params: MutableMap<String?, String?>)
}
