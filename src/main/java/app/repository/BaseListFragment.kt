/*
 * An abstract fragment that runs a paged, pull-to-refresh list from a Loadable loader and a
 * LiveData of LoadResult. Requests go through load(), which drops shielded sources and runs the
 * loader on the IO dispatcher. Results come back through the LiveData observer into
 * onDataResultChanged, which picks the loading, empty, retry or content state and binds successful
 * data on the main thread under a mutex. Views are built in onCreateContentView and wired in
 * onViewCreated, where refresh and load-more start disabled until a state method turns them on.
 * pendingInitialLoad and the saved Bundle decide which source starts the first load, and the
 * scroll position saved in onSaveInstanceState is restored after a PAGE_CACHE success.
 */
package app.repository

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config3.AppBuildInfo
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.readnovel.sdk.layout.list.NestedMultiTypeAdapter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.torbedor.base.api.LoadResult
import loadmore.ListAdapter as LoadMoreView
import log.Logger
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import base.BaseFragment2
import ui.loadmore.LoadMoreView as DefaultLoadMoreView

/**
 * - 通过 [getDataLoader] 加载数据，默认支持分页加载。
 *
 * - 通过 [getDataResultLiveData] 监听数据结果，跟随数据结果同步显示 UI。
 */
abstract class BaseListFragment<Data> : BaseFragment2() {

    companion object {
        /**
         * Read once for the class and checked before each verbose log; the log for a shielded load
         * in load() is written whatever its value.
         */
        private val debugLog = AppBuildInfo.debugWithLog()
    }

    /**
     * ## 刷新列表布局
     */
    lateinit var refreshList: ListRefreshLayout
        protected set

    /**
     * Created in initListViews but only attached to the list in onViewCreated, so it is unused
     * until the view exists.
     */
    protected lateinit var layoutManager: RecyclerView.LayoutManager

    lateinit var adapter: RecyclerView.Adapter<*>
        protected set

    /**
     * Handed to the refresh layout in onViewCreated.
     */
    protected lateinit var refreshHeader: RefreshHeader

    /**
     * Null when createLoadMoreView returns null; every footer method then does nothing through the
     * safe call, and addFooterItem adds neither the placeholder header nor the footer.
     */
    protected var loadMoreView: LoadMoreView? = null
        private set

    /**
     *
     * 子类必须实现。
     *
     * ## 列表适配器数据绑定
     *
     * - [data] 为最新返回的数据
     */
    abstract suspend fun notifyListBindData(data: Data)

    /**
     * 子类必须实现。
     *
     * ## 数据加载器
     *
     * - 详细参考：[Loadable] 接口
     */
    abstract fun getDataLoader(): Loadable?

    /**
     * 子类必须实现。
     *
     * ## 数据结果
     *
     * - 详细参考：[LoadResult]
     */
    abstract fun getDataResultLiveData(): LiveData<out LoadResult?>?

    /**
     * ## 保存的初始化数据（即上次离开应用时保存的数据）
     */
    private var savedState: Bundle? = null

    /**
     * ## 是否需要初始化加载
     *
     * - `true`：需要进行初始化加载
     * - `false`：当前不需要进行初始化加载
     */
    private var pendingInitialLoad = isInitialLoadNeeded()

    /**
     * ## 互斥锁
     *
     * - 保证 [notifyListBindData] 依次执行
     */
    protected val mutex = Mutex()

    /**
     * Called from onLoadResult only for load-more sources.
     */
    private fun finishListLoadMore() {
        refreshList.listLayout.finishLoadMore()
    }

    private fun finishRefreshLayout(success: Boolean) {
        refreshList.refreshLayout.finishRefresh(success)
    }

    /**
     * Runs after every success, so the footer ends in the loading state when more pages exist and
     * in the no-more state otherwise.
     */
    private fun updateHasMore(hasMore: Boolean) {
        refreshList.listLayout.hasMore = hasMore
        if (hasMore) {
            showHasMoreView()
        } else {
            showNoMoreView()
        }
    }

    /**
     * - `true`：默认是
     *
     * ## 是否需要做最初始的数据加载
     */
    protected open fun isInitialLoadNeeded(): Boolean = true

    /**
     * ## 数据加载完毕时的结果
     *
     * - [from] 数据来源
     * - [success] 是否成功
     */
    protected open fun onLoadResult(from: Loadable.From, success: Boolean) {
        // 加载完毕，根据当前数据显示页面
        if (isPageEmpty()) {
            // On an empty page a success shows the empty state, but a failure shows retry only for
            // refresh sources; a failed load-more on an empty page leaves the state view as it is.
            if (success) {
                showStateViewEmpty()
            } else {
                if (from.isRefresh) {
                    showStateViewRetry()
                }
            }
        } else {
            // 粗略地认为，只要有数据，就是【列表显示】页面
            showStateViewContent()
        }

        // Example: a PULL_DOWN failure while ten items are shown keeps the content state, finishes
        // the refresh with false and calls tipRefreshFail; the same failure on an empty page shows
        // retry with no tip.
        if (from.isRefresh) {
            // 加载完毕，关闭刷新视图
            finishRefreshLayout(success)
            if (!isPageEmpty() && !success) {
                tipRefreshFail()
            }
        } else if (from.isLoadMore) {
            finishListLoadMore()
            if (!success) {
                showLoadMoreErrorView()
            }
        }
    }

    /**
     * Empty by default; it is called only when a refresh fails while the list still has items.
     */
    open fun tipRefreshFail() {
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?,
    ): View {
        // The views are built here, before onViewCreated, which reads refreshList, layoutManager,
        // adapter and refreshHeader.
        return createContentView(inflater, container, savedInstanceState)
    }

    open fun createContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View =
        initListViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Kept so a later PAGE_CACHE success can pass it to restoreScrollPosition.
        savedState = savedInstanceState
        super.onCreate(savedInstanceState)
        if (debugLog) {
            Logger.d("Base_ListFragment", "【${pageName ?: javaClass.simpleName}】onCreate $savedInstanceState")
        }
    }

    override fun setInitialSavedState(state: Fragment.SavedState?) {
        super.setInitialSavedState(state)
        if (debugLog) {
            Logger.d(
                "Base_ListFragment",
                "【${pageName ?: javaClass.simpleName}】setInitialSavedState"
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // 保存
        if (this::refreshList.isInitialized && refreshList.listLayout.childCount > 0) {
            val listLayout = refreshList.listLayout
            val view = listLayout.getChildAt(0)
            val viewHolder = listLayout.getChildViewHolder(view)
            outState.run {
                putInt("_cache_list_first_child_top", view.top)
                putInt("_cache_list_first_child_pos", viewHolder.absoluteAdapterPosition)
            }
        }
    }

    /**
     * ## 初始化列表视图
     */
    protected fun initListViews(): ListRefreshLayout {
        // The layout manager, adapter, header and load-more view are created first, and
        // onAdapterReady runs only after every view exists, so overrides can use all of them.
        val activity = requireActivity()
        layoutManager = createLayoutManager(activity)
        adapter = createAdapter(activity)
        refreshHeader = createRefreshHeader(activity)
        // 加载更多视图可能为空
        loadMoreView = createLoadMoreView(activity)

        refreshList = createRefreshList(requireActivity())

        // adapter 创建完毕
        onAdapterReady(adapter)

        return refreshList
    }

    /**
     * ## adapter 创建完毕
     */
    protected open fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {

    }

    /**
     * ## 创建刷新列表布局
     */
    protected open fun createRefreshList(context: Context): ListRefreshLayout = ListRefreshLayout(context)

    /**
     * ## 创建 adapter
     */
    protected open fun createAdapter(context: Context): RecyclerView.Adapter<*> = NestedMultiTypeAdapter()

    /**
     * ## 创建加载更多视图
     *
     * - 为空时不添加
     */
    protected open fun createLoadMoreView(context: Context): LoadMoreView? = DefaultLoadMoreView(context)

    /**
     * ## 创建下拉刷新头部
     */
    protected open fun createRefreshHeader(context: Context): RefreshHeader = ClassicsHeader(context)

    /**
     * ## 创建布局管理器
     */
    protected open fun createLayoutManager(context: Context): RecyclerView.LayoutManager =
        LinearLayoutManager(context)

    /**
     * ## 可以添加额外的尾部 Item
     */
    open fun addFooterItem(listLayout: ListLayout) {
        // Adds an empty View as a header and the load-more view as a footer; tapping its error
        // state reloads with LOAD_ERROR_CLICK.
        loadMoreView?.let {
            // 头部占位
            refreshList.listLayout.addHeaderView(View(context))
            // 底部加载更多
            listLayout.addFooterView(it.view)
            it.onErrorClick {
                load(Loadable.From.LOAD_ERROR_CLICK)
            }
        }
    }

    protected open fun restoreScrollPosition(bundle: Bundle) {
        val layoutManager = refreshList.listLayout.layoutManager
        // Only a LinearLayoutManager, or a subclass, has its position restored; other layout
        // managers keep the default position.
        if (layoutManager is LinearLayoutManager) {
            val pos = bundle.getInt("_cache_list_first_child_pos")
            val top = bundle.getInt("_cache_list_first_child_top")
            // 恢复滚动位置
            layoutManager.scrollToPositionWithOffset(
                /* position = */ pos,
                /* offset = */ top - refreshList.listLayout.paddingTop
            )
        }
    }

    /**
     * - [getDataLoader]：数据加载配置
     *
     * ## 数据加载入口
     */
    open fun load(from: Loadable.From, bundle: Bundle? = null) {
        if (debugLog) {
            Logger.i(
                "Base_ListFragment",
                "【${pageName ?: javaClass.simpleName}】执行数据加载，来源：$from，bundle：$bundle，loader：${getDataLoader()}"
            )
        }
        // With the default isShieldLoadFrom, NET_CACHE requests end here and nothing reaches the
        // loader.
        if (isShieldLoadFrom(from)) {
            Logger.e(
                "Base_ListFragment",
                "【${pageName ?: javaClass.simpleName}】屏蔽了来源为 $from 的加载请求，如需放开，需要重写 ${javaClass.simpleName}#isShieldLoadFrom 函数"
            )
            return
        }
        // Nothing loads when there is no loader; the work runs in lifecycleScope on the IO
        // dispatcher, so it is cancelled when the fragment is destroyed.
        getDataLoader()?.run {
            lifecycleScope.launch(Dispatchers.IO) {
                load(from, bundle)
            }
        }
    }

    /**
     * **重要：**
     * - 默认屏蔽 [Loadable.From.NET_CACHE]
     *
     * ## 是否屏蔽指定来源的加载请求
     */
    open fun isShieldLoadFrom(from: Loadable.From): Boolean {
        return from == Loadable.From.NET_CACHE
    }

    /**
     * **重要：**
     * - 默认为 `true`
     *
     * ## 是否允许下拉刷新
     */
    open fun isSupportRefresh(): Boolean = true

    /**
     * **重要：**
     * - 默认为 `true`
     *
     * ## 是否允许上拉加载更多
     */
    open fun isSupportLoadMore(): Boolean = true

    /**
     * ## 设置允许刷新
     */
    open fun setEnableRefresh(enable: Boolean) {
        refreshList.refreshLayout.setEnableRefresh(enable)
    }

    /**
     * ## 设置允许加载更多
     */
    open fun setEnableLoadMore(enable: Boolean) {
        refreshList.listLayout.loadMoreEnable = enable
    }

    /**
     * ## 列表有更多数据显示视图
     */
    open fun showHasMoreView() {
        loadMoreView?.onLoading()
    }

    /**
     * ## 列表无更多数据显示视图
     */
    open fun showNoMoreView() {
        loadMoreView?.onNoMore()
    }

    /**
     * ## 列表加载更多出错
     */
    open fun showLoadMoreErrorView() {
        loadMoreView?.onError()
    }

    /**
     * ## 列表是否为空
     */
    open fun isPageEmpty(): Boolean {
        // Every state decision depends on this count, which is why an empty list shows full-page
        // states instead of the inline refresh or footer indicators.
        return refreshList.listLayout.bodyCount == 0
    }

    /**
     * ## 显示加载视图
     */
    open fun showLoadingView() {
        if (isPageEmpty()) {
            showStateViewLoading()
        } else {
            showHasMoreView()
        }
    }

    /**
     * ## 显示刷新视图
     */
    open fun showRefreshView() {
        // showRefreshView is also reached from onDataResultChanged when the page already has
        // items, and then only the header animation plays.
        if (isPageEmpty()) {
            showStateViewLoading()
        } else {
            refreshList.refreshLayout.autoRefreshAnimationOnly()
        }
    }

    /**
     * ## 隐藏列表
     */
    open fun hideListLayout() {
        refreshList.listLayout.visibility = View.GONE
    }

    /**
     * ## 显示列表
     */
    open fun showListLayout() {
        refreshList.listLayout.visibility = View.VISIBLE
    }

    /**
     * ## 请求数据结果回调
     *
     * - [result] 最新的数据结果
     *
     * @see pendingInitialLoad 缓存状态
     */
    open fun onDataResultChanged(result: LoadResult) {
        if (debugLog) {
            Logger.i(
                "Base_ListFragment",
                "【${pageName ?: javaClass.simpleName}】页面数据发生变化，最新数据为：$result"
            )
        }
        val from = result.from
        // When the page has items, refresh and cache sources play the header animation, load-more
        // shows the footer loading view, and any other source changes nothing.
        if (result is LoadResult.Loading) {
            if (isPageEmpty()) {
                // 页面空数据时，显示加载中
                showStateViewLoading()
            } else {
                // 页面有数据时，执行加载动画
                if (from.isRefresh || from.isCache) {
                    showRefreshView()
                } else if (from.isLoadMore) {
                    // 列表底部显示加载中
                    showLoadingView()
                }
            }
        } else if (result is LoadResult.Failure) {
            // A failed PAGE_CACHE load does not show an error; it falls back to NET_CACHE while
            // the initial load is still pending, and to PAGE_CREATE otherwise.
            if (from == Loadable.From.PAGE_CACHE) {
                // 加载缓存失败时，重新发起一次加载
                if (pendingInitialLoad) {
                    load(Loadable.From.NET_CACHE)
                } else {
                    load(Loadable.From.PAGE_CREATE)
                }
            } else {
                if (debugLog) {
                    Logger.e(
                        "Base_ListFragment",
                        "【${pageName ?: javaClass.simpleName}】code：${result.code}，msg：${result.msg}",
                        result.e
                    )
                }
                onLoadResult(from, false)
            }
        } else if (result is LoadResult.Success) {
            // Successes are bound on the main thread, one at a time under the mutex, but
            // onLoadResult and updateHasMore run after the lock is released.
            lifecycleScope.launch(Dispatchers.Main) {
                mutex.withLock {
                    @Suppress("UNCHECKED_CAST")
                    val data = result.data as Data
                    notifyListBindData(data)
                }
                // A PAGE_CACHE success restores the saved scroll position and clears the flag, so
                // a later onResume does not start a PAGE_CREATE load.
                if (from == Loadable.From.PAGE_CACHE) {
                    // 顺便恢复上一次记录的滚动值
                    savedState?.let { restoreScrollPosition(it) }
                    // 到这里，初始化加载已结束，标志位需要置为 false
                    pendingInitialLoad = false
                }
                onLoadResult(from, true)
                // Runs after onLoadResult, so the footer state chosen from hasMore is the one left
                // showing.
                updateHasMore(result.hasMore)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume with the flag set loads; clearing it keeps later resumes from
        // reloading.
        if (pendingInitialLoad) {
            // 只有需要初始化加载时，才触发加载
            load(Loadable.From.PAGE_CREATE)
            pendingInitialLoad = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val smartRefreshLayout = refreshList.refreshLayout
        smartRefreshLayout.setRefreshHeader(refreshHeader)
        // A pull-down always reloads with PULL_DOWN; refresh is disabled right after and turned on
        // only by the empty or content state.
        smartRefreshLayout.setOnRefreshListener {
            load(Loadable.From.PULL_DOWN)
        }
        // 由子类打开
        setEnableRefresh(false)

        val listLayout = refreshList.listLayout
        // Pulling up loads with PULL_UP; load-more also starts disabled and only the content state
        // enables it.
        listLayout.onLoadMore {
            load(Loadable.From.PULL_UP)
        }

        addFooterItem(listLayout)

        // 由子类打开
        setEnableLoadMore(false)

        // 设置总 View
        initStateView(refreshList.listWrapper, refreshList.listLayout, false)

        listLayout.layoutManager = layoutManager
        listLayout.setAdapter(adapter)
        // Setting the item animator to null stops the list from animating item changes when new
        // data is bound.
        listLayout.itemAnimator = null

        // 页面创建时，开始加载数据
        if (savedInstanceState != null) {
            // 如果有保存数据，则从保存数据加载
            pendingInitialLoad = false
            load(Loadable.From.PAGE_CACHE, savedInstanceState)
        } else if (pendingInitialLoad) {
            // With the default flag and no saved state, this NET_CACHE request is dropped by the
            // default isShieldLoadFrom, and the PAGE_CREATE load then comes from onResume.
            load(Loadable.From.NET_CACHE)
        } else {
            // Reached when isInitialLoadNeeded returned false; the first load starts here, and
            // onResume does nothing.
            load(Loadable.From.PAGE_CREATE)
        }

        // 监听数据变化
        getDataResultLiveData()?.observe(viewLifecycleOwner) {
            // LiveData passes on the value it already holds once the observer becomes active, so a
            // result delivered earlier is applied again here.
            it?.let { result -> onDataResultChanged(result) }
        }
    }

    override fun stateViewOnRetryClick() {
        if (debugLog) {
            Logger.i("Base_ListFragment", "【${pageName ?: javaClass.simpleName}】错误页面点击，将触发数据加载")
        }
        super.stateViewOnRetryClick()
        // Called after the base class handles the click and reloads with EMPTY_ERROR_CLICK.
        load(Loadable.From.EMPTY_ERROR_CLICK)
    }

    override fun showStateViewEmpty() {
        super.showStateViewEmpty()
        // An empty page may be refreshed if the subclass allows it, but it never loads more.
        setEnableRefresh(isSupportRefresh())
        // 空页面时禁止加载更多
        setEnableLoadMore(false)
        if (debugLog) {
            Logger.i("Base_ListFragment", "【${pageName ?: javaClass.simpleName}】显示空页面")
        }
    }

    override fun showStateViewLoading() {
        super.showStateViewLoading()
        // 加载时禁用刷新和加载更多
        setEnableRefresh(false)
        setEnableLoadMore(false)
        if (debugLog) {
            Logger.i("Base_ListFragment", "【${pageName ?: javaClass.simpleName}】显示加载中")
        }
    }

    override fun showStateViewContent() {
        super.showStateViewContent()
        // Only the content state turns both gestures on, and each depends on its isSupport method.
        setEnableRefresh(isSupportRefresh())
        setEnableLoadMore(isSupportLoadMore())
        if (debugLog) {
            Logger.i("Base_ListFragment", "【${pageName ?: javaClass.simpleName}】显示列表页面")
        }
    }

    override fun showStateViewRetry() {
        super.showStateViewRetry()
        // 错误页面禁用刷新和加载更多
        setEnableRefresh(false)
        setEnableLoadMore(false)
        if (debugLog) {
            Logger.i("Base_ListFragment", "【${pageName ?: javaClass.simpleName}】显示错误页面")
        }
    }
}
