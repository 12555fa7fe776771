/*
 * Sends a fixed byte array as an OkHttp request body, keeping the array public so OkHttpRequest
 * can return it as postBody.
 */
package app.net.impl

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class PostRequestBody(
    val postBody: ByteArray,
    private val contentType: MediaType
) : RequestBody() {
    override fun contentLength(): Long {
        return postBody.size.toLong()
    }

    override fun contentType(): MediaType {
        return contentType
    }

    override fun writeTo(sink: BufferedSink) {
        sink.write(postBody, 0, postBody.size)
    }
}
