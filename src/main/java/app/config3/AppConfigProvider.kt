/*
 * The build configuration behind AppBuildInfo, set once when the application attaches its base
 * context.
 */
package app.config3

interface AppConfigProvider {
    val appName: String
    val platformAppId: String
    val platformAppIdSandbox: String
    val dgConfig: Boolean
    val dgValue: Int
    val logDebug: Boolean
    val urlOnline: String
    val urlSandbox: String
    val urlH5: String
    val urlH5Sandbox: String
    val urlSensor: String
    val urlSensorSandbox: String
    val sensorProjectName: String
    val folderName: String
    val versionName: String
    val versionCode: String
    val flavor: String
    val buildType: String
    val language: String
    val customerId: String
    val packageName: String
    val platformId: String
    val appScheme: String
    val termsH5Url: String
    val privacyH5Url: String
    val afDevKey: String
    val apmAppId: String
    val apmAppToken: String
}
