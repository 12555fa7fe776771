/*
 * Wraps the SensorsDataAPI analytics SDK in one app-wide object: init starts it from a
 * SensorEventConfig, and the other methods forward login, events, common properties, flushing and
 * exit cleanup to SensorsDataAPI.sharedInstance(). Because those methods all use that shared
 * instance, init has to run before them.
 */
package app.sensors

import android.app.Application
import com.torbedor.analytics.SensorsDataAPI
import com.torbedor.analytics.SAConfigOptions
import org.json.JSONObject

object SensorsManager {


    fun init(app: Application, config: SensorEventConfig) {
        app.let { application ->
            // SDK 的配置项
            val options = SAConfigOptions(config.serverUrl).apply {
                setAutoTrackEventType(config.autoTrackEventType)
                enableLog(config.enableLog)
                enableJavaScriptBridge(config.enableJavaScriptBridge)
                setBlockEvents(config.blockEvents)
                setFlushBulkSize(config.flushBulkSize)
                setFlushInterval(config.flushInterval)
                setMaxCacheSize(config.maxCacheSize)
                enableCollectAndroidId(config.enableCollectAndroidId)
                enableTrackScreenOrientation(config.enableTrackScreenOrientation)
            }
            SensorsDataAPI.startWithConfigOptions(application, options)
        }
    }


    /**
     * properties defaults to null, which is passed straight through to the SDK login call.
     */
    fun login(loginId: String, properties: JSONObject? = null) {
        SensorsDataAPI.sharedInstance().login(loginId, properties)
    }

    /**
     * 预先注册公共属性
     *
     * @params [properties] 公共属性
     */
    fun registerSuperProperties(properties: JSONObject) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
    }

    /**
     * 跟踪一个事件
     *
     * @params [event] 事件名称
     * @params [properties] 事件属性
     */
    fun trackEvent(event: String, properties: JSONObject?) {
        SensorsDataAPI.sharedInstance().track(event, properties)
    }

    //刷新到服务器
    fun flush() {
        SensorsDataAPI.sharedInstance().flush()
    }

    fun onAppExit() {
        SensorsDataAPI.sharedInstance().onAppExitClearData()
    }

    //动态公共属性
    fun registerDynamicSuperProperties(block: () -> JSONObject) {
        // block is wrapped rather than called here, so a fresh JSONObject is built each time the
        // SDK invokes the callback, not once at registration.
        SensorsDataAPI.sharedInstance()
            .registerDynamicSuperProperties { block() }
    }


}
