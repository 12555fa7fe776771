package app.net.api

import com.torbedor.app.net.api.HttpException
import java.io.File

/**
 * 路由 /main/net/fetcher 提供的请求工具
 */
interface HttpFetcher {

    @Throws(HttpException::class)
    suspend fun download(
        file: File,
        resume: Boolean,
        progress: ((Long, Long) -> Unit)?,
        request: (RequestBuilder2.() -> Unit)
    ): File

    @Throws(HttpException::class)
    suspend fun fetch(request: (RequestBuilder2.() -> Unit)): HttpResponse
}
