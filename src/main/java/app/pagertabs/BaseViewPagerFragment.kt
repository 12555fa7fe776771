/*
 * Drives one data-load cycle for a tabbed pager page. onViewCreated picks the first load source
 * and observes dataResultLiveData. onResume sends the deferred first request, and
 * onDataResultChanged turns each result into a state view or a data bind. pendingInitialLoad is
 * shared by these three paths and is cleared on the first resume. Bound data arrives on the main
 * thread under loadMutex before the empty or content state is chosen.
 */
package app.pagertabs

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import app.config3.AppBuildInfo
import log.Logger
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class BaseViewPagerFragment<Data> : TabViewPagerFragment() {

    companion object {
        /**
         * Read once when the companion is initialized; every log call in this class is skipped
         * when it is false.
         */
        private val DEBUG_LOG = AppBuildInfo.debugWithLog()
    }

    /**
     * 页面打开时，当前Fragment是否需要触发首次加载，true表示首次需要触发数据加载
     */
    private var pendingInitialLoad = shouldLoadOnCreate()

    /**
     * 页面数据绑定时的同步锁
     */
    private val loadMutex = Mutex()

    /**
     * 页面初始化时是否立即显示空白状态
     */
    protected open fun shouldShowStateView(): Boolean = true

    /**
     * 页面显示时是否需要进行延迟
     */
    protected open fun shouldLoadOnCreate(): Boolean = true

    /**
     * 数据加载实现区域
     */
    abstract val dataLoader: Loadable?

    /**
     * 数据加载结果监听区域
     */
    abstract val dataResultLiveData: LiveData<out LoadResult?>?

    /**
     * 子类实现，根据加载的数据呈现结果
     */
    abstract suspend fun notifyPageBindData(data: Data)

    /**
     * 页面是否空白，空白意味着需要显示空白状态View
     */
    open fun isPageEmpty(): Boolean = viewPagerAdapter.itemCount == 0

    /**
     * 标识是否需要屏蔽该数据加载
     */
    open fun isShieldLoadFrom(from: Loadable.From): Boolean = from == Loadable.From.NET_CACHE

    /**
     * 执行数据加载
     */
    open fun load(from: Loadable.From, bundle: Bundle? = null) {
        if (DEBUG_LOG) {
            Logger.i(
                "Base_ViewPagerFragment",
                "【${pageName ?: javaClass.simpleName}】" +
                        "执行数据加载，来源：$from，bundle：$bundle，loader：${dataLoader}"
            )
        }
        // With the default isShieldLoadFrom only NET_CACHE is dropped, so the NET_CACHE request
        // from onViewCreated or from a PAGE_CACHE failure does nothing unless a subclass overrides
        // it.
        if (isShieldLoadFrom(from)) {
            if (DEBUG_LOG) {
                Logger.e(
                    "Base_ViewPagerFragment",
                    "【${pageName ?: javaClass.simpleName}】" +
                            "屏蔽了来源为 $from 的加载请求，如需放开，需要重写 " +
                            "${javaClass.simpleName}#isShieldLoadFrom 函数"
                )
            }
            return
        }
        // Nothing happens when dataLoader is null; otherwise the request runs on the IO dispatcher
        // in lifecycleScope and is cancelled with the fragment's lifecycle.
        dataLoader?.apply {
            lifecycleScope.launch(Dispatchers.IO) {
                load(from, bundle)
            }
        }
    }

    /**
     * 页面状态数据有更变
     */
    protected open fun onDataResultChanged(result: LoadResult) {
        if (DEBUG_LOG) {
            Logger.i(
                "Base_ViewPagerFragment",
                "【${pageName ?: javaClass.simpleName}】页面数据发生变化，最新数据为：$result"
            )
        }
        if (result is LoadResult.Loading) {
            showStateViewLoading()
        } else if (result is LoadResult.Failure) {
            // A failed restore from saved state falls back to a fresh request: NET_CACHE while the
            // first load is pending, PAGE_CREATE once onResume has cleared the flag.
            if (result.from == Loadable.From.PAGE_CACHE) {
                if (pendingInitialLoad) {
                    // 首次页面请求逻辑
                    load(Loadable.From.NET_CACHE)
                } else {
                    // 重新触发页面请求逻辑
                    load(Loadable.From.PAGE_CREATE)
                }
            } else {
                if (DEBUG_LOG) {
                    Logger.e(
                        "Base_ViewPagerFragment",
                        "【${pageName ?: javaClass.simpleName}】code：${result.code}，msg：${result.msg}",
                        result.e
                    )
                }
                // Other failures show retry only when the page is empty, because
                // showStateViewRetry is overridden to keep existing content visible.
                showStateViewRetry()
            }
        } else if (result is LoadResult.Success) {
            // 加载页面数据置于主线程中执行
            lifecycleScope.launch(Dispatchers.Main) {
                // notifyPageBindData may suspend, so the lock keeps two quick results from binding
                // at once; the empty check runs after binding so it sees the new items.
                loadMutex.withLock {
                    notifyPageBindData(result.data as Data)
                }
                // 页面是否空白
                if (isPageEmpty()) {
                    showStateViewEmpty()
                } else {
                    showStateViewContent()
                }
            }
        }
    }

    /**
     * 当前Fragment首次切换到前台时，触发页面数据加载
     */
    override fun onResume() {
        super.onResume()
        // Example with shouldLoadOnCreate true and no saved state: onViewCreated sends NET_CACHE,
        // which is shielded by default, then the first onResume sends PAGE_CREATE and clears the
        // flag so later resumes load nothing.
        if (pendingInitialLoad) {
            load(Loadable.From.PAGE_CREATE)
            pendingInitialLoad = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStateView(viewPager, null, shouldShowStateView())
        // Saved state is passed to PAGE_CACHE along with the bundle; a failure there is handled in
        // onDataResultChanged.
        if (savedInstanceState != null) {
            load(Loadable.From.PAGE_CACHE, savedInstanceState)
        } else if (pendingInitialLoad) {
            load(Loadable.From.NET_CACHE)
        } else {
            load(Loadable.From.PAGE_CREATE)
        }
        dataResultLiveData?.observe(viewLifecycleOwner) { if (it != null) onDataResultChanged(it) }
    }

    override fun showStateViewRetry() {
        if (isPageEmpty()) {
            super.showStateViewRetry()
        }
    }

    override fun stateViewOnRetryClick() {
        if (DEBUG_LOG) {
            Logger.i(
                "Base_ViewPagerFragment",
                "【${pageName ?: javaClass.simpleName}】错误页面点击，将触发数据加载"
            )
        }
        super.stateViewOnRetryClick()
        load(Loadable.From.EMPTY_ERROR_CLICK)
    }

}
