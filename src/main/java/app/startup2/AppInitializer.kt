/*
 * Sets up process-wide state when the module initializer runs initInner. It copies build info into
 * AppConfig, installs a main-looper Handler for UiThread and binds the application context. It
 * then configures and starts FileStorage, starts the logger, and hooks up foreground monitoring
 * and a one-shot activity callback. The steps run in a fixed order on the calling thread, except
 * the screen-shape check, which is pushed to an IO coroutine.
 */
package app.startup2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.config3.AppBuildInfo
import app.init.ModuleInitializer
import com.torbedor.component.reader.util.DiffScreenUtils
import com.torbedor.utils.LOG
import core.AppConfig
import appcontext.AppContextHolder
import common.AppForegroundMonitor
import core.FileStorage
import core.UiThread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AppInitializer : ModuleInitializer() {

    /**
     * One-shot callback: when the first activity is created it unregisters itself from the
     * application and clears this field, and every other callback does nothing.
     */
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                AppContextHolder.context.unregisterActivityLifecycleCallbacks(this)
                lifecycleCallbacks = null
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

        }

    private fun initLibraries(application: Application) {
        AppForegroundMonitor.getInstance().init(application)
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    private fun applyAppConfig() {
        AppConfig.packageName = AppBuildInfo.packageName
        AppConfig.versionCode = AppBuildInfo.versionCode.toInt()
        AppConfig.versionName = AppBuildInfo.versionName
        AppConfig.debug = AppBuildInfo.debug()
        AppConfig.dgConfig = AppBuildInfo.dgConfig
        AppConfig.customerId = AppBuildInfo.customerId

    }

    private fun initLogger() {
        LOG.init(AppBuildInfo.logDebug)
        // Every log line that LOG reports is forwarded to onLogEvent, whose body is empty.
        LOG.setLogMonitor { tag, msg, level ->
            onLogEvent(tag, msg, level)
        }
    }

    // 日志事件暂不处理
    private fun onLogEvent(tag: String?, msg: String?, level: LOG.LEVEL?) {
    }

    override fun initInner(app: Application) {
        // 应用配置
        applyAppConfig()
        // 主线程 Handler
        UiThread.setCurrentHandler(Handler(Looper.getMainLooper()))
        // 文件存储配置
        AppContextHolder.init(app)
        // The folder name must be set before FileStorage.init, and the context holder is bound on
        // the line just above it.
        FileStorage.folderName = AppBuildInfo.folderName
        FileStorage.init()
        // 日志
        initLogger()
        // 其他
        initLibraries(app)
        // Runs off the main thread, so DiffScreenUtils.mIsDiffScreen is only updated once the
        // check finishes, and code that reads it earlier sees its prior value.
        CoroutineScope(Dispatchers.IO).launch {
            DiffScreenUtils.mIsDiffScreen = DiffScreenUtils.isDiffScreen()
        }

    }


}
