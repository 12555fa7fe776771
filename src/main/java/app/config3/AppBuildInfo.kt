/*
 * Exposes build and environment settings that come from a provider assigned at runtime. Every
 * getter reads through provider on each access, so values change as soon as it is set. Before
 * that, strings fall back to empty, flags to false and dgValue to 4.
 */
package app.config3

object AppBuildInfo {
    var provider: AppConfigProvider? = null

    val appName: String
        get() = provider?.appName ?: ""

    val netAppPlatformId: String
        get() = if (debug()) sandboxPlatformAppId() else prodPlatformAppId()

    private fun prodPlatformAppId() : String {
        return provider?.platformAppId ?: ""
    }

    private fun sandboxPlatformAppId() : String {
        return provider?.platformAppIdSandbox ?: ""
    }

    val dgConfig: Boolean
        get() = provider?.dgConfig ?: false

    /**
     * 值不为3时为 debug
     */
    val dgValue: Int
        get() = provider?.dgValue ?: 4

    /**
     * Only exactly 3 counts as non-debug, so a missing provider means debug.
     */
    fun debug(): Boolean = dgValue != 3

    val logDebug: Boolean
        get() = provider?.logDebug ?: false

    /**
     * True when either debug() holds or logDebug is set, so log output stays on in every debug
     * build.
     */
    fun debugWithLog(): Boolean = debug() || logDebug

    /**
     * Compares buildType, so it is false while provider is null because buildType is then empty.
     */
    fun publish(): Boolean = buildType == "publish"

    val url: String
        get() = provider?.urlOnline ?: ""

    val urlH5: String
        get() = provider?.urlH5 ?: ""

    val urlSensor: String
        get() = provider?.urlSensor ?: ""

    val urlSensorSandbox: String
        get() = provider?.urlSensorSandbox ?: ""

    val sensorProjectName: String
        get() = provider?.sensorProjectName ?: ""

    val folderName: String
        get() = provider?.folderName ?: ""

    val versionName: String
        get() = provider?.versionName ?: ""

    val versionCode: String
        get() = provider?.versionCode ?: ""

    val flavor: String
        get() = provider?.flavor ?: ""

    /**
     * True only for the exact flavor string novelpack.
     */
    fun vipPkg(): Boolean = flavor == "novelpack"

    val buildType: String
        get() = provider?.buildType ?: ""

    val language: String
        get() = provider?.language ?: ""

    val customerId: String
        get() = provider?.customerId ?: ""

    val packageName: String
        get() = provider?.packageName ?: ""

    val platformId: String
        get() = provider?.platformId ?: ""

    val appScheme: String
        get() = provider?.appScheme ?: ""

    val termsH5Url: String
        get() = provider?.termsH5Url ?: ""

    val privacyH5Url: String
        get() = provider ?.privacyH5Url ?: ""

    val urlSandbox: String
        get() = provider?.urlSandbox ?: ""

    val afDevKey: String
        get() = provider?.afDevKey ?: ""

    val urlH5Sandbox: String
        get() = provider?.urlH5Sandbox ?: ""

    val apmAppId: String
        get() = provider?.apmAppId ?: ""

    val apmAppToken: String
        get() = provider?.apmAppToken ?: ""
}
