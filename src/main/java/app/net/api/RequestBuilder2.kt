/*
 * Declares the fluent contract for building an HTTP request: every configuration call returns the
 * builder so calls chain, and the chain ends in one of two request overloads. Defaults are
 * form-encoded for post bodies, image/png for a single file and multipart/form-data for a file
 * map.
 */
package app.net.api

import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.Method
import kotlinx.coroutines.Job
import java.io.File

interface RequestBuilder2 {

    /** The request's url, params and method, as `fetch { url = ...; params = ... }` writes them. */
    var url: String?

    var params: MutableMap<String, String?>?

    var method: Method?

    /**
     * 设置请求url
     */
    fun setUrl(url: String): RequestBuilder2

    /**
     * 设置请求方法
     */
    fun setMethod(method: Method): RequestBuilder2

    /**
     * 添加单个请求头
     */
    fun appendHeader(name: String, value: String?): RequestBuilder2

    /**
     * 添加多个请求头
     */
    fun appendHeaders(headers: Map<String, String>): RequestBuilder2

    /**
     * 设置请求参数
     */
    fun setParams(params: Map<String, String>): RequestBuilder2

    /**
     * 设置Postbody，默认使用FormBody
     */
    fun setPostBody(
        body: Map<String, String>,
        contentType: String = "application/x-www-form-urlencoded"
    ): RequestBuilder2

    /**
     * 设置请求文件
     */
    fun setFile(file: File?, contentType: String = "image/png"): RequestBuilder2

    /**
     * 设置请求文件列表
     */
    fun setFiles(
        files: Map<String, File>,
        contentType: String = "multipart/form-data"
    ): RequestBuilder2

    /**
     * 设置连接超时时间
     */
    fun connectTimeout(timeout: Long): RequestBuilder2

    /**
     * 设置写超时时间
     */
    fun writeTimeout(timeout: Long): RequestBuilder2

    /**
     * 设置读超时时间
     */
    fun readTimeout(timeout: Long): RequestBuilder2

    /**
     * 是否忽略签名参数
     */
    fun ignoreSign(ignore: Boolean): RequestBuilder2

    /**
     * 是否忽略P参数
     */
    fun ignoreP(ignore: Boolean): RequestBuilder2

    /**
     * Asynchronous form that returns a coroutine Job the caller can cancel or join; the listener
     * may be null.
     */
    fun request(listener: RequestListener2?): Job

    /**
     * Synchronous form that returns the response directly and reports failures as HttpException.
     */
    @Throws(HttpException::class)
    fun request(): HttpResponse

}
