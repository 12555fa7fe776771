/*
 * Exposes an OkHttp Request through the HttpRequest interface, deriving each property from the
 * wrapped request when it is read.
 */
package app.net.impl

import app.net.api.HttpRequest
import com.torbedor.app.net.api.Method
import okhttp3.Request

internal class OkHttpRequest(internal val request: Request) : HttpRequest {
    override val url: String
        get() = request.url().toString()

    /**
     * The headers wrapper is built on first access and reused afterwards.
     */
    private val headersLazy = lazy { OkHttpHeaders(request.headers()) }
    private fun lazyHeaders() = headersLazy.value

    override val headers: app.net.api.Headers
        get() = lazyHeaders()

    override val method: Method
        get() {
            // Only GET, POST and HEAD map to Method; any other verb makes error() throw
            // IllegalStateException.
            return when (request.method()) {
                "GET" -> Method.GET
                "POST" -> Method.POST
                "HEAD" -> Method.HEAD
                else -> error("Method 转换异常，OkHttp Method：${request.method()}")
            }
        }

    override val postBody: ByteArray?
        get() = (request.body() as? PostRequestBody)?.postBody

    override fun toString(): String {
        return "OkHttpRequest ${request.str()}"
    }
}
