/*
 * Shared state and analytics reporting for MAX ad wrappers. Subclasses drive loadAd, showAd and
 * destroyAd and set maxAd, retryAttempt and errorType from SDK callbacks. reportAdEvent then
 * builds a JSONObject from that state via reportAd, adds any extra fields and sends it through
 * SensorsManager. The loading, loaded and showing flags back the Ad interface properties, which
 * subclasses may override.
 */
package ads.max

import ad.Ad
import android.content.Context
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import ad.data.SimpleAdData
import reader.chapter.putIfAbsent
import app.sensors.SensorsManager
import org.json.JSONObject
import ads.api.AdConfig
import ads.api.AdListener
import java.util.Locale
import log.Logger

abstract class MaxAdBase(
    private val unitId: String? = null,
    private val adConfig: AdConfig,
    private val context: Context,
    override var listener: AdListener
) : Ad {
    var maxAd: MaxAd? = null
    var retryAttempt = 0
    // the setters are renamed on the JVM: isLoading, isLoaded and isShowing own setLoading... there
    @set:JvmName("setLoadingFlag") protected var loading = false
    protected val config get() = adConfig
    @set:JvmName("setLoadedFlag") protected var loaded = false
    @set:JvmName("setShowingFlag") protected var showing = false
    override var extraReportData: Map<String, String>? = null
    override var clickListener: ((Ad) -> Unit)? = null
    var errorType = ""

    /**
     * The base value is the constructor's unitId; subclasses override this to supply their own
     * trigger.
     */
    protected open val triggerConditions: String?
        get() = unitId

    fun toSimpleAdData(ad: MaxAd): SimpleAdData {
        return SimpleAdData(
            ad.adUnitId, ad.adUnitId, ad.revenue
        )
    }

    fun adEcpm(ecpm: Double): String {
        // Locale.US keeps a dot as the decimal separator, so reportAd can parse the string back to
        // a Double; for example, 0.0123456 becomes "0.01235".
        return String.format(Locale.US, "%.5f", ecpm)
    }

    fun log(any: Any?) {
        Logger.i("MaxNewAd", any.toString())
    }

    fun reportAd(jsonObject: JSONObject?, isSuccess: Boolean) {
        jsonObject?.run {
            putIfAbsent("ad_state", isSuccess)
            // Successful rows carry eCPM and ad network with an empty error type; failed rows
            // carry the last errorType set by the subclass instead.
            if (isSuccess) {
                putIfAbsent("ad_ecpm", adEcpm(maxAd?.revenue ?: 0.0).toDouble())
                putIfAbsent("ad_source", this@MaxAdBase.maxAd?.networkName)
                putIfAbsent("ad_error_type", "")
            } else {
                putIfAbsent("ad_error_type", this@MaxAdBase.errorType)
            }
            putIfAbsent("ad_platform", "Max")
            putIfAbsent("ad_id", maxAd?.adUnitId ?: config.adUnitId)
            // Counts attempts including the current one: retryAttempt 2 gives ad_amount 3 and
            // is_ad_retry true.
            putIfAbsent("ad_amount", retryAttempt + 1)
            putIfAbsent("ad_request_type", "预下载")
            putIfAbsent("ad_type", adType)
            putIfAbsent("is_ad_retry", retryAttempt > 0)
            putIfAbsent("trigger_conditions", triggerConditions)
        }
    }

    /**
     * The default isSuccess calls isLoaded virtually, so a subclass's own isLoaded applies. Extra
     * map entries are added only after all base fields have been written.
     */
    fun reportAdEvent(
        event: String,
        isSuccess: Boolean = isLoaded && maxAd != null,
        map: Map<String, String>? = null
    ) {
        val jsonObject = JSONObject()
        reportAd(jsonObject, isSuccess)
        map?.entries?.forEach { (key, value) ->
            jsonObject.putIfAbsent(key, value)
        }
        SensorsManager.trackEvent(event, jsonObject)
    }

    abstract override fun loadAd()

    abstract override fun showAd(
        placement: String?, adContainer: ViewGroup?, bannerContainer: ViewGroup?
    )

    abstract override fun destroyAd()

    abstract override var adType: String

    override var isLoaded: Boolean
        get() = loaded
        set(value) {
            loaded = value
        }

    override var isLoading: Boolean
        get() = loading
        set(value) {
            loading = value
        }

    override var isShowing: Boolean
        get() = showing
        set(value) {
            showing = value
        }

    /**
     * Empty whenever maxAd has been cleared or no load has succeeded yet.
     */
    override fun currentAdId() = maxAd?.creativeId ?: ""
}
