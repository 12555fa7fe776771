/*
 * Reads an OkHttp response body as bytes, a stream or a string, and returns null for every form
 * when there is no body.
 */
package app.net.impl

import app.net.api.HttpBody
import okhttp3.Request
import okhttp3.ResponseBody
import java.io.InputStream

internal class OkHttpResponseBody(
    private val request: Request,
    private val body: ResponseBody?
) : HttpBody {
    /**
     * OkHttp response bodies are one-shot, so once any of these getters has read the body, the
     * others cannot read it again.
     */
    override val byteArray: ByteArray?
        get() = body?.bytes()

    override val stream: InputStream?
        get() = body?.byteStream()

    override val string: String?
        get() {
            val result = body?.string()
            if (result == null) {
                return null
            } else {
                // The full text is logged, tagged with the request's index, only when
                // NetConfig.enableLog is set.
                if (NetConfig.enableLog) {
                    NetConfig.log(
                        4,
                        NetConfig.TAG,
                        "【${with(HttpClientRequest) { request.getIndex() }}】网络请求结果:$result"
                    )
                }
                return result
            }
        }
}
