/*
 * Records when each phase of one OkHttp call starts and ends, fills a CallMetrics with the
 * durations and connection details, and passes it to NetConfig's link-monitor callback when the
 * call ends or fails. The Factory companion builds a new instance per call, and OkHttp invokes its
 * event methods in call order, so the timestamp fields are state shared only across one call's
 * events. Every event except callEnd and callFailed first checks whether the request's coroutine
 * job was cancelled, and cancels the call if so. Each event writes a log line only when NetConfig
 * logging is enabled. Terminal events must set callEndTime before reportMetrics runs, because
 * computeCost relies on it.
 */
package app.net.impl

import okhttp3.Connection
import okhttp3.Handshake
import okhttp3.internal.Version
import android.os.SystemClock
import android.util.Log
import app.net.impl.NetConfig.Companion.TAG
import app.net.impl.NetConfig.Companion.enableLog
import app.net.impl.NetConfig.Companion.linkMonitor
import app.net.impl.NetConfig.Companion.log
import app.net.impl.HttpClientRequest.Companion.getIndex
import app.net.impl.HttpClientRequest.Companion.getJob
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class MetricsEventListener(private val call: Call) : EventListener() {

//==============================================time===========================================

    private var callStartTime: Long = 0

    private var dnsStartTime: Long = 0
    private var dnsEndTime: Long = 0

    private var connectStartTime: Long = 0
    private var secureConnectStartTime: Long = 0
    private var secureConnectEndTime: Long = 0
    private var connectEndTime: Long = 0

    private var requestHeadersStartTime: Long = 0
    private var requestHeadersEndTime: Long = 0

    private var requestBodyStartTime: Long = 0
    private var requestBodyEndTime: Long = 0

    private var responseHeadersStartTime: Long = 0
    private var responseHeadersEndTime: Long = 0

    private var responseBodyStartTime: Long = 0
    private var responseBodyEndTime: Long = 0

    private var callEndTime: Long = 0

//==============================================properties=====================================

    private val metrics: CallMetrics = CallMetrics()

//==============================================internal=======================================

    private fun computeCosts() {
        metrics.run {
            dnsCost = computeCost(dnsStartTime, dnsEndTime)

            // For HTTPS, tcpCost ends where TLS setup begins, so it excludes the handshake that
            // tlsCost measures, and connectTotalCost covers both.
            tcpCost = computeCost(connectStartTime, if (secureConnectStartTime != 0L) secureConnectStartTime else connectEndTime)
            tlsCost = computeCost(secureConnectStartTime, secureConnectEndTime)
            connectTotalCost = computeCost(connectStartTime, connectEndTime)

            requestHeaderCost = computeCost(requestHeadersStartTime, requestHeadersEndTime)
            requestBodyCost = computeCost(requestBodyStartTime, requestBodyEndTime)
            // Totals are plain sums, so a part that never ran adds 0.
            requestTotalCost = requestHeaderCost + requestBodyCost

            responseHeaderCost = computeCost(responseHeadersStartTime, responseHeadersEndTime)
            responseBodyCost = computeCost(responseBodyStartTime, responseBodyEndTime)
            responseTotalCost = responseHeaderCost + responseBodyCost

            callCost = computeCost(callStartTime, callEndTime)
        }
    }

    /**
     * millis
     */
    private fun computeCost(start: Long, end: Long): Long {
        // Example: dnsStart 100 and dnsEnd never fired (0), with callEnd 450, gives 450 - 100 =
        // 350. An unfinished phase is charged up to the end of the call, while a phase that never
        // started costs 0.
        if (start == 0L) return 0L // not run
        val actualEnd = if (end == 0L) callEndTime else end
        return actualEnd - start
    }

    /**
     * Callers must have set callEndTime already, since computeCost uses it for any missing end
     * time.
     */
    private fun reportMetrics() {
        computeCosts()

        if (enableLog) {
            logEvent(metrics.toString())
        }

        // Sent whether or not logging is on; does nothing before NetConfig.init or without an
        // onLinkMonitor callback.
        linkMonitor(metrics)
    }

//==============================================basic tools=======================================

    private fun checkCanceled() {
        // A null job leaves the call alone, and the isCanceled check keeps a call that is already
        // cancelled from being cancelled again.
        val job = request.getJob()
        if (job?.isCancelled == true && !call.isCanceled()) {
            call.cancel() // 协程被取消，call没有收到取消
        }
    }

    /**
     * Read from the call on each access rather than cached.
     */
    private val request: Request
        get() = call.request()

    private val requestIndex: Int
        get() = request.getIndex()

    private fun logEvent(msg: String) {
        // The request index prefix lets the log lines of concurrent calls be told apart.
        log(Log.INFO, TAG, "【$requestIndex】$msg")
    }

    /**
     * Uptime is monotonic, so the differences are unaffected by changes to the wall clock.
     */
    private fun now(): Long = SystemClock.uptimeMillis()

//==============================================event listener=====================================

    override fun callEnd(call: Call) {
        // The timestamp comes first so reportMetrics can close any phase left open.
        callEndTime = now()

        if (enableLog) {
            logEvent("callEnd")
        }

        reportMetrics()
    }

    override fun callFailed(call: Call, ioe: IOException) {
        // Failure reports the same metrics as success, and the stack trace string is built only
        // when logging is on.
        callEndTime = now()

        if (enableLog) {
            logEvent("callFailed : error=${Log.getStackTraceString(ioe)}")
        }

        reportMetrics()
    }

    override fun callStart(call: Call) {
        checkCanceled()

        callStartTime = now()
        // Identity fields are captured at start, so they are present even if the call fails before
        // it connects.
        metrics.index = requestIndex
        metrics.ua = Version.userAgent()
        metrics.url = request.url().toString()
        metrics.requestMethod = request.method()
        metrics.isHttps = request.isHttps

        if (enableLog) {
            logEvent("callStart : ${request.str()}")
        }
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        checkCanceled()

        connectEndTime = now()
        // An unknown protocol is stored as an empty string rather than null.
        metrics.protocol = protocol?.toString() ?: ""

        if (enableLog) {
            logEvent("connectEnd : inetSocketAddress=$inetSocketAddress ; proxy=$proxy ; protocol=$protocol")
        }
    }

    override fun connectFailed(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?, ioe: IOException) {
        checkCanceled()

        // A failed connect attempt may be followed by another route, so metrics are reported only
        // when the call ends or fails.
        metrics.protocol = protocol?.toString() ?: ""

        if (enableLog) {
            logEvent("connectFailed : inetSocketAddress=$inetSocketAddress ; proxy=$proxy ; protocol=$protocol ; error=${Log.getStackTraceString(ioe)}")
        }
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        checkCanceled()

        connectStartTime = now()
        metrics.ip = inetSocketAddress.address.hostAddress
        metrics.port = "${inetSocketAddress.port}"
        // True for any proxy type other than DIRECT.
        metrics.isProxy = proxy.type() != Proxy.Type.DIRECT

        if (enableLog) {
            logEvent("connectStart : inetSocketAddress=$inetSocketAddress ; proxy=$proxy")
        }
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        checkCanceled()

        if (enableLog) {
            logEvent("connectionAcquired : connection=$connection")
        }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        checkCanceled()

        if (enableLog) {
            logEvent("connectionReleased : connection=$connection")
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        checkCanceled()

        dnsEndTime = now()
        // Stored as the list's toString text, not as structured addresses.
        metrics.dnsResult = inetAddressList.toString()

        if (enableLog) {
            logEvent("dnsEnd : domainName = $domainName ; inetAddressList = $inetAddressList")
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        checkCanceled()

        dnsStartTime = now()

        if (enableLog) {
            logEvent("dnsStart : domainName = $domainName")
        }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        checkCanceled()

        requestBodyEndTime = now()
        // The request body byte count as reported by OkHttp; it stays at its initial value when
        // the request has no body.
        metrics.requestBodyByteCount = byteCount

        if (enableLog) {
            logEvent("requestBodyEnd : byteCount=$byteCount")
        }
    }

    override fun requestBodyStart(call: Call) {
        checkCanceled()

        requestBodyStartTime = now()

        if (enableLog) {
            logEvent("requestBodyStart")
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        checkCanceled()

        requestHeadersEndTime = now()

        if (enableLog) {
            logEvent("requestHeadersEnd\nRequest.Header：${request.headers()}")
        }
    }

    override fun requestHeadersStart(call: Call) {
        checkCanceled()

        requestHeadersStartTime = now()

        if (enableLog) {
            logEvent("requestHeadersStart")
        }
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        checkCanceled()

        responseBodyEndTime = now()
        metrics.responseBodyByteCount = byteCount

        if (enableLog) {
            logEvent("responseBodyEnd : $byteCount")
        }
    }

    override fun responseBodyStart(call: Call) {
        checkCanceled()

        responseBodyStartTime = now()

        if (enableLog) {
            logEvent("responseBodyStart")
        }
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        checkCanceled()

        responseHeadersEndTime = now()
        // Kept in metrics so both the log line below and the link monitor see the same code.
        metrics.responseCode = response.code()

        if (enableLog) {
            logEvent("responseHeadersEnd\nResponseCode：${metrics.responseCode}\nResponseHeader：${response.headers()}")
        }
    }

    override fun responseHeadersStart(call: Call) {
        checkCanceled()

        responseHeadersStartTime = now()

        if (enableLog) {
            logEvent("responseHeadersStart")
        }
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        checkCanceled()

        secureConnectEndTime = now()
        // A null handshake parameter gives an empty string; otherwise the cipher suite and TLS
        // version are joined as key=value pairs separated by ';'.
        metrics.tlsHandshakeInfo = if (handshake == null) "" else "cipherSuite=${handshake.cipherSuite()};tlsVersion=${handshake.tlsVersion()}"

        if (enableLog) {
            logEvent("secureConnectEnd : handshake=$handshake")
        }
    }

    override fun secureConnectStart(call: Call) {
        checkCanceled()

        secureConnectStartTime = now()

        if (enableLog) {
            logEvent("secureConnectStart")
        }
    }

    /**
     * A fresh listener per call keeps each call's timestamps and metrics separate, and the
     * companion itself serves wherever an EventListener.Factory is expected.
     */
    companion object Factory : EventListener.Factory {
        override fun create(call: Call): EventListener = MetricsEventListener(call)
    }
}
