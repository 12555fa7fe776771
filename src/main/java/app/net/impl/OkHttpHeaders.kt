/*
 * Wraps a Headers object and forwards each key lookup to it.
 */
package app.net.impl

import okhttp3.Headers

internal class OkHttpHeaders(private val headers: Headers) : app.net.api.Headers {
    override fun get(key: String): String? = headers.get(key)
}
