/*
 * Wraps a response body so that every read from its source reports the running byte count for the
 * URL to a progress listener. Content type and length are taken from the wrapped body. source()
 * wraps the wrapped body's source once and caches the buffered result, so all callers share one
 * counting stream.
 */
package image.loader

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

/**
 * ResponseBody implementation used to deliver events back about input
 * progress. Wraps the real response body.
 */
class ProgressResponseBody(
    private val url: String,
    private val responseBody: ResponseBody,
    private val internalProgressListener: ProgressListener
) : ResponseBody() {
    interface ProgressListener {
        /**
         * onProgress
         * @param url         url
         * @param progress    progress
         * @param totalLength totalLength
         */
        fun onProgress(url: String, progress: Long, totalLength: Long)
    }

    private var cachedSource: BufferedSource? = null
    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun source(): BufferedSource {
        if (cachedSource == null) {
            val source = responseBody.source()
            cachedSource = Okio.buffer(wrapSource(source))
        }
        return cachedSource!!
    }

    /**
     * wrapSource
     * @param source source
     * @return Source return
     */
    private fun wrapSource(source: Source): Source {
        return ProgressSource(source)
    }

    private inner class ProgressSource constructor(source: Source?) :
        ForwardingSource(source) {
        var totalBytesRead: Long = 0
        override fun read(sink: Buffer, byteCount: Long): Long {
            val num = super.read(sink, byteCount)
            val contentLength = responseBody.contentLength()
            // A read of -1 marks end of stream. The total is then set to contentLength() when it is
            // known, so the final event reports the full length instead of the counted bytes.
            if (num.toInt() == -1) {
                if (contentLength != -1L) {
                    totalBytesRead = contentLength
                }
            } else {
                totalBytesRead += num
            }
            internalProgressListener.onProgress(url, totalBytesRead, contentLength)
            return num
        }
    }

}
