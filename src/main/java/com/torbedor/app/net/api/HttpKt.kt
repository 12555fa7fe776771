/*
 * Top-level helpers that turn a URL and a RequestBuilder2 block into downloaded files or typed
 * results. Every request resolves an HttpFetcher through the Router, sets the URL and then runs
 * the caller's builder block on the same builder. Fetched HttpResponse objects pass through
 * transfor, which rejects status codes of 400 and above unless ignoreError is set, then converts
 * the body according to the reified T. The OrNull variants make the same calls but turn any
 * HttpException into null. The Router lookups return null when a path has no provider of the
 * expected type.
 */
package com.torbedor.app.net.api

import app.net.api.ApiResult
import app.net.api.DownloadListener
import app.net.api.HttpBody
import app.net.api.HttpFetcher
import app.net.api.HttpResponse
import app.net.api.RequestBuilder2
import app.net.api.bindResponse
import com.torbedor.router.api.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.InputStream
import java.lang.reflect.Type

/**
 * 下载文件
 *
 * @param url 文件下载url
 * @param file 文件下载路径(指定到文件名)
 * @param ignoreError true:body为error也直接返回,false: body为error则抛异常
 * @param progress 回调下载进度(已下载/总大小)
 * @param builder RequestBuilder2
 * @return File
 */
@Throws(HttpException::class)
suspend inline fun download(url : String, file: File, ignoreError: Boolean = true, noinline progress: ((Long, Long) -> Unit)? = null,
                                   noinline builder : RequestBuilder2.() -> Unit = {}) : File {
    // The fetcher writes into file and reports progress as (downloaded, total); when ignoreError
    // is false an error body makes it throw, and that exception reaches the caller unchanged.
    return httpFetcher().download(file,ignoreError, progress){
        setUrl(url)
        // The caller's block is applied after setUrl, on the same builder the URL was set on.
        builder()
    }
}


/**
 * 在IO线程异步下载文件，结果在主线程回调给listener
 *
 * @param destination 文件下载路径(指定到文件名)
 * @param ignoreError true:body为error也直接返回
 * @param listener 下载回调
 * @return Job
 */
@JvmOverloads
fun String.downloadAsync(destination: File, ignoreError: Boolean = true, listener: DownloadListener): Job {
    // Launched in GlobalScope on the IO dispatcher, so the job is not tied to any caller
    // lifecycle; cancel the returned Job to stop it.
    return GlobalScope.launch(Dispatchers.IO) {
        try {
            // Progress goes straight to listener.onProgressChanged, and listener.buildRequest
            // receives the builder after the receiver string has been set as its URL.
            val f = httpFetcher().download(destination, ignoreError, listener::onProgressChanged) {
                setUrl(this@downloadAsync)
                listener.buildRequest(this)
            }
            // runBlocking on Main holds this IO coroutine until onSuccess has returned on the main
            // thread, so the Job completes only after the callback has run.
            runBlocking(Dispatchers.Main){
                listener.onSuccess(f)
            }
        } catch (e: HttpException) {
            // isActive is read inside the catch, so a download cut short by cancelling the Job
            // reports cancel = true, while an ordinary failure reports false. Only HttpException
            // is caught; other throwables end the coroutine without reaching the listener.
            val cancel = !isActive
            runBlocking(Dispatchers.Main){
                listener.onFail(cancel,e)
            }
        }
    }
}

/**
 * 下载文件
 *
 * @param url 文件下载url
 * @param file 文件下载路径(指定到文件名)
 * @param ignoreError true:body为error也直接返回,false: body为error则返回null
 * @param progress 回调下载进度(已下载/总大小)
 * @param builder RequestBuilder2
 * @return File
 */
suspend inline fun downloadOrNull(url : String, file: File, ignoreError: Boolean = true, noinline progress: ((Long, Long) -> Unit)? = null,noinline builder : RequestBuilder2.() -> Unit = {}) : File?{
    // Performs the same download as download(), but any HttpException yields null instead of
    // propagating.
    return try {
        httpFetcher().download(file,ignoreError, progress){
            setUrl(url)
            builder()
        }
    } catch (e:HttpException){
        null
   }
}

/**
 * 获取http请求构建类(如果获取为空则抛出异常)
 *
 * @return IHttp
 */
fun http() : IHttp = httpOrNull() ?: throw NullPointerException("通过路由【/main/net/http】获取IHttp失败")


/**
 * 获取网络请求结果
 * @param T 返回值类型
 * @param url 地址
 * @param type 当返回值类型为自定义类时(type可以为null,T::class.java即可获取),当返回值类型为ApiResult或解析包含泛型类时(如: AAA<BBB>类,reified无法保留泛型，必须指定type方可解析成功),其他类型访问忽略该参数
 * @param ignoreError 支持非HttpCode>=400获取Http返回体数据(默认为false;当为true时,200,>=400都能获取返回值)
 * @param builder
 * @return T
 */
@Throws(HttpException::class)
suspend inline fun <reified T> http(url : String, type: Type? = null, ignoreError: Boolean = false,
                                    noinline builder : ( RequestBuilder2.()->Unit)= {} ) : T{
    // fetch returns the raw HttpResponse; status checking and conversion to T both happen in
    // transfor.
    return httpFetcher().fetch{
        setUrl(url)
        builder()
    }.transfor(ignoreError,type)
}
/**
 * 这里只针对出来HttpResponse对象，不针对任何数据是否正确
 *
 * @param T
 * @return T
 */
@Throws(HttpException::class)
inline fun <reified T> HttpResponse.transfor(ignoreError: Boolean,type: Type? = null) : T{
    //提前拦截http请求是否成功回调
    if (!ignoreError && code >= 400){
        // For example, code 404 with ignoreError false throws here before the body is read; with
        // ignoreError true the 404 body is converted exactly like a 200 body.
        throw HttpResponseException(code, "http code == $code").bindResponse(this)
    }
    // Dispatch is on the erased class of T. HttpResponse, HttpBody, String, ByteArray and
    // InputStream are returned directly, and any other type goes to IHttp.parseObject. A null
    // result from any branch is turned into HttpParseException -1 by the trailing elvis.
    return when(T::class){
        HttpResponse::class ->this as T
        HttpBody::class ->this.body as T
        String::class ->this.body.string as T
        ByteArray::class ->this.body.byteArray as T
        InputStream::class ->this.body.stream as T
        ApiResult::class ->{
            val result = this.body.string
            // An ApiResult cannot be built from T alone, so a null type fails with code -2.
            // httpGeneric avoids this by supplying T::class.java itself.
            if (type == null) throw HttpParseException(-2,"reified无法保留嵌套范型，必须指定type方可解析数据，或使用httpGeneric函数请求接口").bindResponse(this)
            ApiResult<Any>(result,type) as T
        }
        else ->{
            // A non-null type is preferred over T::class.java, which matters for generic targets
            // such as List<Foo>, where T::class.java is only List. http() throws
            // NullPointerException rather than an HttpException when no IHttp provider is
            // registered.
            http().parseObject(this.body.string, if (type != null)
                type else  T::class.java)
        }
    } ?: throw HttpParseException(-1,"HttpResponse 解析结果为null").bindResponse(this)
}

/**
 * 获取网络请求工具(如果获取为空则抛出异常)
 *
 * @return HttpFetcher
 */
@Throws(HttpBuildException::class)
fun httpFetcher() : HttpFetcher = httpFetcherOrNull() ?: throw HttpBuildException("通过路由【/main/net/fetcher】获取IHttpFetcher失败")

/**
 *
 *获取网络请求构建类（如果为空则返回报错工具）
 * @return RequestBuilder2
 */
fun httpBuilder() : RequestBuilder2 = httpBuilderOrNull() ?: ErrorHttpBuilder()


/**
 * 获取网络请求构建类（如果为空则返回null）
 *
 * @return RequestBuilder2
 */
fun httpBuilderOrNull() : RequestBuilder2? = Router.getInstance().getProvider("/main/net/builder") as? RequestBuilder2


/**
 * 获取网络请求工具（如果为空则返回null）
 *
 * @return HttpFetcher
 */
fun httpFetcherOrNull() : HttpFetcher? = Router.getInstance().getProvider("/main/net/fetcher") as? HttpFetcher





/**
 * 获取http请求构建类（如果为空则返回null）
 *
 * @return IHttp
 */
fun httpOrNull() : IHttp? = Router.getInstance().getProvider("/main/net/http") as? IHttp


/**
 * 获取http 请求结果;如果网络请求失败返回null
 * @param T 返回值类型
 * @param url 地址
 * @param type 当返回值类型为自定义类时(type可以为null,T::class.java即可获取),当返回值类型为ApiResult或解析包含泛型类时(如: AAA<BBB>类,reified无法保留泛型，必须指定type方可解析成功),其他类型访问忽略该参数
 * @param ignoreError 支持非HttpCode>=400获取Http返回体数据(默认为false;当为true时,200,>=400都能获取返回值)
 * @param builder
 * @return T
 */
suspend inline fun <reified T> httpOrNull(url : String, type: Type? = null, ignoreError: Boolean = false,
                                             noinline builder : (RequestBuilder2.()->Unit)= {}
) : T ?{
    // Any HttpException from the fetch or from transfor yields null. This includes status 400 and
    // above when ignoreError is false.
    return try {
        httpFetcher().fetch{
            setUrl(url)
            builder()
        }.transfor(ignoreError,type)
    } catch (e : HttpException){
        null
    }
}




/**
 * 获取网络请求结果
 * @param T 返回值类型
 * @param url 地址
 * @param type 当返回值类型为自定义类时(type可以为null,T::class.java即可获取),当返回值类型为ApiResult或解析包含泛型类时(如: AAA<BBB>类,reified无法保留泛型，必须指定type方可解析成功),其他类型访问忽略该参数
 * @param ignoreError 支持非HttpCode>=400获取Http返回体数据(默认为false;当为true时,200,>=400都能获取返回值)
 * @param builder
 * @return ApiResult
 */
@Throws(HttpException::class)
suspend inline fun <reified T> httpGeneric(url : String, type: Type? = null, ignoreError: Boolean = false,
                                    noinline builder : (RequestBuilder2.()->Unit)= {} ) : ApiResult<T> {
    // The body is read as a String through transfor, so the 400 check still applies; parsing is
    // left to ApiResult.
    val result = httpFetcher().fetch{
        setUrl(url)
        builder()
    }.transfor<String>(ignoreError)
    // For example, httpGeneric<Foo>(url) with no type builds ApiResult(body, Foo::class.java).
    // Pass type explicitly when Foo is itself generic.
    return ApiResult(result,type ?: T::class.java)
}


/**
 * 获取http 请求结果;如果网络请求失败返回null
 * @param T 返回值类型
 * @param url 地址
 * @param type 当返回值类型为自定义类时(type可以为null,T::class.java即可获取),当返回值类型为ApiResult或解析包含泛型类时(如: AAA<BBB>类,reified无法保留泛型，必须指定type方可解析成功),其他类型访问忽略该参数
 * @param ignoreError 支持非HttpCode>=400获取Http返回体数据(默认为false;当为true时,200,>=400都能获取返回值)
 * @param builder
 * @return ApiResult?
 */
suspend inline fun <reified T> httpGenericOrNull(url : String, type: Type? = null, ignoreError: Boolean = false,
                                                 noinline builder : (RequestBuilder2.()->Unit)= {}
) : ApiResult<T> ?{
    return try {
        // Delegates to httpGeneric and only maps HttpException to null.
        httpGeneric<T>(url, type, ignoreError, builder)
    } catch (e : HttpException){
        null
    }
}
