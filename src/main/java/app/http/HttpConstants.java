/*
 * Shared constants for the HTTP layer: header names, error labels paired with numeric codes, and
 * the JSON keys that HttpClientHelper's monitor and error reports write. Many numeric constants
 * share the same value, so code that compares numbers cannot tell those names apart.
 */
package app.http;

public class HttpConstants {
    public static final String ACCEPT_ENCODING_HEADER = "Accept-Encoding";
    public static final String ACCEPT_HEADER = "Accept";
    public static final String BACKUP_SERVER_IP = "10.0.0.200";
    public static final String CACHE_CONTROL_HEADER = "Cache-Control";
    public static final String CHUNKED_ERROR = "chunked error";
    /**
     * Each text label such as CHUNKED_ERROR has a code constant under the same name with a _CODE
     * suffix. CONNECT_TIMEOUT, RECV_TIMEOUT and REQUEST_HEADER_ERROR have no code.
     */
    public static final int CHUNKED_ERROR_CODE = 5;
    public static final String CONNECT_TIMEOUT = "connect timeout";
    public static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
    public static final String CONTENT_LENGTH_HEADER = "Content-Length";
    public static final String CONTENT_RANGE_HEADER = "Content-Range";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    /**
     * Has the same value as CONTENT_TYPE_HEADER.
     */
    public static final String CONTENT_TYPE_REQUEST_HEADER = "Content-Type";
    public static final String DATE_HEADER = "Date";
    public static final String DNS_FAILURE = "dns fail";
    public static final int DNS_FAILURE_CODE = 998;
    /**
     * Several ERROR_KIND names have the same value as one another, e.g. ERROR_KIND_0, _ALT, _BASIC
     * and _OTHER are all 0. ERROR_KIND_MINUS_1 is the only negative value.
     */
    public static final int ERROR_KIND_0 = 0;
    public static final int ERROR_KIND_0_ALT = 0;
    public static final int ERROR_KIND_0_BASIC = 0;
    public static final int ERROR_KIND_0_OTHER = 0;
    public static final int ERROR_KIND_1 = 1;
    public static final int ERROR_KIND_10 = 10;
    public static final int ERROR_KIND_10_ALT = 10;
    public static final int ERROR_KIND_11 = 11;
    public static final int ERROR_KIND_11_ALT = 11;
    public static final int ERROR_KIND_12 = 12;
    public static final int ERROR_KIND_13 = 13;
    public static final int ERROR_KIND_1_ALT = 1;
    @Deprecated
    public static final int ERROR_KIND_1_LEGACY = 1;
    public static final int ERROR_KIND_1_OTHER = 1;
    public static final int ERROR_KIND_2 = 2;
    public static final int ERROR_KIND_2_ALT = 2;
    public static final int ERROR_KIND_2_OTHER = 2;
    public static final int ERROR_KIND_3 = 3;
    @Deprecated
    public static final int ERROR_KIND_3_LEGACY = 3;
    public static final int ERROR_KIND_3_OTHER = 3;
    public static final int ERROR_KIND_4 = 4;
    public static final int ERROR_KIND_4_ALT = 4;
    public static final int ERROR_KIND_5 = 5;
    public static final int ERROR_KIND_5_ALT = 5;
    public static final int ERROR_KIND_6 = 6;
    public static final int ERROR_KIND_6_ALT = 6;
    public static final int ERROR_KIND_7 = 7;
    public static final int ERROR_KIND_7_ALT = 7;
    public static final int ERROR_KIND_8 = 8;
    public static final int ERROR_KIND_8_ALT = 8;
    public static final int ERROR_KIND_9 = 9;
    public static final int ERROR_KIND_9_ALT = 9;
    public static final int ERROR_KIND_MINUS_1 = -1;
    /**
     * ERROR_TYPE values run from 1 to 18, plus 699.
     */
    public static final int ERROR_TYPE_1 = 1;
    public static final int ERROR_TYPE_10 = 10;
    public static final int ERROR_TYPE_11 = 11;
    public static final int ERROR_TYPE_12 = 12;
    public static final int ERROR_TYPE_13 = 13;
    public static final int ERROR_TYPE_14 = 14;
    public static final int ERROR_TYPE_15 = 15;
    public static final int ERROR_TYPE_16 = 16;
    public static final int ERROR_TYPE_17 = 17;
    public static final int ERROR_TYPE_18 = 18;
    public static final int ERROR_TYPE_2 = 2;
    public static final int ERROR_TYPE_3 = 3;
    public static final int ERROR_TYPE_4 = 4;
    public static final int ERROR_TYPE_5 = 5;
    public static final int ERROR_TYPE_6 = 6;
    public static final int ERROR_TYPE_699 = 699;
    public static final int ERROR_TYPE_7 = 7;
    public static final int ERROR_TYPE_8 = 8;
    public static final int ERROR_TYPE_9 = 9;
    public static final String ETAG_HEADER = "Etag";
    public static final String EXPIRES_HEADER = "Expires";
    public static final String FILE_WRITE_ERROR = "file write error";
    public static final int FILE_WRITE_ERROR_CODE = 3;
    public static final String GZIP_FAILURE = "gzip fail";
    public static final int GZIP_FAILURE_CODE = 7;
    /**
     * These KEY_ strings name fields in the monitor JSON. reportMonitor writes the IP field with
     * the literal "ip", which equals KEY_IP.
     */
    public static final String KEY_API = "api";
    public static final String KEY_CODE = "code";
    public static final String KEY_ERROR_DETAIL = "error_detail";
    public static final String KEY_ERROR_NAME = "error_name";
    public static final String KEY_FIXED = "fixed";
    public static final String KEY_HOST = "host";
    public static final String KEY_IP = "ip";
    public static final String KEY_LOCAL_DNS = "localDNS";
    public static final String KEY_LOCAL_GATEWAY = "localGateway";
    public static final String KEY_LOCAL_IP = "localIP";
    public static final String KEY_MORE = "more";
    public static final String KEY_PING = "ping";
    public static final String KEY_QUERY = "query";
    public static final String KEY_TRACEROUTE = "traceroute";
    public static final String KEY_TYPE = "type";
    public static final String LAST_MODIFIED_HEADER = "Last-Modified";
    public static final String LOCATION_MAX_ERROR = "location max";
    public static final int LOCATION_MAX_ERROR_CODE = 6;
    /**
     * The only non-final member. It starts at 0, and nothing in this class changes it.
     */
    public static long lastRequestTime = 0;
    public static final String NET_INVALID = "net invalid";
    public static final int NET_INVALID_CODE = 999;
    public static final String PRIMARY_SERVER_IP = "10.0.0.172";
    public static final String RECV_BODY_ERROR = "recv body error";
    public static final int RECV_BODY_ERROR_CODE = 1;
    public static final String RECV_TIMEOUT = "recv timeout";
    /**
     * Label strings are kept exactly as spelled, so any code matching on them must use the same
     * text.
     */
    public static final String REQUEST_HEADER_ERROR = "requst header error";
    public static final String RESPONSE_HEADER_ERROR = "response header error";
    public static final int RESPONSE_HEADER_ERROR_CODE = 2;
    public static final String SERVER_HEADER = "Server";
    public static final String STATUS_304_ERROR = "status 304 error";
    public static final String STATUS_481_ERROR = "status 481 error";
    public static final String STATUS_4XX_ERROR = "status 4xx error";
    public static final String STATUS_5XX_ERROR = "status 5xx error";
    public static final String STATUS_PARSE_ERROR = "status parse error";
    public static final String STATUS_UNKNOWN_ERROR = "status unknow error";
    public static final String URL_ERROR = "url error";
    public static final String USER_AGENT_HEADER = "User-Agent";
    public static final String WML_ERROR = "wml error";
    public static final int WML_ERROR_CODE = 4;
}
