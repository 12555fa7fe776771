/*
 * OkHttp interceptor that rewrites gzip-encoded POST requests whose body is a PostRequestBody. The
 * raw form bytes are read as UTF-8, turned by convertFormToJson into a flat JSON object, and sent
 * again as a body that JsonBody gzip-compresses when written. All other requests pass through
 * unchanged.
 */
package net.landevex

import app.net.impl.PostRequestBody
import com.google.gson.Gson
import java.net.URLDecoder
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

class FormToJsonInterceptor : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val originalRequest = chain.request()
    val originalBody = originalRequest.body()

    // All three conditions must hold. newBuilder keeps the Content-Encoding header on the rebuilt
    // request, so the replacement body must also be gzip.
    if (originalRequest.headers().get("Content-Encoding") == "gzip" && originalBody != null && originalRequest.method() == "POST") {
      if (originalBody is PostRequestBody) {
        val data=String(originalBody.postBody,Charsets.UTF_8)

        val newBody = convertFormToJson(data)
        val modifiedRequest = originalRequest.newBuilder().post(createRequestBody(newBody)).build()
        return chain.proceed(modifiedRequest)
      }
    }

    return chain.proceed(originalRequest)
  }

  private fun createRequestBody(json: String): RequestBody {
    return JsonBody(json)
  }

  private class JsonBody(private val json: String) : RequestBody() {
    override fun contentType(): MediaType? = MediaType.parse("application/octet-stream")
    /**
     * -1 marks the length as unknown, because the compressed size is only known after writing.
     */
    override fun contentLength(): Long = -1

    override fun writeTo(sink: BufferedSink) {
      val gzipSink = GzipSink(sink)
      val sink = Okio.buffer(gzipSink)
      sink.write(json.toByteArray(Charsets.UTF_8))
      // Closing the buffered gzip sink flushes the data and writes the gzip trailer; it also
      // closes the sink passed in.
      sink.close()
    }
  }




  private fun convertFormToJson(form: String): String {
    // Convert form data to JSON
    val formDataList = form.split("&")
    val formDataMap = mutableMapOf<String, String>()
    for (data in formDataList) {
      val parts = data.split("=")
      val key = parts[0]
      // Example: "a=1&b=x%20y" becomes {"a":"1","b":"x y"}. Keys are not decoded, and a repeated
      // key keeps its last value.
      val value = URLDecoder.decode(parts.getOrElse(1) { "" })
      formDataMap[key] = value
    }

    return Gson().toJson(formDataMap)
  }
}
