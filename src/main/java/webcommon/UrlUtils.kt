package webcommon

import java.net.URLDecoder

object UrlUtils {
    /**
     * "a=1&b=x%20y" gives {a=1, b=x y}; a null or blank query gives null.
     */
    fun getUrlParams(query: String?): Map<String, String>? {
        if (query.isNullOrBlank()) return null
        return query.split('&').filter { it.isNotEmpty() }.associate { pair ->
            val i = pair.indexOf('=')
            val key = if (i < 0) pair else pair.substring(0, i)
            val value = if (i < 0) "" else pair.substring(i + 1)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }
}
