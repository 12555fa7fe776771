/*
 * Lazily reads a raw response string as a JSON envelope of code, msg and body, and parses body
 * into type only on first access. Set response before reading body so parse failures carry it.
 * getOrNull and getOrThrow return body only when code is 0 or force is true.
 */
package app.net.api

import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.http
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

class ApiResult<T>(val origin: String?, private val type: Type) {

    constructor(origin: String?, clazz: Class<T>) : this(origin, clazz as Type)

    var response: HttpResponse? = null

    val json by lazy {
        try {
            // Null or malformed text yields an empty object, so code falls back to -1.
            JSONObject(origin ?: "")
        } catch (e: JSONException) {
            JSONObject()
        }
    }
    val code by lazy { json.optInt("code", -1) }
    val msg: String by lazy { json.optString("msg") }
    val body: T? by lazy {
        try {
            http().parseObject<T>(json.optString("body"), type)
        } catch (e: HttpParseException) {
            e.bindResponse(response)
            parseError = e
            null
        }
    }

    private var parseError: HttpParseException? = null

    // force 为 true 时不校验 code
    fun getOrNull(force: Boolean = false): T? {
        return if (force || code == 0) {
            body
        } else {
            null
        }
    }

    @Throws(HttpParseException::class)
    fun getOrThrow(force: Boolean = false): T {
        return if (force || code == 0) {
            // Reading body first records any parse error, which is then thrown in preference to
            // the generic null-body error.
            body ?: throw parseError ?: HttpParseException(code, "body == null")
                .bindResponse(response)
        } else {
            throw HttpParseException(code, msg).bindResponse(response)
        }
    }

    companion object
}
