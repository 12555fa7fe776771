/*
 * Build configuration of this build. The app talks to one server, given by the system property
 * readnovel.server (default http://127.0.0.1:8089), for both the API and the H5 hosts. Keys of
 * outside services are not part of this build and stay empty. The environment switch (dgValue)
 * and the channel id follow the debug settings screen once it has stored a value.
 */
package app.config3

import android.content.Context
import android.content.pm.PackageInfo
import app.debug.DebugSettingsStore

class AppConfigProviderImpl(context: Context) : AppConfigProvider {

    private val app = context.applicationContext ?: context

    private val packageInfo: PackageInfo? by lazy {
        runCatching { app.packageManager.getPackageInfo(app.packageName, 0) }.getOrNull()
    }

    private val server: String
        get() = (System.getProperty(SERVER_PROPERTY) ?: DEFAULT_SERVER).trimEnd('/')

    override val appName: String
        get() = app.applicationInfo?.loadLabel(app.packageManager)?.toString() ?: ""
    override val platformAppId = ""
    override val platformAppIdSandbox = ""
    override val dgConfig = true

    /**
     * 3 = online, 4 = sandbox; the debug settings store keeps 0 until the switch is used.
     */
    override val dgValue: Int
        get() = runCatching { DebugSettingsStore.dgValue }.getOrDefault(0).takeIf { it != 0 } ?: 4
    override val logDebug = false
    override val urlOnline: String
        get() = server
    override val urlSandbox: String
        get() = server
    override val urlH5: String
        get() = server
    override val urlH5Sandbox: String
        get() = server
    override val urlSensor = ""
    override val urlSensorSandbox = ""
    override val sensorProjectName = ""
    override val folderName = "readnovel"
    override val versionName: String
        get() = packageInfo?.versionName ?: "1.0"
    @Suppress("DEPRECATION")
    override val versionCode: String
        get() = (packageInfo?.versionCode ?: 1).toString()
    override val flavor = "moonstories"
    override val buildType = "debug"
    override val language = "en"
    override val customerId: String
        get() = runCatching { DebugSettingsStore.customId }.getOrNull() ?: ""
    override val packageName: String
        get() = app.packageName
    override val platformId = ""
    override val appScheme = "readnovel"
    override val termsH5Url: String
        get() = "$server/abroad-mobile/readnovel/terms.html"
    override val privacyH5Url: String
        get() = "$server/abroad-mobile/readnovel/privacy.html"
    override val afDevKey = ""
    override val apmAppId = ""
    override val apmAppToken = ""

    companion object {
        const val SERVER_PROPERTY = "readnovel.server"
        const val DEFAULT_SERVER = "http://127.0.0.1:8089"
    }
}
