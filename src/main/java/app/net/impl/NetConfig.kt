/*
 * Holds the hooks and settings that the app supplies to the networking layer, and exposes them
 * through companion members that read one process-wide instance stored by init. Callers register
 * callbacks and interceptors on a NetConfig, then pass it to init. Before init, every companion
 * getter returns its default and every callback call does nothing. Setter methods replace any
 * earlier callback, while addInterceptor accumulates.
 */
package app.net.impl

import android.util.Log
import app.net.api.RequestBuilder2
import java.net.InetAddress
import okhttp3.Dns
import okhttp3.OkHttpClient

class NetConfig {

    private var appendParamsCallback: ((Map<String, String?>, Boolean) -> Unit)? = null
    private var signHeadersCallback: ((String, Map<String, String?>?, RequestBuilder2) -> Unit)? = null
    private var logCallback: ((Int, String, String, Throwable?) -> Unit)? = null
    private var linkMonitorCallback: ((CallMetrics) -> Unit)? = null
    /**
     * Per-host resolver override; a null result means the override declines and the default lookup
     * in the companion's dns is used instead.
     */
    private var dnsOverride: ((candidateHosts: String) -> List<InetAddress>?)? = null
    /**
     * Kept in insertion order; the companion hands out this same list, so interceptors added after
     * init are still visible to readers.
     */
    private val interceptors = mutableListOf<HttpInterceptor>()
    internal var okHttpClientBuilderBlock: ((OkHttpClient.Builder) -> Unit)? = null

//=======================================sys config properties===================================

    var logTag: String? = null
    var enableLog: Boolean = false
    var appendPInHeaders: Boolean = false

    var connectTimeout: Long = 10
    var readTimeout: Long = 30
    var writeTimeout: Long = 30

//=======================================config methods==========================================

    companion object {

        internal fun dns(hostname: String): List<InetAddress> {
            // Falls back to Dns.SYSTEM.lookup when there is no config, no override, or the override
            // returns null, so an override can handle only some hosts.
            return cfg?.dnsOverride?.invoke(hostname) ?: Dns.SYSTEM.lookup(hostname)
        }

        internal val appendPInHeaders: Boolean
            get() = cfg?.appendPInHeaders ?: false
        internal val enableLog: Boolean
            get() = cfg?.enableLog ?: false
        internal val interceptors: List<HttpInterceptor>
            get() = cfg?.interceptors ?: emptyList()
        /**
         * "eva_net" applies both before init and when the configured logTag is null.
         */
        internal val TAG: String
            get() = cfg?.logTag ?: "eva_net"

        internal fun log(level: Int = Log.INFO, tag: String = TAG, msg: String, error: Throwable? = null) {
            cfg?.log(level, tag, msg, error)
        }

        internal fun linkMonitor(monitor: CallMetrics) {
            cfg?.linkMonitorCallback?.invoke(monitor)
        }

//=======================================inner config============================================

        @JvmStatic
        fun init(config: NetConfig) {
            // Replaces any earlier config; the companion re-reads cfg on every access, so the swap
            // affects the next getter or callback call.
            cfg = config
        }

        internal var cfg: NetConfig? = null
    }

    /**
     * Only stores the block; a second call replaces the first rather than chaining them.
     */
    fun customOkHttpClient(block: (OkHttpClient.Builder) -> Unit) {
        okHttpClientBuilderBlock = block
    }

    fun addInterceptor(interceptor: HttpInterceptor) {
        interceptors.add(interceptor)
    }

    internal fun log(level: Int, tag: String, msg: String, error: Throwable?) {
        logCallback?.invoke(level, tag, msg, error)
    }

    fun onLog(method: (Int, String, String, Throwable?) -> Unit) {
        logCallback = method
    }

    fun onAppendP(method: (Map<String, String?>, Boolean) -> Unit) {
        appendParamsCallback = method
    }

    /**
     * The callback receives the caller's MutableMap, so it can add or change entries in place even
     * though its declared type is a read-only Map.
     */
    internal fun appendP(params: MutableMap<String, String?>, shouldEncrypt: Boolean) {
        appendParamsCallback?.invoke(params, shouldEncrypt)
    }

    fun onSignHeaders(method: (String, Map<String, String?>?, RequestBuilder2) -> Unit) {
        signHeadersCallback = method
    }

    internal fun signHeaders(
            url: String,
            params: Map<String, String?>?,
            builder: RequestBuilder2
    ) {
        signHeadersCallback?.invoke(url, params, builder)
    }

    fun onLinkMonitor(method: (CallMetrics) -> Unit) {
        linkMonitorCallback = method
    }

    fun dns(method: (String) -> List<InetAddress>?) {
        dnsOverride = method
    }
}
