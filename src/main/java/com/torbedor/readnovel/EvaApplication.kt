/*
 * Application class that sets up routing and language lookup while the base context is attached,
 * then hands remaining startup to the app initializer.
 */
package com.torbedor.readnovel

import android.content.Context
import base.BaseApplication
import com.torbedor.router.api.Router
import language.DeviceLanguage
import app.language.AppLanguageProvider
import app.reader.browser.ReaderProvider
import app.config3.AppBuildInfo
import app.config3.AppConfigProviderImpl
import app.route.interceptor.RouteInterceptorInitializer
import startup.StartupInitializer

class EvaApplication : BaseApplication() {
    companion object {
        var createTime: Long = System.currentTimeMillis()
    }

    override fun attachBaseContextInitialization(base: Context) {
        AppBuildInfo.provider = AppConfigProviderImpl(base)
        Router.getInstance().init(this)
        // Must run after router init, and is skipped when no reader provider instance exists.
        ReaderProvider.insOrNull()?.afterInitRouter(Router.getInstance())
        DeviceLanguage.setLanguageProvider(AppLanguageProvider())
    }

    override fun onCreateInitialization() {
        // core state (context holder, logger, files) first
        app.startup2.AppInitializer.init(this)
        app.startup3.AppStartup.init(this)
        app.init2.AppInitializer.init(this)
        app.preload.ChannelPreloader.init(this)
        StartupInitializer.init(this)
        app.startup4.AppInitializer().init(this)
        RouteInterceptorInitializer().init(this)
        app.track.TrackInitializer.init(this)
        app.deeplink.DeepLinkInitializer.init(this)
        app.startup.ReaderInitializer.init(this)
    }
}
