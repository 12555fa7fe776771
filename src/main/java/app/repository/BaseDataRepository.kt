/*
 * Runs Loadable.load as a fixed pipeline that turns cache restores or a fetch into LoadResult
 * values, kept in currentResult and pushed to a LiveData. The two cache sources, PAGE_CACHE and
 * NET_CACHE, only read local data and return. Every other source calls showLoading, then
 * fetchData, then publishResult or showError, and subclasses may override each of these. The
 * guards read currentResult: once it holds a Success, later Loading results and most Failure
 * results are dropped, so data already shown stays on screen.
 */
package app.repository

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.config3.AppBuildInfo
import app.config3.fastUpdateValue
import log.Logger
import com.torbedor.app.net.api.HttpException
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable

/**
 *  数据仓库[BaseDataRepository]的标准加载流程`Loadable#load`，
 *  通过[dataResultLiveData]发布数据结果。
 */
abstract class BaseDataRepository : Loadable {

    companion object {
        /**
         * Read once, when the companion is first used; it gates every Logger call in load.
         */
        private val debug = AppBuildInfo.debugWithLog()
    }

    /**
     * 数据的存储结果
     */
    private var currentResult: LoadResult? = LoadResult.Loading()

    /**
     * liveData内部可引用;
     */
    private val resultLiveData = MutableLiveData<LoadResult?>(currentResult)
    /**
     * Exposed through dataResultLiveData with the read-only LiveData type, so callers get no
     * setter.
     */
    private val liveData: LiveData<LoadResult?> = resultLiveData

    /**
     * 获取数据结果的LiveData;
     */
    val dataResultLiveData get() = liveData

    /**
     * 获取日志标签
     */
    open protected fun getLogTag(): String = ""

    /**
     * 显示`Loading`页面，需要展示`Loading`页面则重写对应的代码;
     *
     * @param data         数据状态的LiveData
     * @param from         数据加载的来源
     * @param bundle       存储的相关数据
     */
    open protected suspend fun showLoading(
        data: MutableLiveData<LoadResult?>,
        from: Loadable.From,
        bundle: Bundle?
    ) {
        // Loading replaces any state except Success, so a reload over shown data keeps that data
        // visible.
        if (currentResult !is LoadResult.Success) {
            setResult(LoadResult.Loading(from))
        }
    }

    /**
     * 展示加载的错误信息，错误的警告页面处理;
     *
     * @param  data    当前的数据加载状态的[liveData]
     * @param  bundle  数据请求的上下指数据状态。
     * @param  e       数据请求发生的错误信息
     */
    open protected suspend fun showError(
        data: MutableLiveData<LoadResult?>,
        from: Loadable.From,
        bundle: Bundle?,
        e: Exception
    ) {
        // After a Success, a failure is published only for PULL_DOWN. For example, a failed
        // PULL_DOWN yields Failure(code, message, e, PULL_DOWN), where code is the HttpException
        // code, or -1 for any other exception.
        if (currentResult !is LoadResult.Success || from == Loadable.From.PULL_DOWN) {
            val message: String = e.message ?: ""
            setResult(
                LoadResult.Failure(
                    if (e is HttpException) e.code else -1,
                    message,
                    e, from
                )
            )
        }
    }

    /**
     * 发布请求的数据结果。
     *
     * @param  data    当前的数据加载状态的[liveData]
     * @param  bundle  数据请求的上下指数据状态。
     * @param  from    数据请求的来源
     * @param  result  数据请求的结果
     */
    open protected suspend fun publishResult(
        data: MutableLiveData<LoadResult?>,
        from: Loadable.From,
        bundle: Bundle?,
        result: LoadResult
    ) {
        setResult(result)
    }

    protected open fun restoreDataFromBundle(bundle: Bundle): Any? {
        return null
    }

    /**
     * 恢复网络缓存的数据
     *
     * @return 恢复的页面信息
     */
    protected open fun restoreDataNetCache(): Any? {
        return null
    }

    /**
     * 获取是否还有更多页面，子类根据情况重写；
     *
     * @return       true 存在，false 不存
     */
    protected open fun hasMore(data: Any?): Boolean {
        return false
    }

    /**
     * 请求数据结果，返回数据的实体
     *
     * @param  from    数据来源
     * @param  bundle  请求数据参数
     * @return         返回数据实体
     */
    @Throws(HttpException::class)
    protected abstract suspend fun fetchData(from: Loadable.From, bundle: Bundle?): Any?

    protected fun setResult(result: LoadResult?) {
        // A null result is stored but not published, so observers keep the previous value while
        // the guards treat the state as non-Success.
        currentResult = result
        result?.let {
            resultLiveData.fastUpdateValue(it, true)
        }
    }

    override suspend fun load(from: Loadable.From, bundle: Bundle?) {
        if (debug) {
            Logger.i(
                "Base_DataRepo", "【${getLogTag()}】执行数据加载，来源：" +
                        "$from，bundle：$bundle"
            )
        }
        // The cache branches never call fetchData or the show hooks, and they set at most one
        // result before returning.
        if (from == Loadable.From.PAGE_CACHE) {
            var data: Any? = null
            if (bundle != null) {
                data = restoreDataFromBundle(bundle)
            }
            // A restored value replaces even an existing Success; a null restore shows Loading
            // only when no Success is held yet.
            if (data != null) {
                if (debug) {
                    Logger.i("Base_DataRepo", "【${getLogTag()}】在 Bundle 获取数据成功")
                }
                setResult(LoadResult.Success(data, hasMore(data), from))
            } else if (currentResult !is LoadResult.Success) {
                if (debug) {
                    Logger.d(
                        "Base_DataRepo",
                        "【${getLogTag()}】在 Bundle 获取数据失败，显示Loading"
                    )
                }
                setResult(LoadResult.Loading(from))
            }
            return
        } else if (from == Loadable.From.NET_CACHE) {
            val data = restoreDataNetCache()
            if (data != null) {
                if (debug) {
                    Logger.i(
                        "Base_DataRepo",
                        "【${getLogTag()}】在网络缓存获取数据成功"
                    )
                }
                setResult(LoadResult.Success(data, hasMore(data), from))
            } else if (currentResult !is LoadResult.Success) {
                if (debug) {
                    Logger.d(
                        "Base_DataRepo",
                        "【${getLogTag()}】在网络缓存获取数据失败，显示Loading"
                    )
                }
                setResult(LoadResult.Loading(from))
            }
            return
        }

        // The hooks receive resultLiveData, but their default implementations ignore it and go
        // through setResult.
        showLoading(resultLiveData, from, bundle)
        // Only Exception is caught, so other Throwables from fetchData or publishResult leave load
        // without setting a Failure result.
        try {
            // 执行请求的数据
            val data = fetchData(from, bundle)
            // 展示请求的数据信息
            publishResult(resultLiveData, from, bundle, LoadResult.Success(data, hasMore(data), from))
        } catch (e: Exception) {
            showError(resultLiveData, from, bundle, e)
        }
    }

    /**
     * 重新发布当前的数据结果，通知数据变化。
     */
    fun postLiveData() {
        // Republishes whatever resultLiveData last held, including a value set by
        // postLiveData(LoadResult); it does nothing while that value is null.
        resultLiveData.value?.let {
            resultLiveData.fastUpdateValue(it, true)
        }
    }

    fun updateLiveData(result: LoadResult) {
        setResult(result)
    }

    /**
     * postValue delivers the value later on the main thread and leaves currentResult unchanged, so
     * the guards in showLoading and showError still see the earlier state.
     */
    fun postLiveData(dataResult: LoadResult) {
        resultLiveData.postValue(dataResult)
    }
}
