/*
 * RequestBuilder2 that httpBuilder() falls back to when the router has no builder provider. Every
 * configuration call ignores its argument and returns the same instance, so call chains still
 * compile and run. Only the synchronous request() reports the problem, by throwing.
 */
package com.torbedor.app.net.api

import app.net.api.HttpResponse
import app.net.api.RequestBuilder2
import app.net.api.RequestListener2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.File

/**
 * 路由未注册网络构建实现时使用的占位构建类，同步请求时抛出异常
 */
internal class ErrorHttpBuilder : RequestBuilder2 {
    /**
     * Created lazily on the first request() call; later calls rethrow the same exception instance.
     */
    val error by lazy { HttpBuildException("【/main/net/builder】未注册失败") }
    override var url: String? = null
    override var params: MutableMap<String, String?>? = null
    override var method: Method? = null
    override fun setMethod(method: Method): ErrorHttpBuilder {
        return this
    }

    override fun setParams(params: Map<String, String>): ErrorHttpBuilder {
        return this
    }

    override fun setFile(
        filePart: File?,
        contentType: String
    ): ErrorHttpBuilder {
        return this
    }

    override fun setFiles(
        files: Map<String, File>,
        contentType: String
    ): ErrorHttpBuilder {
        return this
    }

    override fun setPostBody(
        postBody: Map<String, String>,
        contentType: String
    ): ErrorHttpBuilder {
        return this
    }

    override fun appendHeader(key: String, value: String?): ErrorHttpBuilder {
        return this
    }

    override fun appendHeaders(headers: Map<String, String>): ErrorHttpBuilder {
        return this
    }

    override fun ignoreSign(ignoreSign: Boolean): ErrorHttpBuilder {
        return this
    }

    override fun connectTimeout(timeout: Long): ErrorHttpBuilder {
        return this
    }

    override fun readTimeout(timeout: Long): ErrorHttpBuilder {
        return this
    }

    override fun writeTimeout(timeout: Long): ErrorHttpBuilder {
        return this
    }

    @Throws(HttpBuildException::class)
    override fun request(): HttpResponse {
        // Throws HttpBuildException so synchronous callers learn that no builder was registered.
        throw error
    }

    override fun ignoreP(ingoreP: Boolean): ErrorHttpBuilder {
        return this
    }

    /**
     * Typed as RequestBuilder2 rather than ErrorHttpBuilder, but it still returns this.
     */
    override fun setUrl(url: String): RequestBuilder2 {
        return this
    }

    override fun request(listener: RequestListener2?): Job {
        // Launches an empty coroutine on Main, so the returned Job completes without ever calling
        // the listener.
        return GlobalScope.launch(Dispatchers.Main){

        }
    }
}
