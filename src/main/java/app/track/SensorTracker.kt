/*
 * Sends the app's analytics events to the SDK through SensorsManager, adding the previous page and
 * a tracking_type derived from the event name. initTracker must run first. It sets up the SDK,
 * registers fixed super properties and a block of per-event ones, binds the login id and starts a
 * background advertising-id fetch. trackEvent is the entry point. Four internal "__" names update
 * or read page state locally, and every other name goes through sendEvent.
 */
package app.track

import android.app.Application
import android.content.Context
import android.os.Build
import app.account.service.LanguageService
import app.config3.AppBuildInfo
import app.config3.PutUserManager
import app.deeplink.AppsFlyerManager
import app.sensors.SensorEventConfig
import app.sensors.SensorsManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.torbedor.analytics.SensorsDataAPI
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import device.DeviceInfo2
import deviceid.DeviceIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger
import reader.chapter.PageTrack
import reader.chapter.PageTrackable
import reader.chapter.Tracker
import reader.chapter.Trackable
import reader.chapter.defaultBubbleStrategy
import reader.chapter.putIfAbsent
import trackparam.param
import utils.HashUtils
import common.ToastUtils
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlin.properties.Delegates
import org.json.JSONObject

object SensorTracker : Tracker {

    /**
     * 神策事件自增ID
     */
    val incrementId: AtomicLong = AtomicLong(0L)

    /**
     * 页面切换时，需要记录上一个页面的名称和页面类型
     */
    private var currentPageName: String? = null
    private var currentPageType: String? = null

    /**
     * Stays null until the background fetch in initTracker finishes, and stays null if that fetch
     * fails; until then putIfNotEmpty leaves gaid out of events.
     */
    private var gaid: String? = null

    /**
     * Setting a new page copies the outgoing page's name and type into currentPageName and
     * currentPageType. Those fields therefore describe the page before the resumed one: after
     * resuming A and then B they hold A's values, and they stay null until a second page is
     * resumed.
     */
    private var onResumedPage: PageTrackable? by Delegates.observable(null) { _, oldValue, newValue ->
        oldValue?.let {
            currentPageName = it.pageName
            currentPageType = it.pageType
        }
    }

    /**
     * Computed on first access and then fixed for the process: a random UUID plus the current
     * millis, hashed with SHA-256. If hashing throws, a fresh unhashed concatenation is used
     * instead.
     */
    val sessionId: String by lazy {
        try {
            val uuid = UUID.randomUUID().toString() + System.currentTimeMillis()
            HashUtils.getSHA256(uuid)
        } catch (e: Exception) {
            val uuid = UUID.randomUUID().toString() + System.currentTimeMillis()
            uuid
        }
    }

    /**
     * 初始化埋点模块
     */
    fun initTracker(app: Application) {
        SensorsManager.init(
            app = app,
            config = SensorEventConfig(
                serverUrl = if (AppBuildInfo.debug()) AppBuildInfo.urlSensorSandbox else AppBuildInfo.urlSensor,
                enableLog = false,
                blockEvents = listOf("dev_Get_Up_Lt", "\$SignUp")
            )
        )
        val deviceInfo = DeviceInfo2.device()
        val account = account()
        // Captured once at init. putIfNotEmpty drops null or empty values, so a missing mcc or
        // channel id leaves its key out instead of sending an empty string.
        val superProps = JSONObject().apply {
            putIfNotEmpty("\$app_id", AppBuildInfo.packageName)
            putIfNotEmpty("app_id", AppBuildInfo.netAppPlatformId)
            putIfNotEmpty("brand", Build.BRAND)
            putIfNotEmpty("\$project", AppBuildInfo.sensorProjectName)
            putIfNotEmpty("\$os", "Android")
            putIfNotEmpty("app_package", AppBuildInfo.packageName)
            putIfNotEmpty("\$app_version", AppBuildInfo.versionName)
            putIfNotEmpty("version_code", AppBuildInfo.versionCode)
            putIfNotEmpty("app_platform", AppBuildInfo.platformId)
            putIfNotEmpty("session_id", sessionId)
            putIfNotEmpty("os", "Android")
            putIfNotEmpty("mcc", DeviceInfo2.device().mcc)
            putIfNotEmpty("mnc", DeviceInfo2.device().mnc)
            putIfNotEmpty("channel_id", AppBuildInfo.customerId)
            // 当前打包站点是否为上架包
            putIfAbsent("is_publish", AppBuildInfo.publish())
        }
        SensorsManager.registerSuperProperties(superProps)
        // A new JSONObject is built on each evaluation, so gaid, language and timezone reflect
        // their current state, while account is the instance read once above.
        SensorsManager.registerDynamicSuperProperties {
            JSONObject().apply {
                putIfAbsent("increment_id", incrementId.getAndIncrement())
                putIfNotEmpty("oaid", deviceInfo.getOaId(true))
                putIfNotEmpty("android_id", deviceInfo.getAndroidId(true))
                putIfNotEmpty("imei", DeviceIds.getIMEI())
                putIfNotEmpty("imei_v2", DeviceIds.getIMEI_2())
                putIfAbsent("language", Locale.getDefault().language.lowercase())
                putIfAbsent("app_lang", "${LanguageService.insOrNull()?.getLanguage()}")
                putIfAbsent("timezone", TimeZone.getDefault().id.lowercase())
                putIfAbsent("is_login", account.isLogin)
                putIfAbsent("login_id", account.name)
                putIfAbsent("login_type", account.loginBy.name)
                putIfNotEmpty("gaid", gaid)
                putIfNotEmpty("af_id", AppsFlyerManager.getAppsFlyerUID())
                // 是否为投放风格
                putIfAbsent("is_toufang_style", PutUserManager.isShowPutUsrStyle())
            }
        }
        // With no name yet, login waits for the first non-empty liveName value and also calls
        // identify. The observer is never removed, so every later non-empty name logs in again.
        // With a known name, only login runs.
        if (account.name.isEmpty()) {
            account().liveName.observeForever {
                if (it.isNotEmpty()) {
                    SensorsManager.login(it)
                    SensorsDataAPI.sharedInstance().identify(it)
                }
            }
        } else {
            SensorsManager.login(account.name)
        }
        // The advertising-id lookup must not run on the main thread, so it runs on IO, and
        // initTracker returns before gaid is set.
        CoroutineScope(Dispatchers.IO).launch {
            // 获取GAID
            gaid = fetchGaid(app)
        }
    }

    /**
     * 发送埋点事件
     * @param trackable 事件触发的页面对象
     * @param event 事件的英文变量名
     * @param params 事件参数
     * @param flush 是否需要立即上报
     */
    private fun sendEvent(trackable: Trackable, event: String, params: JSONObject, flush: Boolean) {
        // The order matters: bubble strategy, then the navigation fields, then tracking_type, then
        // blank removal. Blank removal comes last so it catches blank strings from every earlier
        // step.
        trackable.defaultBubbleStrategy(event, params)

        params.putIfNotEmpty("from_page", currentPageName)
        params.putIfNotEmpty("from_page_type", currentPageType)

        params.putIfNotEmpty("tracking_type", event.resolveTrackingType())
        // 过滤为空的字段
        removeBlankStrings(params)
        // Validation runs only in debug builds. A failure shows a toast, but the event is still
        // tracked below.
        if (AppBuildInfo.debug()) {
            try {
                TrackDebugValidator.debugTrack(event, params)
            } catch (e: Exception) {
                ToastUtils.centerShow(event + " 埋点异常，" + e.message)
            }
        }
        SensorsManager.trackEvent(event, params)
        if (flush) {
            SensorsManager.flush()
        }
    }

    private fun fetchGaid(context: Context): String? {
        return try {
            // Any failure, for example no Play services, is logged and gives null.
            val adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            adIdInfo.id
        } catch (e: Exception) {
            Logger.e("SensorTrack", "getGaid Exception", e)
            null
        }
    }

    /**
     * 根据事件名称确定上报的tracking_type的含义
     */
    private fun String.resolveTrackingType(): String {
        // Branches are checked from top to bottom, so earlier patterns win.
        // "task_toufang_read_time" gives "toufang", "click_book_time" gives "time",
        // "click_discover_content" gives "element_click" and "enter_discover_page" gives
        // "page_exposure".
        return when {
            this == "init_app" -> "init"
            this == "task_connection_getorderid" -> "con"
            this == "pop_window" -> "popwindow"
            this == "click_window" -> "clickwindow"
            startsWith("task_toufang_") -> "toufang"
            endsWith("_time") -> "time"
            startsWith("click_") && endsWith("_content") -> "element_click"
            startsWith("get_") && endsWith("_content") -> "element_exposure"
            startsWith("enter_") && endsWith("_page") -> "page_exposure"
            else -> "other"
        }
    }

    /**
     * 值不为空时才写入
     */
    private fun JSONObject.putIfNotEmpty(key: String, value: String?) {
        // Null and "" are skipped here, but whitespace-only strings pass; for event params,
        // removeBlankStrings removes them later.
        if (!value.isNullOrEmpty()) {
            putIfAbsent(key, param(value))
        }
    }

    /**
     * 移除值为空白字符串的字段
     */
    private fun removeBlankStrings(params: JSONObject) {
        // Keys are removed through the key iterator during the loop. Only String values that are
        // blank, such as "  ", are dropped; numbers and booleans stay. An exception on one key is
        // swallowed so the remaining keys are still checked.
        val iterator = params.keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            runCatching {
                if ((params.opt(key) as? String)?.isBlank() == true) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 记录最上层的页面（未销毁且用户可见的页面）
     */
    private fun updateResumedPage(page: Any?) {
        // Ignoring the same page keeps a repeated resume from overwriting the previous-page
        // fields. Values that are not PageTrackable are ignored, and the last page stays recorded.
        if (onResumedPage == page) {
            return
        }
        if (page is PageTrackable) {
            onResumedPage = page
        }
    }

    override fun trackEvent(trackable: Trackable, event: String, params: JSONObject?, flush: Boolean) {
        when (event) {
            // 页面可见
            "__event_page_on_resume" -> {
                if (trackable is PageTrack) {
                    updateResumedPage(trackable.trackPage)
                }
            }

            // 获取页面信息
            "__js_event_get_page_info" -> {
                // The caller's params object is filled in place and acts as the reply. With null
                // params nothing is written. The "idfa" key carries the Android id.
                params?.apply {
                    putIfAbsent("page", currentPageName)
                    putIfAbsent("pageType", currentPageType)
                    putIfAbsent("session_id", sessionId)
                    putIfAbsent("project", AppBuildInfo.sensorProjectName)
                    putIfAbsent("idfa", DeviceInfo2.device().getAndroidId(true))
                }
            }

            // H5页面设置页面信息
            "__js_event_set_page_info" -> {
                updateResumedPage(trackable)
            }

            // 获取神策数据
            "__js_event_get_sensors_data" -> {
                params?.apply {
                    putIfAbsent("incrementId", incrementId.getAndIncrement())
                }
            }

            else -> {
                // Null params become an empty object, so sendEvent can always add fields.
                sendEvent(trackable, event, params ?: JSONObject(), flush)
            }
        }
    }
}
