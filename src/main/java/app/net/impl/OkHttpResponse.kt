/*
 * Adapts an OkHttp Response to HttpResponse, building the request, headers and body wrappers
 * lazily on first access and returning the same instance on later reads.
 */
package app.net.impl

import app.net.api.Headers
import app.net.api.HttpBody
import app.net.api.HttpRequest
import app.net.api.HttpResponse
import okhttp3.Response

class OkHttpResponse(val response: Response) : HttpResponse {

    private val requestLazy = lazy { OkHttpRequest(response.request()) }
    private val headersLazy = lazy { OkHttpHeaders(response.headers()) }
    /**
     * The body wrapper keeps the originating request so that its string reader can tag log lines
     * with that request's index.
     */
    private val bodyLazy = lazy { OkHttpResponseBody(response.request(), response.body()) }

    private val codeLazy = lazy { response.code() }

    override val code: Int
        get() = codeLazy.value

    override val body: HttpBody
        get() = bodyLazy.value
    override val headers: Headers
        get() = headersLazy.value
    override val request: HttpRequest
        get() = requestLazy.value

}
