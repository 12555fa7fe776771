/*
 * Gives the deep-link sources the shared handler at app start, before MainActivity asks them for a
 * link; AppsFlyerManager.init also starts the AppsFlyer SDK with the app's dev key.
 */
package app.deeplink

import android.app.Application
import app.config3.AppBuildInfo
import app.init.ModuleInitializer

object DeepLinkInitializer : ModuleInitializer() {
    override fun initInner(app: Application) {
        ClipboardDeepLinkManager.init(AppDeepLinkHandler)
        FacebookDeepLinkManager.init(AppDeepLinkHandler)
        AppsFlyerManager.init(AppBuildInfo.afDevKey, AppBuildInfo.logDebug, AppDeepLinkHandler)
    }
}
