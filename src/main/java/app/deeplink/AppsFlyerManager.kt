/*
 * Routes install attribution from the AppsFlyer SDK into the shared DeepLinkHandler. It opens a
 * deep link value, or, when there is none, a book id parsed from the campaign name. init stores
 * the handler and registers three listeners with the SDK: a unified deep-link listener, a
 * conversion-data listener and a start-request listener. The first two can both deliver a link for
 * the same install, so they share the handling flag: whichever dispatches first sets it, and the
 * later one clears it and stops instead of opening a second page. Conversion data is also sent to
 * analytics two seconds later on the main thread.
 */
package app.deeplink

import android.os.Handler
import android.os.Looper
import analytics.TraceEvent
import analytics2.AFAttributionResultEvent
import analytics2.AFAttributionResultFailedEvent
import analytics2.AFDeepLinkParseResultEvent
import analytics2.AfOnDeeplinkTask
import app.config3.AppConfig
import app.sensors.SensorsManager
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.appsflyer.deeplink.DeepLinkListener
import com.appsflyer.deeplink.DeepLinkResult
import com.torbedor.app.net.api.httpOrNull
import log.Logger
import appcontext.AppContextHolder
import org.json.JSONObject

object AppsFlyerManager {
    private const val TAG = "AppsFlyerManager"

    /**
     * Set to true whenever either listener dispatches a link or book, and cleared by the next
     * listener that finds it set. So it suppresses at most one later dispatch, and a link arriving
     * after that is handled again.
     */
    private var handling = false
    /**
     * Assigned in init before the SDK is started; any use before init throws an
     * uninitialized-property exception, which the listeners' try blocks catch and log.
     */
    private lateinit var deepLinkHandler: DeepLinkHandler

    // 时机1： 深度链接处理
    private val deepLinkListener = DeepLinkListener { deepLinkResult: DeepLinkResult ->
        Logger.d(TAG, "onDeepLinking: $deepLinkResult")
        TraceEvent.report(AfOnDeeplinkTask())
        // Only FOUND results are parsed; every other status falls to the else branch and is only
        // traced.
        if (deepLinkResult.status == DeepLinkResult.Status.FOUND) {
            try {
                deepLinkResult.deepLink?.let { deepLink ->
                    // 如果是deferredDeepLink 且 已经处理过了，直接return
                    if (handling && deepLink.isDeferred == true) {
                        Logger.d(TAG, "onDeepLinking: deeplink.isDeferred and hasDeferredDeepLinkProcessed")
                        // Example: a first-launch conversion result with deep_link_value already
                        // opened the page and set the flag, so the deferred callback for that
                        // install is dropped here. Non-deferred links are never dropped by this
                        // check.
                        handling = false
                        TraceEvent.report(
                            AFDeepLinkParseResultEvent(
                                "deferred processed",
                                deepLink.deepLinkValue,
                                deepLinkResult.status.toString(),
                                deepLinkResult.error?.toString().orEmpty(),
                                deepLinkResult.toString(),
                                deepLink.toString()
                            )
                        )
                        return@DeepLinkListener
                    }

                    val deepLinkValue = deepLink.deepLinkValue
                    // A FOUND link without a value has nothing to route, so it is traced and
                    // ignored without touching the flag.
                    if (deepLinkValue.isNullOrEmpty()) {
                        TraceEvent.report(
                            AFDeepLinkParseResultEvent(
                                "deepLinkValue null or empty",
                                deepLinkValue,
                                deepLinkResult.status.toString(),
                                deepLinkResult.error?.toString().orEmpty(),
                                deepLinkResult.toString(),
                                deepLink.toString()
                            )
                        )
                        Logger.d(TAG, "onDeepLinking: deeplink.deepLinkValue is null")
                        return@DeepLinkListener
                    }

                    // Set before dispatch so a conversion callback arriving afterwards sees the
                    // link as taken and does not open it again.
                    handling = true
                    Logger.d(TAG, "onDeepLinking: 开始处理：$deepLinkValue")
                    TraceEvent.report(
                        AFDeepLinkParseResultEvent(
                            "ok",
                            deepLinkValue,
                            deepLinkResult.status.toString(),
                            deepLinkResult.error?.toString().orEmpty(),
                            deepLinkResult.toString(),
                            deepLink.toString()
                        )
                    )

                    deepLinkHandler.handleDeepLink(deepLinkValue, "appsflyer_udl")
                } ?: run {
                    // Covers a FOUND result whose deepLink object is null; it is traced with
                    // whatever fields exist.
                    TraceEvent.report(
                        AFDeepLinkParseResultEvent(
                            "deeplink = null",
                            deepLinkResult.deepLink?.deepLinkValue,
                            deepLinkResult.status.toString(),
                            deepLinkResult.error?.toString().orEmpty(),
                            deepLinkResult.toString(),
                            deepLinkResult.deepLink?.toString()
                        )
                    )
                    Logger.d(TAG, "onDeepLinking: deepLinkResult.deepLink is null")
                }
            } catch (e: Exception) {
                // Failures, including the handler throwing or not being initialized yet, are
                // traced with the exception message rather than escaping into the SDK callback.
                TraceEvent.report(
                    AFDeepLinkParseResultEvent(
                        "deeplink exception",
                        deepLinkResult.deepLink?.deepLinkValue,
                        deepLinkResult.status.toString(),
                        deepLinkResult.error?.toString().orEmpty(),
                        deepLinkResult.toString(),
                        deepLinkResult.deepLink?.toString(),
                        e.message
                    )
                )
                Logger.d(TAG, "onDeepLinking: parse Deep link err", e)
            }
        } else {
            Logger.d(TAG, "onDeepLinking: Deep link not found")
            TraceEvent.report(
                AFDeepLinkParseResultEvent(
                    "Deep link not found",
                    deepLinkResult.deepLink?.deepLinkValue.orEmpty(),
                    deepLinkResult.status.toString(),
                    deepLinkResult.error?.toString().orEmpty(),
                    deepLinkResult.toString(),
                    deepLinkResult.deepLink?.toString().orEmpty()
                )
            )
        }
    }

    // 时机2：归因解析
    private val conversionListener = object : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(result: Map<String, Any>?) {
            Logger.d(TAG, "onConversionDataSuccess: $result")
            result?.let {
                try {
                    // Only a first launch attributed as non-organic is routed; any other result is
                    // only reported. Example: {is_first_launch=true, af_status=Non-organic,
                    // deep_link_value=x} opens x with source appsflyer_gcd, while
                    // af_status=Organic just reaches reportConversionData. putUsr is set for every
                    // routed result, even one skipped just below.
                    if (isFirstLaunch(it) && isNonOrganic(it)) {
                        AppConfig.isPutUsr = true
                        val event = AFAttributionResultEvent(it.toString())
                        TraceEvent.report(event)
                        /**
                         * 当deeplink回调已经在等待了
                         * 那么本次就不解析deeplink了
                         */
                        if (handling) {
                            handling = false
                            // Reported here because the return skips the report at the end of the
                            // block.
                            reportConversionData(it)
                            return
                        }

                        // 优先使用deep_link_value，解析不到时从campaign中解析bookId兜底开书
                        val deepLinkValue = getDeepLinkValue(it)
                        // Without deep_link_value the campaign name is the fallback; a null or
                        // empty book id opens nothing and leaves the flag unchanged.
                        if (deepLinkValue.isNullOrEmpty()) {
                            Logger.d(TAG, "onConversionDataSuccess: 无法解析deepLink, 尝试从Campaign中解析bookid")
                            val bookId = getCampaignBookId(it)
                            Logger.d(TAG, "Campaign中解析出来的bookId = $bookId")
                            if (bookId != null && bookId.isNotEmpty()) {
                                tryOpenBookByCampaign(bookId)
                            }
                        } else {
                            Logger.d(TAG, "onConversionDataSuccess: 开始处理：$deepLinkValue")
                            handling = true
                            deepLinkHandler.handleDeepLink(deepLinkValue, "appsflyer_gcd")
                        }
                    }
                    reportConversionData(it)
                } catch (e: Exception) {
                    // An exception thrown before the last step also skips reportConversionData, so
                    // that result is not sent to analytics.
                    Logger.d(TAG, "onConversionDataSuccess: 解析崩溃", e)
                }
            }
        }

        override fun onConversionDataFail(error: String?) {
            Logger.d(TAG, "onConversionDataFail: $error")
            // A failure is only traced; no campaign or deep-link fallback is tried.
            TraceEvent.report(AFAttributionResultFailedEvent(error))
        }

        override fun onAppOpenAttribution(result: Map<String, String>?) {
            Logger.d(TAG, "onAppOpenAttribution: $result")
        }

        override fun onAttributionFailure(error: String?) {
            Logger.d(TAG, "onAttributionFailure: $error")
        }
    }

    // 时机3：歸因数據請求监听
    private val requestListener = object : AppsFlyerRequestListener {
        override fun onError(code: Int, message: String) {
            Logger.d(TAG, "AppsFlyerRequestListener onError: $code, $message")
        }

        override fun onSuccess() {
            Logger.d(TAG, "AppsFlyerRequestListener onSuccess, AppsFlyer发送归因数据成功！")
        }
    }

    private fun getDeepLinkValue(result: Map<String, Any>): String? {
        return getMapValue(result, "deep_link_value")
    }

    /**
     * Values pass through toString, so a Boolean true and the string "true" both match the checks
     * below; a missing key gives null and matches nothing.
     */
    private fun getMapValue(result: Map<String, Any>, key: String): String? {
        return result[key]?.toString()
    }

    /**
     * JvmStatic makes this callable from Java as a static method.
     */
    @JvmStatic
    fun getAppsFlyerUID(): String? {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AppContextHolder.context)
    }

    private fun isFirstLaunch(result: Map<String, Any>): Boolean {
        return getMapValue(result, "is_first_launch") == "true"
    }

    private fun isNonOrganic(result: Map<String, Any>): Boolean {
        // Exact, case-sensitive match on "Non-organic".
        return getMapValue(result, "af_status") == "Non-organic"
    }

    /**
     * Stores the whole map as a JSON string under launch_info and posts the tracking call to the
     * main looper 2000 ms later. A null map still posts an empty object. If JSONObject(result)
     * throws, nothing is posted.
     */
    private fun reportConversionData(result: Map<String, Any>?) {
        val jsonObject = JSONObject()
        try {
            if (result != null) {
                val launchInfo = JSONObject(result)
                jsonObject.put(
                    "launch_info", launchInfo.toString()
                )
            }
            Handler(Looper.getMainLooper()).postDelayed({
                trackConversionData(jsonObject)
            }, 2000)
        } catch (e: Exception) {
            Logger.d(TAG, "reportConversionData: exception", e)
        }
    }

    private fun trackConversionData(params: JSONObject) {
        SensorsManager.trackEvent("task_ascribe_data", params)
    }

    private fun getCampaignBookId(result: Map<String, Any>): String? {
        val campaign = getMapValue(
            result,
            "campaign"
        )
        // Null and empty campaigns stop here; otherwise the regex result wins and the colon split
        // is tried only when the regex finds nothing, so both may yield null.
        if (campaign == null || campaign.isEmpty()) {
            return null
        }
        // 先按正则解析，失败时取以"_5"结尾的部分
        return extractBookIdFromCampaign(campaign) ?: extractBookIdFromParts(campaign)
    }

    private fun tryOpenBookByCampaign(bookId: String) {
        Logger.d(
            TAG,
            "tryOpenBookByCampaign，准备兜底开书bookId = $bookId， position = af_gcd_backup"
        )
        // Sets the flag just as a deep-link dispatch does, so a later deferred callback for the
        // same install is skipped.
        handling = true
        deepLinkHandler.openBook(bookId, "af_gcd_backup")
    }

    private fun extractBookIdFromCampaign(campaign: String): String? {
        val result =
            Regex("^(.+)- *[gG]{1}[\\d]{2} *-([ \\w\\d]+)- *(\\d+) *- *(\\d{7,})-").find(campaign)
        // Group 4 is the run of seven or more digits right before the dash after the number field:
        // "promo-G12-Book Name-3-1234567-x" gives "1234567". With no match the result is null.
        return result?.groupValues?.get(4)
    }

    private fun extractBookIdFromParts(campaign: String): String? {
        // Takes the first colon-separated segment ending in _5 and removes every _5 from it:
        // "abc:98765_5:x" gives "98765". Segments are not checked for digits.
        val parts = campaign.split(":")
        for (part in parts) {
            if (part.endsWith("_5")) {
                return part.replace("_5", "")
            }
        }
        return null
    }

    fun init(
        devKey: String,
        logEnable: Boolean = false,
        deepLinkHandler: DeepLinkHandler
    ) {
        Logger.d(TAG, "AppsFlyerManager init: logEnable = $logEnable")
        // The handler is stored before any SDK call so that callbacks triggered by start can use
        // it.
        this.deepLinkHandler = deepLinkHandler
        AppContextHolder.context.let {
            AppsFlyerLib.getInstance().apply {
                setDebugLog(logEnable)

                // 0 means no wait between sessions, 时机1：深度链接处理
                setMinTimeBetweenSessions(0)
                // Subscribed before init and start so the listener is in place when the SDK starts
                // resolving links.
                subscribeForDeepLink(deepLinkListener)

                // 时机2：AppsFlyer归因解析
                init(devKey, conversionListener, it)
                // 等待设置用户id
                waitForCustomerUserId(true);

                // 时机3：AppsFlyer归因數據上報
                start(it, devKey, requestListener)
                // A missing HTTP implementation is skipped and any exception is logged, so this
                // step never aborts init.
                try {
                    val httpImp =
                        httpOrNull()
                    httpImp?.notifyUrlParams()
                } catch (e: Exception) {
                    Logger.d(TAG, "AF notifyUrlParams Exception", e)
                }
                // Inside apply, getAppsFlyerUID(it) is the SDK's Context overload, not this
                // object's no-argument function.
                Logger.d(
                    TAG,
                    "AppsFlyerManager start, AppsFlyer ID = ${getAppsFlyerUID(it)}"
                )
            }
        }
    }

    /**
     * Supplies the customer id that init told the SDK to wait for with
     * waitForCustomerUserId(true), and logs the session with it.
     */
    fun setCustomerIdAndLogSession(customerId: String) {
        Logger.d(TAG, "AppsFlyerManager setCustomerIdAndLogSession: $customerId")
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(
            customerId,
            AppContextHolder.context
        )
    }
}
