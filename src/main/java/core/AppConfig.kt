/*
 * Build values of the running app, copied in from AppBuildInfo at start-up.
 */
package core

object AppConfig {
    var packageName: String = ""
    var versionCode: Int = 0
    var versionName: String = ""
    var debug: Boolean = false
    var dgConfig: Boolean = false
    var customerId: String = ""
}
