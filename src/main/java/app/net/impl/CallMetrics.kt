package app.net.impl

/**
 * 单次请求的链路数据，由 MetricsEventListener 填充，耗时单位为毫秒
 */
data class CallMetrics(
    var index: Int = 0,
    var netType: String = "",
    var ua: String = "",
    var url: String = "",
    var requestMethod: String = "",
    var isHttps: Boolean = false,
    var ip: String = "",
    var port: String = "",
    var isProxy: Boolean = false,
    var protocol: String = "",
    var dnsResult: String = "",
    var tlsHandshakeInfo: String = "",
    var requestBodyByteCount: Long = 0L,
    var responseBodyByteCount: Long = 0L,
    var responseCode: Int = 0,
    var dnsCost: Long = 0L,
    var tcpCost: Long = 0L,
    var tlsCost: Long = 0L,
    var connectTotalCost: Long = 0L,
    var requestHeaderCost: Long = 0L,
    var requestBodyCost: Long = 0L,
    var requestTotalCost: Long = 0L,
    var responseHeaderCost: Long = 0L,
    var responseBodyCost: Long = 0L,
    var responseTotalCost: Long = 0L,
    var callCost: Long = 0L
)
