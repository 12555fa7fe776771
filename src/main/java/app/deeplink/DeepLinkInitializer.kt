/*
 * Gives the clipboard and Facebook deep-link sources the shared handler at app start, before
 * MainActivity asks them for a link. (AppsFlyerManager.init, which also starts the AppsFlyer SDK,
 * is not called here: that SDK needs its licence-check library, which this build does not have.)
 */
package app.deeplink

import android.app.Application
import app.init.ModuleInitializer

object DeepLinkInitializer : ModuleInitializer() {
    override fun initInner(app: Application) {
        ClipboardDeepLinkManager.init(AppDeepLinkHandler)
        FacebookDeepLinkManager.init(AppDeepLinkHandler)
    }
}
