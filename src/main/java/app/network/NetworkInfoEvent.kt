/*
 * Describes one network call as a TraceEvent subclass, built with a fixed event name, whose fields
 * Gson serializes under the snake_case keys given by SerializedName rather than the Kotlin
 * property names. Every constructor parameter has a default, so a caller can set only the values
 * it has measured. Unset fields come out as an empty string, zero or false.
 */
package app.network

import com.google.gson.annotations.SerializedName
import analytics.TraceEvent

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor, which
 * Gson can use so that keys missing from JSON keep these defaults. As a data class, equality and
 * copy cover all twenty-seven fields.
 */
data class NetworkInfoEvent(
        @SerializedName("net_type") val netType: String = "",
        @SerializedName("index") val index: Int = 0,
        @SerializedName("ua") val ua: String = "",
        @SerializedName("url") val url: String = "",
        @SerializedName("origin_url") val originUrl: String = "",
        @SerializedName("request_method") val requestMethod: String = "",
        @SerializedName("is_https") val isHttps: Boolean = false,
        @SerializedName("ip") val ip: String = "",
        @SerializedName("port") val port: String = "",
        @SerializedName("is_proxy") val isProxy: Boolean = false,
        @SerializedName("protocol") val protocol: String = "",
        @SerializedName("dns_result") val dnsResult: String = "",
        @SerializedName("tls_handshake_info") val tlsHandshakeInfo: String = "",
        @SerializedName("request_body_byte_count") val requestBodyByteCount: Long = 0L,
        @SerializedName("response_body_byte_count") val responseBodyByteCount: Long = 0L,
        @SerializedName("response_code") val responseCode: Int = 0,
        @SerializedName("dns_cost") val dnsCost: Long = 0L,
        @SerializedName("tcp_cost") val tcpCost: Long = 0L,
        @SerializedName("tls_cost") val tlsCost: Long = 0L,
        @SerializedName("connect_total_cost") val connectTotalCost: Long = 0L,
        @SerializedName("request_header_cost") val requestHeaderCost: Long = 0L,
        @SerializedName("request_body_cost") val requestBodyCost: Long = 0L,
        @SerializedName("request_total_cost") val requestTotalCost: Long = 0L,
        @SerializedName("response_header_cost") val responseHeaderCost: Long = 0L,
        @SerializedName("response_body_cost") val responseBodyCost: Long = 0L,
        @SerializedName("response_total_cost") val responseTotalCost: Long = 0L,
        @SerializedName("call_cost") val callCost: Long = 0L
) : TraceEvent("task_rd_tech_network_info")
