/*
 * Sets up analytics in two stages. initInner registers SensorTracker and a TraceEvent reporter
 * right away. SDK setup through SensorTracker.initTracker waits until the privacy-agreed LiveData
 * reports true. On the first true, the object stops observing and initializes with the Application
 * kept from initInner.
 */
package app.track

import android.app.Application
import androidx.lifecycle.Observer
import analytics.TraceEvent
import api.SettingsProvider
import app.config3.AppBuildInfo
import app.init.ModuleInitializer
import app.main.route.PrivacyProvider
import com.google.gson.GsonBuilder
import com.torbedor.analytics.SensorsDataAPI
import log.Logger
import org.json.JSONObject
import reader.chapter.Tracker

object TrackInitializer : ModuleInitializer(), Observer<Boolean> {
    private var application: Application? = null
    /**
     * Lets NaN and infinite values in a trace serialize instead of making Gson throw.
     */
    private val gson = GsonBuilder().serializeSpecialFloatingPointValues().create()

    override fun initInner(app: Application) {
        this.application = app
        // 注册神策埋点
        Tracker.registerTracker(tracker = SensorTracker)
        // 监听用户隐私协议是否已同意
        PrivacyProvider.insOrNull()?.isPrivacyAgreed()?.observeForever(this)
        TraceEvent.registerReporter(object : TraceEvent.Reporter {
            override fun report(trace: TraceEvent, flush: Boolean) {
                try {
                    // Technical events go straight to the SDK and skip SensorTracker's page fields
                    // and blank filtering. They are sent only when the settings allow that event
                    // name, and a missing SDK instance means a silent return.
                    val sensorsDataAPI = SensorsDataAPI.sharedInstance() ?: return
                    val event = trace.eventName.toTechEventName()
                    if (SettingsProvider.instOrNull()?.isReportTechEvent(event) == true) {
                        val eventJson = JSONObject(gson.toJson(trace))
                        // Gson writes the trace's fields as JSON, and tracking_type is then set to
                        // "rd".
                        eventJson.put("tracking_type", "rd")
                        sensorsDataAPI.track(event, eventJson)
                        if (AppBuildInfo.debug()) {
                            Logger.d("ZYTechTrack", "$event $eventJson")
                        }
                        if (flush) {
                            sensorsDataAPI.flush()
                        }
                    }
                } catch (e: Exception) {
                    Logger.e("AbsTechTrace", "AbsTechTrace report Exception", e)
                }
            }
        })
    }

    /**
     * For example "load_fail" becomes "task_rd_tech_load_fail", and a name that already has the
     * prefix is left unchanged.
     */
    private fun String.toTechEventName() = if (startsWith("task_rd_tech_")) {
        this
    } else {
        "task_rd_tech_${this}"
    }

    /**
     * 同意隐私政策后初始化神策埋点
     */
    override fun onChanged(isPrivacyAgreed: Boolean?) {
        // Null or false keeps waiting. On the first true the observer is removed, so initTracker
        // runs only once.
        if (isPrivacyAgreed == true) {
            PrivacyProvider.insOrNull()?.isPrivacyAgreed()?.removeObserver(this)
            // 初始化神策SDK
            application?.let { SensorTracker.initTracker(it) }
        }
    }
}
