package app.track

import android.app.Activity
import app.monitor.MonitorConfigLoader
import app.route.RouteDispatcher
import app.sensors.SensorsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import start.StartProgram

/** Analytics: with the privacy agreement given, a screen's page event reaches the analytics SDK. */
@RunWith(RobolectricTestRunner::class)
class TrackTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    @Test
    fun aScreensEventReachesTheAnalyticsSdk() {
        val main: Activity = StartProgram.launch(4000)
        RouteDispatcher.dispatch("readnovel://main/account/page_login")
        StartProgram.followStartedActivity(main, 3000)
        SensorsManager.flush()
        val sent = ShadowLog.getLogsForTag("SensorsDataAPI").map { it.msg }
        assertTrue(sent.toString(), sent.any { it.startsWith("flush") && it.contains(" enter_login_page") })
    }

    @Test
    fun aMonitorCountRuleIsFoundByItsPath() {
        val loader = MonitorConfigLoader()
        loader.load("""{"rules":[{"type":1,"path":"/sdcard/a/"},{"type":1,"path":"/sdcard/b/"}]}""")
        assertEquals("/sdcard/b/", loader.registry.findFileListCount("/sdcard/b/logs").path)
    }
}
