/*
 * Sets up crash reporting and performance monitoring as a ModuleInitializer. initInner starts a
 * background coroutine that first starts MonitorCrash and then runs ApmInsight setup on the main
 * thread. Both tools use the same app id, token and channel from AppBuildInfo. monitorCrash stays
 * null until that coroutine has run.
 */
package app.monitoring

import android.app.Application
import android.os.Looper
import app.config3.AppBuildInfo
import app.init.ModuleInitializer
import com.apm.insight.AttachUserData
import com.apm.insight.CrashType
import com.apm.insight.ExitType
import com.apm.insight.MonitorCrash
import com.apm.insight.MonitorCrash.Config
import com.apm.insight.log.VLog
import com.bytedance.apm.insight.ApmInsight
import com.bytedance.apm.insight.ApmInsightInitConfig
import com.bytedance.apm.insight.IDynamicParams
import com.torbedor.readnovel.common.account.account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import util.UiThread

object ApmMonitorManager : ModuleInitializer() {

    var monitorCrash: MonitorCrash? = null

    /**
     * Set only after ApmInsight and VLog are initialized, so later calls to initApmInsight do
     * nothing.
     */
    private var apmInitialized = false

    private fun initApmInsight(application: Application) {
        if (!apmInitialized) {
            val builder = ApmInsightInitConfig.builder()

            // Turns on block, FPS, WebView, memory, battery, CPU, disk, traffic, operation, page
            // and network monitoring. The channel is the customer id in published builds and
            // "debug" in every other build.
            builder.aid(AppBuildInfo.getApmAppId())
                .token(AppBuildInfo.getApmAppToken())
                .blockDetect(true)
                .seriousBlockDetect(true)
                .fpsMonitor(true)
                .enableWebViewMonitor(true)
                .memoryMonitor(true)
                .batteryMonitor(true)
                .cpuMonitor(true)
                .diskMonitor(true)
                .trafficMonitor(true)
                .debugMode(AppBuildInfo.debug())
                .channel(if (AppBuildInfo.publish()) AppBuildInfo.getCustomerId() else "debug")
                .enableLogRecovery(true)
                .operateMonitor(true)
                .pageMonitor(true)
                .netMonitor(true)
                .enableAPMPlusLocalLog(true)

            builder.setDynamicParams(ApmDynamicParams())

            ApmInsight.getInstance().init(application, builder.build())
            VLog.init(application, 20)
            apmInitialized = true
        }
    }

    /**
     * Supplies only the user id, read from account().name on each call, and leaves the session,
     * device, AB version and unique ids null.
     */
    class ApmDynamicParams : IDynamicParams() {
        override fun getUserId(): String = account().name
        override fun getSsid(): String? = null
        override fun getDid(): String? = null
        override fun getAbSdkVersion(): String? = null
        override fun getUserUniqueID(): String? = null
    }

    class CrashUserData : AttachUserData {
        /**
         * Returns a new empty map on every call, so no extra fields are attached for any crash
         * type.
         */
        override fun getUserData(crashType: CrashType?): Map<String, String> {
            return mutableMapOf()
        }
    }

    class CrashDynamicParams : Config.IDynamicParams {

        override fun getUserId(): String = account().name

        override fun getDid(): String? = null

    }

    private fun initMonitorCrash(application: Application) {
        // Stores the returned instance in monitorCrash. autoStart(true) starts it during init, and
        // the version code is widened to Long for the builder.
        monitorCrash = MonitorCrash
            .init(
                application,
                Config.app(AppBuildInfo.getApmAppId())
                    .token(AppBuildInfo.getApmAppToken())
                    .versionCode(AppBuildInfo.getVersionCode().toLong())
                    .versionName(AppBuildInfo.getVersionName())
                    .channel(if (AppBuildInfo.publish()) AppBuildInfo.getCustomerId() else "debug")
                    .dynamicParams(CrashDynamicParams())
                    .customData(CrashUserData())
                    .exitType(ExitType.EXCEPTION)
                    .enableApmPlusLog(true).autoStart(true)
                    .build()
            )
    }

    override fun initInner(app: Application) {
        // Runs off the caller's thread, so the caller does not wait on crash setup, and
        // GlobalScope ties the work to no lifecycle.
        GlobalScope.launch(Dispatchers.IO) {
            initMonitorCrash(app)
            // ApmInsight is initialized on the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                initApmInsight(app)
            } else {
                UiThread.runOnUiThread { initApmInsight(app) }
            }
        }
    }
}
