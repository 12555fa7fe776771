/*
 * A reader engine failure as it goes to the trace channel: a code and a message, or a code, the
 * throwable that caused it and lazily built extra data. toJsonStr gives the JSON text traced.
 */
package com.torbedor.component.reader.util

import org.json.JSONObject

class EngineTraceException private constructor(
    val code: Int,
    message: String?,
    cause: Throwable?,
    private val data: (() -> String)?
) : Exception(message, cause) {

    constructor(code: Int, message: String) : this(code, message, null, null)

    constructor(code: Int, cause: Throwable, data: () -> String) : this(code, cause.toString(), cause, data)

    fun toJsonStr(): String = JSONObject().apply {
        put("code", code)
        put("msg", message ?: "")
        cause?.let { put("stack", android.util.Log.getStackTraceString(it)) }
        data?.invoke()?.takeIf { it.isNotEmpty() }?.let { put("data", it) }
    }.toString()
}
