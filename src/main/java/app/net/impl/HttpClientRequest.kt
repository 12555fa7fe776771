/*
 * Builds and sends one HTTP request through a shared OkHttp client. Callers configure it with
 * chained setters, then call request(), suspendRequest() or request(listener). The setters only
 * fill mutable maps and flags. At send time buildCall resolves the URL, the method and body, then
 * the headers, in that order. NetConfig.cfg adds common parameters (to the query, the body or the
 * headers) and signs headers. The companion owns one client with a retry interceptor, a shared
 * connection pool and the configured interceptors, and a per-request client is derived from it
 * only when custom timeouts were set.
 */
package app.net.impl

import android.util.Log
import app.net.api.HttpResponse
import app.net.api.RequestBuilder2
import app.net.api.RequestListener2
import com.torbedor.app.net.api.HttpBuildException
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpRequestException
import com.torbedor.app.net.api.Method
import com.torbedor.router.api.IProvider
import java.io.File
import java.io.IOException
import java.net.SocketException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * The builder setters return this so calls can be chained, and the maps they fill are changed in
 * place by appendP and signHeaders during buildCall.
 */
class HttpClientRequest : RequestBuilder2, IProvider {
    override var url: String? = null
    override var method: Method? = null
    override var params: MutableMap<String, String?>? = null
    private var headers: MutableMap<String, String?>? = null
    private var postBody: MutableMap<String, String?>? = null
    private var contentType: String = "application/x-www-form-urlencoded"
    private var file: File? = null
    private var files: Map<String, File?>? = null
    private var ignoreSign = false
    private var ignoreParams = false

    /**
     * Set by any timeout setter given a positive value. The custom values are in seconds, and 0
     * means the shared client's value is kept.
     */
    private var hasCustomTimeouts = false
    private var customConnectTimeout: Long = 0
    private var customReadTimeout: Long = 0
    private var customWriteTimeout: Long = 0

    /**
     * The URL is built first and the method and body next, so the headers are signed last. Signing
     * then sees a postBody already extended by appendP in buildRequestBody. The three tags let
     * interceptors read this builder, a per-process sequence number (used as the log index) and
     * the owning Job.
     */
    private fun buildCall(job: Job? = null): Call {
        val requestUrl = buildUrl()
        val builder = okhttp3.Request.Builder()
            .url(requestUrl)
        applyMethod(builder)
        builder.headers(buildHeaders(requestUrl))
            .tag(RequestBuilder2::class.java, this)
            .tag(Int::class.javaObjectType, requestCounter.incrementAndGet())
            .tag(Job::class.java, job)
        return httpClient().newCall(builder.build())
    }

    /**
     * Common parameters go into the headers only for form-urlencoded requests with
     * NetConfig.appendPInHeaders on. Other content types skip both appendP and signing here.
     */
    private fun buildHeaders(url: String): okhttp3.Headers {
        if (contentType.equals("application/x-www-form-urlencoded", ignoreCase = true)) {
            if (NetConfig.appendPInHeaders && !ignoreParams) {
                appendP(headers ?: mutableMapOf<String, String?>().also { headers = it }, false)
            }
            if (!ignoreSign) {
                // signing may add headers, so the header map has to exist first
                if (headers == null) {
                    headers = mutableMapOf()
                }
                signHeaders(url, postBody, this)
            }
        }
        // User-Agent is added first, and map entries whose value is null are dropped.
        val builder = Headers.Builder().add("User-Agent", userAgent)
        headers?.let { for ((k, v) in it) if (v != null) builder.add(k, v) }
        return builder.build()
    }

    /**
     * newBuilder copies the shared client, so the derived client keeps its pool, interceptors and
     * DNS and replaces only the positive timeouts.
     */
    private fun httpClient(): OkHttpClient {
        if (hasCustomTimeouts) {
            val builder = httpClient.newBuilder()
            if (customConnectTimeout > 0) {
                builder.connectTimeout(customConnectTimeout, TimeUnit.SECONDS)
            }
            if (customReadTimeout > 0) {
                builder.readTimeout(customReadTimeout, TimeUnit.SECONDS)
            }
            if (customWriteTimeout > 0) {
                builder.writeTimeout(customWriteTimeout, TimeUnit.SECONDS)
            }
            return builder.build()
        }
        return httpClient
    }

    /**
     * An explicit setMethod wins. Otherwise any body source makes it POST: a postBody map (even
     * empty), a single file or a non-empty files map. For example, a builder with only setParams
     * resolves to GET.
     */
    private fun resolveMethod(): Method = method ?: if (postBody != null || file != null || !files.isNullOrEmpty()) {
        Method.POST
    } else {
        Method.GET
    }

    private fun applyMethod(builder: okhttp3.Request.Builder): okhttp3.Request.Builder = when (resolveMethod()) {
        Method.GET -> builder.get()
        Method.POST -> builder.post(buildRequestBody())
        Method.HEAD -> builder.head()
        else -> builder
    }

    /**
     * A single file takes precedence over postBody and files, and is sent as the raw body with no
     * common parameters added.
     */
    private fun buildRequestBody(): RequestBody {
        val mediaType = MediaType.get(contentType)
        return if (file != null) {
            RequestBody.create(mediaType, file!!)
        } else {
            if (!NetConfig.appendPInHeaders && !ignoreParams && resolveMethod() == Method.POST) {
                appendP(postBody ?: mutableMapOf<String, String?>().also { postBody = it }, true)
            }
            // Multipart is chosen only when contentType parses to multipart/form-data. Each file
            // becomes a named part using its file name, followed by the non-null postBody fields.
            if (mediaType == MultipartBody.FORM) {
                val builder = MultipartBody.Builder().setType(mediaType)
                files?.let { for ((k, v) in it) if (v != null) builder.addFormDataPart(k, v.name, RequestBody.create(mediaType, v)) }
                postBody?.let { for ((k, v) in it) if (v != null) builder.addFormDataPart(k, v) }
                builder.build()
            } else {
                // For any other type the map is turned into a parameter string and sent as UTF-8
                // bytes. A null postBody gives an empty body.
                val params = convertMapToParams(postBody)
                PostRequestBody((params ?: "").toByteArray(Charsets.UTF_8), mediaType)
            }
        }
    }

    /**
     * Throws HttpBuildException when setUrl was never called. For GET the common parameters are
     * merged into params before they are appended to the URL.
     */
    private fun buildUrl(): String {
        val rawUrl = url ?: throw HttpBuildException("未设置Url呢")
        if (!NetConfig.appendPInHeaders && !ignoreParams && resolveMethod() == Method.GET) {
            appendP(params ?: mutableMapOf<String, String?>().also { params = it }, false)
        }
        return rawUrl.appendParams(convertMapToParams(params))
    }

    /**
     * Blocks the calling thread. Only IOException is wrapped, with the built request attached;
     * other exceptions propagate unchanged.
     */
    override fun request(): HttpResponse {
        val call = buildCall()
        try {
            return OkHttpResponse(call.execute())
        } catch (e: IOException) {
            val exception = HttpRequestException(e)
            exception.request = OkHttpRequest(call.request())
            throw exception
        }
    }

    /**
     * The call runs on Dispatchers.IO. HttpException subclasses are rethrown as they are, and any
     * other exception is wrapped in HttpRequestException with the request attached.
     */
    @Throws(HttpException::class)
    suspend fun suspendRequest(job: Job? = null): HttpResponse {
        val call = buildCall(job)
        return try {
            val response = withContext(Dispatchers.IO) {
                call.execute()
            }
            OkHttpResponse(response)
        } catch (e: Exception) {
            if (e is HttpException) {
                throw e
            }
            val exception = HttpRequestException(e)
            exception.request = call.request().let {
                OkHttpRequest(it)
            }
            throw exception
        }
    }

    override fun appendHeader(key: String, value: String?): HttpClientRequest {
        val map = headers ?: mutableMapOf<String, String?>().also { headers = it }
        map[key] = value
        return this
    }

    /**
     * Merges into any existing header map, so a later value replaces an earlier one with the same
     * key.
     */
    override fun appendHeaders(headers: Map<String, String>): HttpClientRequest {
        val existing = this.headers ?: mutableMapOf<String, String?>().also { this.headers = it }
        existing.putAll(headers)
        return this
    }

    /**
     * Non-positive values are ignored and leave any earlier setting in place.
     */
    override fun connectTimeout(timeout: Long): HttpClientRequest {
        if (timeout > 0) {
            customConnectTimeout = timeout
            hasCustomTimeouts = true
        }
        return this
    }

    override fun ignoreP(ignore: Boolean): HttpClientRequest {
        ignoreParams = ignore
        return this
    }

    override fun ignoreSign(ignore: Boolean): HttpClientRequest {
        ignoreSign = ignore
        return this
    }

    override fun readTimeout(timeout: Long): HttpClientRequest {
        if (timeout > 0) {
            customReadTimeout = timeout
            hasCustomTimeouts = true
        }
        return this
    }

    /**
     * setFile, setFiles and setPostBody each overwrite contentType, so the last of them called
     * decides the body format.
     */
    override fun setFile(file: File?, contentType: String): HttpClientRequest {
        this.file = file
        this.contentType = contentType
        return this
    }

    override fun setFiles(files: Map<String, File>, contentType: String): HttpClientRequest {
        this.files = files
        this.contentType = contentType
        return this
    }

    override fun setMethod(method: Method): HttpClientRequest {
        this.method = method
        return this
    }

    /**
     * Like appendHeaders, this merges instead of replacing, so repeated calls accumulate
     * parameters.
     */
    override fun setParams(params: Map<String, String>): HttpClientRequest {
        val existing = this.params ?: mutableMapOf<String, String?>().also { this.params = it }
        existing.putAll(params)
        return this
    }

    override fun setPostBody(postBody: Map<String, String>, contentType: String): HttpClientRequest {
        val mapBody = this.postBody ?: mutableMapOf<String, String?>().also { this.postBody = it }
        mapBody.putAll(postBody)
        this.contentType = contentType
        return this
    }

    override fun setUrl(url: String): HttpClientRequest {
        this.url = url
        return this
    }

    override fun writeTimeout(timeout: Long): HttpClientRequest {
        if (timeout > 0) {
            customWriteTimeout = timeout
            hasCustomTimeouts = true
        }
        return this
    }

    /**
     * The request runs in GlobalScope on Dispatchers.IO, and the coroutine's own Job is passed in
     * so it is tagged onto the OkHttp request. The listener hears the result on that thread, and
     * the response is closed once onSuccess returns.
     */
    override fun request(listener: RequestListener2?): Job = GlobalScope.launch(Dispatchers.IO) {
        try {
            val response = suspendRequest(coroutineContext[Job])
            listener?.onSuccess(response)
            (response as? OkHttpResponse)?.response?.close()
        } catch (exception: HttpException) {
            listener?.onFail(exception)
        }
    }

    /**
     * Does nothing when NetConfig.cfg is null. inBody is true only when called from
     * buildRequestBody.
     */
    fun appendP(params: MutableMap<String, String?>, inBody: Boolean) {
        NetConfig.cfg?.appendP(params, inBody)
    }

    fun signHeaders(url: String, map: MutableMap<String, String?>?, builder: RequestBuilder2) {
        NetConfig.cfg?.signHeaders(url, map, builder)
    }

    companion object {
        /**
         * Shared by every client derived from httpClient, keeping up to 15 idle connections alive
         * for 5 minutes each.
         */
        val connectionPool: ConnectionPool = ConnectionPool(15, 5, TimeUnit.MINUTES)

        private val requestCounter = AtomicInteger(0)

        /**
         * Built once when the companion is first used. Missing config falls back to 10 s connect
         * and 30 s read and write.
         */
        private val httpClient: OkHttpClient = OkHttpClient.Builder().apply {
            connectTimeout(NetConfig.cfg?.connectTimeout ?: 10L, TimeUnit.SECONDS)
            readTimeout(NetConfig.cfg?.readTimeout ?: 30L, TimeUnit.SECONDS)
            writeTimeout(NetConfig.cfg?.writeTimeout ?: 30L, TimeUnit.SECONDS)
            // OkHttp's own connection retry is off, so the interceptor below is the only retry
            // path.
            retryOnConnectionFailure(false)
            dns { hostname -> NetConfig.dns(hostname) }
            connectionPool(connectionPool)
            // retries a failed call up to 3 times, 300 ms apart, unless it was canceled
            addInterceptor { chain ->
                val request = chain.request()
                // attempt counts retries already made. Failures at 0, 1 and 2 sleep and loop, and
                // a fourth failure, with attempt at 3, is thrown, so at most four tries are made.
                var attempt = 0
                while (true) {
                    try {
                        return@addInterceptor chain.proceed(request)
                    } catch (e: IOException) {
                        NetConfig.let {
                            if (it.enableLog) {
                                it.log(Log.ERROR, it.TAG, "【${request.getIndex()}】网络请求失败, 当前重试次数:$attempt 请求为:$request", e)
                            }
                        }
                        // A socket error clears every pooled connection so the next try opens a
                        // new one.
                        if (e is SocketException) {
                            connectionPool.evictAll()
                        }
                        if (attempt < 3 && !chain.call().isCanceled()) {
                            attempt++
                            runCatching { Thread.sleep(300L) }
                        } else {
                            throw e
                        }
                    }
                }
                @Suppress("UNREACHABLE_CODE")
                throw IllegalStateException()
            }
            addNetworkInterceptor { chain -> chain.proceed(chain.request()) }
            getSocketFactory()?.let { sslSocketFactory(it, SslTrustConfig.trustManager) }
            // These are added after the retry interceptor, so every retry passes through them
            // again.
            NetConfig.interceptors.forEach { interceptor ->
                addInterceptor { chain ->
                    (interceptor.intercept(InterceptorChainWrapper(chain)) as? OkHttpResponse)?.response
                }
            }
            eventListenerFactory(MetricsEventListener.Factory)
            (NetConfig.cfg?.okHttpClientBuilderBlock ?: NoOpClientConfigurer).invoke(this)
        }.build()

        /**
         * The getter calls readUserAgent on each access until a non-empty value is stored, then
         * reuses it.
         */
        var userAgent: String = ""
            get() {
                if (field.isEmpty()) {
                    field = readUserAgent()
                }
                return field
            }

        /**
         * Returns 0 for requests not built by buildCall, which carry no Int tag.
         */
        fun Request.getIndex(): Int = tag(Int::class.javaObjectType) ?: 0

        fun Request.getJob(): Job? = tag(Job::class.java)
    }

    private object NoOpClientConfigurer : (OkHttpClient.Builder) -> Unit {
        override fun invoke(builder: OkHttpClient.Builder) {}
    }
}
