package app.net.impl

import app.net.api.HttpRequest
import app.net.api.HttpResponse
import java.io.IOException

/**
 * 网络层拦截器，通过 NetConfig.addInterceptor 注册
 */
interface HttpInterceptor {

    @Throws(IOException::class)
    fun intercept(chain: Chain): HttpResponse

    interface Chain {
        fun request(): HttpRequest

        @Throws(IOException::class)
        fun proceed(request: HttpRequest): HttpResponse
    }
}

/**
 * Hands an OkHttp chain to a HttpInterceptor; a request of another kind than OkHttpRequest proceeds
 * with the chain's own request.
 */
internal class InterceptorChainWrapper(private val chain: okhttp3.Interceptor.Chain) : HttpInterceptor.Chain {
    override fun request(): HttpRequest = OkHttpRequest(chain.request())

    override fun proceed(request: HttpRequest): HttpResponse =
        OkHttpResponse(chain.proceed((request as? OkHttpRequest)?.request ?: chain.request()))
}
