/*
 * Runs the bookshelf screen. It is a list page with a banner strip above a three-column grid of
 * shelf books and recommendations, plus an edit bar attached to the activity content. It observes
 * the view model's load result and edit flag, the login status, banner data, user status and
 * VIP-entrance data. Row and banner exposure callbacks all go through exposeItem, which checks the
 * view against the list bounds and reports each item once unless forced. Click and exposure
 * reports build their payloads on IO coroutines, one at a time under mutex. needExposeCheck is set
 * on pause and when data arrives while paused, and the posted onResumeTasks then runs a fresh
 * exposure pass.
 */
package com.torbedor.readnovel.book.shelf.impl.fragment

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.banner2.BannerInfo
import app.banner.BannerSectionBinder
import app.banner.ClickableItemAdapter
import app.banner.RecommendBookAdapter
import app.banner.ShelfItemAdapter
import bookservice.BookShelfProvider
import app.bookshelf.BookShelfProviderImpl
import bookshelf.DrawableIds
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookType
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import app.bookshelf.inner.DisabledTracker
import app.bookshelf.inner.InnerBookInserter
import app.bookshelf.inner.ShelfBookUI
import app.bookshelf.inner.ShelfItemUI
import app.bookshelf.inner.ShelfRecBookUI
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.common.account.isLogin
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import com.torbedor.router.api.Router
import databinding.FragmentShelfBinding
import databinding.ShelfBannerBinding
import databinding.ShelfEditBottomBinding
import app.config3.PutUserManager
import app.config3.withDebounceClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import log.Logger
import app.main.route.MainTabProvider
import org.json.JSONObject
import app.repository.EmptyListPage
import app.reader.browser.ReaderProvider
import res.AnimIds
import app.res.StringIds
import api.SettingsProvider
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.account.service.UserStatusService
import util.dpToPx
import bookshelf.BookShelfViewModel

/**
 * Extends EmptyListPage typed with the shelf item UI list, so the base page supplies the refresh
 * layout, state view and grid adapter. This class binds data and adds the shelf-specific UI.
 * PageTrackable is met by pageName and pageType, and the fragment passes itself to every
 * doTrackEvent call.
 */
class ShelfFragment : EmptyListPage<List<ShelfItemUI>>(), PageTrackable {

    companion object {
        private const val TAG_LOG = "BookShelf_Fragment"
    }

    /**
     * Banner header binding, inflated in onCreateView and added to contentContainer before the
     * grid, so the banner sits above the list.
     */
    private var shelfBinding: ShelfBannerBinding? = null
    /**
     * Set when the user closes the login tip. hideEditBar keeps the tip hidden while this is true,
     * and a logged-out status emission resets it to false.
     */
    private var loginTipDismissed: Boolean = false
    /**
     * Set in onPause and whenever banners or list data are bound while the fragment is not
     * resumed. onResumeTasks consumes it to force a new exposure pass.
     */
    private var needExposeCheck = false

    private var contentBinding: FragmentShelfBinding? = null

    /**
     * 编辑模式下底部的编辑栏
     */
    private val editBottomLazy = lazy {
        // Inflated with the activity's inflater because the bar is attached to the activity
        // content view rather than the fragment's hierarchy. The delete click is wired once, when
        // the bar is first built.
        val binding = ShelfEditBottomBinding.inflate(LayoutInflater.from(activity))
        // 点击删除按钮
        binding.clShelfEditBottom.withDebounceClick {
            onDeleteClick()
        }
        binding
    }

    /**
     * Delegating to the Lazy object means the first read anywhere inflates the bar. That includes
     * onPause, onResume and the list observer.
     */
    private val editBottomBinding: ShelfEditBottomBinding by editBottomLazy

    /**
     * Makes onResumeTasks publish the inner-config banner only on the first resume of this
     * fragment instance.
     */
    private var bannerInitialized = false

    /**
     * 书架页面 ViewModel
     */
    private val viewModel: BookShelfViewModel by viewModels()

    override val pageName: String
        get() = "书架"

    override val pageType: String
        get() = "bookshelf"

    /**
     * Resolved lazily, so the viewModels() delegate is only touched when the base page first reads
     * dataResultLiveData.
     */
    private val dataResultLazy = lazy { viewModel.dataResultLiveData }

    override fun getDataResultLiveData(): LiveData<LoadResult?> = dataResultLazy.value

    /**
     * Backing list for the banner adapter. It holds at most one BannerInfo wrapping the current
     * banner items and is refilled by the bannerShelfItems observer.
     */
    private val bannerShelfList: MutableList<BannerInfo> = mutableListOf()
    /**
     * Banner-strip adapter, separate from the base page's grid adapter.
     */
    private val shelfAdapter: MultiTypeAdapter = MultiTypeAdapter()

    /**
     * Shared by the banner and book exposure callbacks. It returns early when the fragment is not
     * resumed. It reports only views whose measured rect is non-empty and intersects the list's
     * visible rect.
     */
    private fun exposeItem(list: RecyclerView, view: View, exposedSource: ExposedSource) {
        if (!isResumed) {
            return
        }
        if (needExposeCheck) {
            needExposeCheck = false
        }

        // parentRect is the on-screen rectangle of the list the view belongs to, taken from that
        // list's ExposeHelper.
        val parentRect = ExposeHelper.getExpose(list).locationRect

        // Only the banner RecyclerView takes this branch. It moves the top edge down by the grid's
        // top padding, which onCreateView sets to 0, so the rect is unchanged with that padding.
        if (list !is ListLayout) {
            parentRect.top += refreshList.listLayout.paddingTop
        }

        val expose = ExposeHelper.getExpose(view)
        expose.updateExposeRectIfDirty()

        val rect = expose.locationRect
        // A zero width or height means the view has not been laid out yet. It is skipped here and
        // can be reported on a later pass.
        if (rect.width() == 0 || rect.height() == 0) {
            // View 未测量完成，不产生曝光
            Logger.d(TAG_LOG, "View 未测量完成，不产生曝光")
            return
        }
        // 检查 View 和页面展示区域是否相交
        if (!Rect.intersects(parentRect, rect)) {
            Logger.d(TAG_LOG, "页面和View显示区域不相交，不产生曝光")
            return
        }
        // A shelf book is reported when the source is forced or its isExposed flag is false or
        // null. The flag is set before the report is launched, so later scroll passes do not
        // report the same item again.
        val ui = UiTrack.getUiTrackable(view)
        if (ui is ShelfBookUI) {
            val uiTrack = UiTrack.getUiTrack(view)
            val isTrackExposed = uiTrack?.trackable?.isExposed
            if (exposedSource.isForce || isTrackExposed == false || isTrackExposed == null) {
                uiTrack?.trackable?.isExposed = true
                /**
                 * 注意：曝光和点击埋点要在子线程去完成
                 */
                lifecycleScope.launch(Dispatchers.IO) {
                    reportShelfBookTrack(ui, false)
                }
            }
        }
        // Same once-per-item rule for recommendation rows. A view's trackable can match at most
        // one of the two type checks.
        val recUi = UiTrack.getUiTrackable(view)
        if (recUi is ShelfRecBookUI) {
            val uiTrack = UiTrack.getUiTrack(view)
            val isTrackExposed = uiTrack?.trackable?.isExposed
            if (exposedSource.isForce || isTrackExposed == false || isTrackExposed == null) {
                uiTrack?.trackable?.isExposed = true
                lifecycleScope.launch(Dispatchers.IO) {
                    reportRecBookTrack(recUi, false)
                }
            }
        }
    }

    /**
     * 刷新VIP 入口
     */
    private fun refreshVipEntrance() {
        // 只有当 app 配置支持 VIP Tab 的时候才展示 VIPBanner
        val mainTab = MainTabProvider.insOrNull()
        // Called from the vipEntranceRepo.data observer. It reads the text from the repo rather
        // than from the emitted value. When a VIP tab exists, a blank text still hides the view.
        if (mainTab == null || !mainTab.haveVIPTab()) {
            this@ShelfFragment.contentBinding?.vevShelf?.visibility = View.GONE
            return
        }
        val vipEntranceTxt = viewModel.vipEntranceRepo.getVipEntranceTxt()
        if (vipEntranceTxt.isNotBlank()) {
            this@ShelfFragment.contentBinding?.vevShelf?.visibility = View.VISIBLE
            this@ShelfFragment.contentBinding?.vevShelf?.bindData(vipEntranceTxt)
        } else {
            this@ShelfFragment.contentBinding?.vevShelf?.visibility = View.GONE
        }
    }

    /**
     * 书架书籍曝光/点击埋点
     */
    private suspend fun reportShelfBookTrack(data: ShelfBookUI, isClick: Boolean) {
        // isClick only switches the event name. Exposure and click reports carry the same payload.
        val reportName =
            if (isClick) "click_bookshelf_content" else "get_bookshelf_content"

        // The mutex makes concurrent exposure and click reports, each launched on Dispatchers.IO,
        // build and send their payloads one at a time.
        mutex.withLock {
            val isDeepLink =
                ReaderProvider.insOrNull()?.isDeepLinkBook(data.shelfItem.bookItem.id)
            // A book the reader provider flags as a deep-link book gets a fixed type label.
            // Otherwise, including when there is no provider, bookItem.from is used.
            val bookType =
                if (isDeepLink == true) "投放书" else data.shelfItem.bookItem.from

            val trackData = JSONObject()
            trackData.putIfAbsent("position", "book")
            trackData.putIfAbsent("book_id", data.shelfItem.bookItem.id.toString())
            trackData.putIfAbsent("book_name", data.shelfItem.bookItem.name)
            trackData.putIfAbsent("book_type", bookType)
            trackData.putIfAbsent("book_number", data.index.toString())
            doTrackEvent(
                this@ShelfFragment,
                reportName,
                trackData
            )
        }
    }

    private suspend fun reportRecBookTrack(data: ShelfRecBookUI, isClick: Boolean) {
        val reportName =
            if (isClick) "click_bookshelf_content" else "get_bookshelf_content"
        mutex.withLock {
            // book_type appends the one-based position to the recommend type, while book_number
            // keeps the zero-based index. For example, index 2 gives the recommend bookType
            // followed by 3, and book_number 2.
            val bookType = IShelfBookType.RECOMMEND_BOOK.bookType + (data.index + 1)
            val trackData = JSONObject()
            trackData.putIfAbsent("position", "book")
            trackData.putIfAbsent("book_id", data.book.bookId.toInt().toString())
            trackData.putIfAbsent("book_name", data.book.title)
            trackData.putIfAbsent("book_type", bookType)
            trackData.putIfAbsent("book_number", data.index.toString())
            doTrackEvent(
                this@ShelfFragment,
                reportName,
                trackData
            )
        }
    }

    /**
     * 刷新登录描述文案
     */
    private fun refreshFbLoginDesc() {
        // Called from onViewCreated and on every resume. A null provider or null description
        // leaves the text view empty.
        val fbLoginDesc = SettingsProvider.instOrNull()?.fbLoginDesc
        this@ShelfFragment.contentBinding?.tvFbLoginDesc?.text = fbLoginDesc
    }


    private fun updateEditEntryVisibility() {
        // In safe-audit mode, search is hidden while editing and shown otherwise, with a null edit
        // flag counting as not editing. Outside that mode, search is always hidden. Re-run on
        // resume and on user-status changes.
        if (PutUserManager.isSafeAudit()) {
            val isEditMode = viewModel.editModeLiveData.value ?: false
            this@ShelfFragment.contentBinding?.search?.visibility =
                if (isEditMode) View.GONE else View.VISIBLE
        } else {
            this@ShelfFragment.contentBinding?.search?.visibility = View.GONE
        }
    }

    /**
     * 延迟设置 shelfBinding 的可见性
     *
     * @param isGone 是否隐藏
     */
    private fun postContentVisibility(isGone: Boolean) {
        // The post applies the change after pending layout work. shelfBinding is read again inside
        // the runnable, and nothing is posted if the root is null at call time.
        shelfBinding?.root?.post {
            shelfBinding?.root?.visibility = if (isGone) View.GONE else View.VISIBLE
        }
    }

    /**
     * 点击编辑栏内的删除按钮，删除选中的书籍
     */
    private fun onDeleteClick() {
        // Does nothing when nothing is selected. The selection is copied to a set first, which
        // drops duplicates and fixes the list before tracking and deletion run.
        Logger.i(TAG_LOG, "【编辑模式】点击删除按钮")
        if (viewModel.editModeSelectedBooks.isEmpty()) {
            return
        }
        val deleteBooks = viewModel.editModeSelectedBooks.toSet()
        // Builds one comma-joined id string with a trailing comma; for example, ids 5 and 9 give
        // "5,9,". One summary click event carries it, followed by one removal event per book.
        val bookIds = StringBuilder()
        deleteBooks.forEach { book ->
            bookIds.append("${book.bookItem.id},")
        }
        val trackData = JSONObject()
        trackData.putIfAbsent("position", "delete")
        trackData.putIfAbsent("book_id", bookIds)
        doTrackEvent(this@ShelfFragment, "click_bookshelf_content", trackData)
        deleteBooks.forEach { book ->
            val deleteTrackData = JSONObject()
            deleteTrackData.putIfAbsent("book_id", book.bookItem.id.toString())
            deleteTrackData.putIfAbsent("book_name", book.bookItem.name)
            doTrackEvent(
                this@ShelfFragment,
                "task_remove_from_bookshelf",
                deleteTrackData
            )
        }
        // Deletion is requested only after all tracking events have been sent. The
        // setEditMode(false) that follows fires the editModeLiveData observer, which hides the
        // bars.
        viewModel.deleteSelectedBooks()

        // 删除后退出编辑模式
        viewModel.setEditMode(false)
    }

    /**
     * 显示编辑栏
     *
     */
    private fun showEditBar() {
        // Requires an attached activity and otherwise changes nothing. The login tip is hidden for
        // as long as editing lasts.
        val activity = this@ShelfFragment.activity ?: return
        this@ShelfFragment.contentBinding?.clShelfLoginTip?.visibility = View.GONE

        (this@ShelfFragment.editBottomBinding.root.parent as? ViewGroup)?.removeView(editBottomBinding.root)
        // The navigation-bar inset falls back to 0 when root insets are not available yet. In that
        // case the bar is added with no bottom margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // Android 15 及以上以导航栏高度作为底部间隔
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,  // 宽度
                ViewGroup.LayoutParams.MATCH_PARENT  // 高度
            )
            val bottomInset =
                ViewCompat.getRootWindowInsets(activity.window.decorView)?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom
                    ?: 0
            params.bottomMargin = bottomInset
            activity.addContentView(this@ShelfFragment.editBottomBinding.root, params)
        } else {
            // Android 15 以下直接铺满展示
            activity.addContentView(
                this@ShelfFragment.editBottomBinding.root,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        // The top edit strip is made visible before its show animation starts, and the bottom bar
        // animates from its newly attached state.
        val mTopContainerAnimShow =
            AnimationUtils.loadAnimation(activity, AnimIds.editTopShow)
        this@ShelfFragment.contentBinding?.clShelfEditTop?.visibility = View.VISIBLE
        this@ShelfFragment.contentBinding?.clShelfEditTop?.startAnimation(mTopContainerAnimShow)
        val mBottomContainerAnimShow =
            AnimationUtils.loadAnimation(activity, AnimIds.editBottomShow)
        this@ShelfFragment.editBottomBinding.root.startAnimation(mBottomContainerAnimShow)
    }

    /**
     * 隐藏编辑模式
     *
     */
    private fun hideEditBar() {
        // Restores the login tip only for a logged-out user who has not closed it.
        this@ShelfFragment.contentBinding?.clShelfLoginTip?.visibility =
            if (!isLogin(account()) && !loginTipDismissed) View.VISIBLE else View.GONE
        val mTopContainerAnimHidden =
            AnimationUtils.loadAnimation(activity, AnimIds.editTopHide)
        this@ShelfFragment.contentBinding?.clShelfEditTop?.startAnimation(mTopContainerAnimHidden)
        val mBottomContainerAnimHidden =
            AnimationUtils.loadAnimation(activity, AnimIds.editBottomHide)
        // The bottom bar leaves the view hierarchy only after its hide animation ends. The removal
        // is posted so it happens outside the animation callback.
        mBottomContainerAnimHidden.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // 动画结束 view 不可见
                this@ShelfFragment.contentBinding?.clShelfEditTop?.visibility = View.GONE
                editBottomBinding.root.post {
                    (this@ShelfFragment.editBottomBinding.root.parent as? ViewGroup)?.removeView(
                        this@ShelfFragment.editBottomBinding.root
                    )
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        this@ShelfFragment.editBottomBinding.root.startAnimation(mBottomContainerAnimHidden)
    }

    /**
     * 初始化顶部轮播图
     */
    private fun initRecyclerView() {
        // Sets up the banner strip as a vertical linear list. BannerInfo items are bound by a
        // binder that forwards clicks to the view model and exposures to onBannerExposed.
        shelfBinding?.rvBanner?.layoutManager = LinearLayoutManager(context)
        shelfBinding?.rvBanner?.adapter = shelfAdapter
        shelfAdapter.register(
            BannerInfo::class.java,
            BannerSectionBinder(viewModel::onBannerClick, this::onBannerExposed)
        )
        val binding = shelfBinding
        val list = binding?.rvBanner ?: RecyclerView(this@ShelfFragment.requireActivity())
        // Constructed for its effect on the banner list. onResumeTasks later fetches it through
        // ExposeHelper.getExposeHelper.
        ExposeHelper(list)
    }

    /**
     * Banner exposures are measured against the banner list, so exposeItem applies the
     * grid-padding adjustment to its rect.
     */
    private fun onBannerExposed(view: View, exposedSource: ExposedSource) {
        val list = shelfBinding?.rvBanner ?: RecyclerView(this@ShelfFragment.requireActivity())
        exposeItem(list, view, exposedSource)
    }

    /**
     * Book and recommendation exposures are measured against the grid's ListLayout, whose rect is
     * used without adjustment.
     */
    private fun onBookExposed(view: View, exposedSource: ExposedSource) {
        val listLayout = refreshList.listLayout
        exposeItem(listLayout, view, exposedSource)
    }

    /**
     * Runs from a post in onResume, after queued layout work. On the first run it publishes the
     * inner-config banner list, which the bannerShelfItems observer can then bind.
     */
    private fun onResumeTasks() {
        if (!bannerInitialized) {
            BookShelfProviderImpl.getBannerShelfItems().value = InnerConfig.getShelfBanner()
            bannerInitialized = true
        }
        // A login tip that is already visible on resume is reported as a new display on every
        // resume.
        this@ShelfFragment.contentBinding?.clShelfLoginTip?.let {
            if (it.visibility == View.VISIBLE) {
                reportLoginTipDisplay()
            }
        }
        // When a pass is pending, the banners are force-exposed and rebound, then the banner list
        // re-checks exposure with a page-resume source. The grid is re-checked even when there are
        // no banners.
        if (needExposeCheck) {
            needExposeCheck = false
            if (bannerShelfList.isNotEmpty()) {
                bannerShelfList.forEach {
                    it.forceExpose()
                }
                shelfAdapter.notifyDataSetChanged()
                this@ShelfFragment.shelfBinding?.rvBanner?.let { recyclerView ->
                    ExposeHelper.getExposeHelper(recyclerView)
                        ?.checkExpose(ExposedSource.generateRandomPageResume())
                }
            }
            val listLayout = refreshList.listLayout
            ExposeHelper.getExposeHelper(listLayout)
                ?.checkExpose(ExposedSource.generateRandomPageResume())
        }
        // Page entry is reported on every resume.
        doTrackEvent(
            this@ShelfFragment,
            "enter_bookshelf_page",
            JSONObject()
        )
    }

    /**
     * 上报登录提示的浮出曝光事件
     */
    private fun reportLoginTipDisplay() {
        val loginTipParams = JSONObject()
        loginTipParams.putIfAbsent("position", "login")
        doTrackEvent(
            this@ShelfFragment,
            "get_bookshelf_content",
            loginTipParams
        )
    }

    /**
     * Called by ShelfItemAdapter. The view model handles the click, and the click report runs off
     * the main thread under the same mutex as exposures.
     */
    internal fun onShelfBookClick(index: Int, book: ShelfBookUI) {
        viewModel.onShelfBookClick(index, book)
        lifecycleScope.launch(Dispatchers.IO) {
            reportShelfBookTrack(book, true)
        }
    }

    /**
     * Called by RecommendBookAdapter. The recommendation click report uses the one-based book_type
     * described in reportRecBookTrack.
     */
    internal fun onShelfRecBookClick(book: ShelfRecBookUI) {
        viewModel.onShelfRecBookClick(book)
        lifecycleScope.launch(Dispatchers.IO) {
            reportRecBookTrack(book, true)
        }
    }

    /**
     * Dismissal lasts until the next logged-out status emission, which sets loginTipDismissed back
     * to false and shows the tip again.
     */
    private fun onLoginTipCloseClick(binding: FragmentShelfBinding) {
        loginTipDismissed = true
        binding.clShelfLoginTip.visibility = View.GONE
        val openLoginTipParams = JSONObject()
        openLoginTipParams.putIfAbsent("position", "bookshelf_login_close")
        doTrackEvent(
            this@ShelfFragment,
            "click_bookshelf_content",
            openLoginTipParams
        )
    }

    /**
     * Opens the login route with a position extra naming the shelf tip as the source, then reports
     * the click.
     */
    private fun onLoginTipClick() {
        Logger.i(TAG_LOG, "【LoginTip】点击登录提示条，进入登录页面")
        Router.getInstance().build("/main/account/page_login")
            .withString("position", "book_shelf_login_tip")
            .navigation(activity)
        val trackData = JSONObject()
        trackData.putIfAbsent("position", "login")
        doTrackEvent(
            this@ShelfFragment,
            "click_bookshelf_content",
            trackData
        )
    }

    /**
     * Registers one binder per row type on the base page's grid adapter: shelf books,
     * recommendations, and the DisabledTracker row that opens the book store. A non-MultiType
     * adapter gets no binders.
     */
    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        if (adapter is MultiTypeAdapter) {
            adapter.register(
                ShelfBookUI::class.java,
                ShelfItemAdapter(this::onShelfBookClick, this::onBookExposed)
            )
            adapter.register(
                ShelfRecBookUI::class.java,
                RecommendBookAdapter(this::onShelfRecBookClick, this::onBookExposed)
            )
            adapter.register(
                DisabledTracker::class.java,
                ClickableItemAdapter(viewModel::gotoBookStore)
            )
        }
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        // Three columns; every row type registered in onAdapterReady is laid out in this grid.
        return GridLayoutManager(context, 3)
    }

    /**
     * The empty state shows the shelf image and text, and its button leads to the book store, like
     * the DisabledTracker row does.
     */
    override fun initStateView(view: View, target: View?, showLoading: Boolean) {
        super.initStateView(view, target, showLoading)
        stateView?.run {
            setEmptyImage(DrawableIds.shelfEmpty)
            setEmptyText(context.getString(StringIds.shelfEmptyText))
            emptyBtnView.withDebounceClick {
                viewModel.gotoBookStore()
            }
        }
    }

    /**
     * A success whose only item is DisabledTracker counts as empty, so [DisabledTracker] returns
     * true. Any other list, or a result that is not a success, goes to the base check.
     */
    override fun isPageEmpty(): Boolean {
        val liveData = getDataResultLiveData()
        val dataSuccess = liveData.value as? LoadResult.Success
        val data = dataSuccess?.data as? List<*>
        val diabled = data != null && data.size == 1 && data[0] == DisabledTracker
        if (diabled) {
            return true
        }
        return super.isPageEmpty()
    }

    /**
     * Stacks the banner root and then the refresh layout inside contentContainer, in that order,
     * so the banner is above the grid.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentBinding = FragmentShelfBinding.inflate(inflater, container, false)
        shelfBinding = ShelfBannerBinding.inflate(inflater, container, false)
        shelfBinding?.let { contentBinding?.contentContainer?.addView(it.root) }
        val listRefreshLayout = initListViews()
        refreshList.listLayout.setPadding(dpToPx(12), 0, dpToPx(12), 0)
        // With clipToPadding off, grid items scroll through the 12dp side padding instead of being
        // clipped at it.
        refreshList.listLayout.clipToPadding = false
        contentBinding?.contentContainer?.addView(listRefreshLayout)
        return contentBinding?.root
    }

    /**
     * If editing is on and the bar is attached, both edit bars are hidden but kept attached, so
     * onResume can show them again. Reading editBottomBinding here builds the bar if it was never
     * built.
     */
    override fun onPause() {
        super.onPause()
        @Suppress("SENSELESS_COMPARISON")
        if (viewModel.editModeLiveData.value == true && editBottomBinding.root.parent != null) {
            // 离开书架页面时隐藏编辑模式 View
            Logger.i(TAG_LOG, "【编辑模式】离开书架页面，隐藏编辑模式 View")
            editBottomBinding.root.visibility = View.GONE
            contentBinding?.clShelfEditTop?.visibility = View.GONE
        }
        needExposeCheck = true
    }

    /**
     * onResumeTasks is posted so it runs after layout. The rest runs immediately: restoring the
     * edit bars, the login text, recommendations, search visibility and VIP data.
     */
    override fun onResume() {
        super.onResume()
        view?.post {
            onResumeTasks()
        }

        if (viewModel.editModeLiveData.value == true && editBottomBinding.root.parent != null) {
            // 回到书架页面时显示编辑模式 View
            Logger.i(TAG_LOG, "【编辑模式】回到书架页面，显示编辑模式 View")
            contentBinding?.clShelfEditTop?.visibility = View.VISIBLE
            editBottomBinding.root.visibility = View.VISIBLE
        }
        refreshFbLoginDesc()
        viewModel.getRecBookList()
        updateEditEntryVisibility()
        viewModel.getVipEntranceData()
    }

    /**
     * Shows loading and sets up the banner list before wiring the toolbar and login-tip clicks. It
     * then registers all observers with the view's lifecycle as owner.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoadingView()
        initRecyclerView()
        contentBinding?.run {
            // 点击编辑按钮
            edit.withDebounceClick {
                Logger.i(TAG_LOG, "【ToolBar】点击编辑按钮，进入编辑模式")
                viewModel.setEditMode(true)
                val trackData = JSONObject()
                trackData.putIfAbsent("position", "edit")
                doTrackEvent(
                    this@ShelfFragment,
                    "click_bookshelf_content",
                    trackData
                )
            }
            // 点击搜索按钮
            search.withDebounceClick {
                Logger.i(TAG_LOG, "【ToolBar】点击搜索按钮，进入搜索页面")
                val trackData = JSONObject()
                trackData.putIfAbsent("position", "search")
                doTrackEvent(
                    this@ShelfFragment,
                    "click_bookshelf_content",
                    trackData
                )
                Router.getInstance().build("/main/search/page_search").navigation(activity)
            }
            // VIP入口
            vevShelf.withDebounceClick {
                MainTabProvider.insOrNull()?.goToVipTab()
            }
        }

        contentBinding?.run {
            refreshFbLoginDesc()
            // 不处理登录提示条的点击事件
            clShelfLoginTip.withDebounceClick { }
            // 点击登录按钮
            btn.withDebounceClick {
                onLoginTipClick()
            }
            // 点击关闭登录提示
            ivShelfLoginTipClose.withDebounceClick {
                onLoginTipCloseClick(this)
            }
        }
        // 监听账号状态变更
        val loginStatusLiveData = account()
            .loginStatusLiveData
        // On every status emission, a logged-in user hides the tip, while a logged-out user has
        // the dismissal reset and the tip shown again. VISIT and LOGIN statuses also reload the
        // banner on an IO coroutine.
        loginStatusLiveData.observe(
            viewLifecycleOwner
        ) { status ->
            Logger.i(TAG_LOG, "【LoginTip】用户状态发生变化，最新用户状态为：$status")
            contentBinding?.clShelfLoginTip?.let { loginTip ->
                if (isLogin(account())) {
                    loginTip.visibility = View.GONE
                } else {
                    loginTipDismissed = false
                    loginTip.visibility = View.VISIBLE
                }
            }
            if (status == IAccount.AccountStatus.VISIT || status == IAccount.AccountStatus.LOGIN) {
                // 用户状态变化后重新加载书架 Banner
                CoroutineScope(Dispatchers.IO).launch {
                    BookShelfProvider.insOrNull()?.loadBanner()
                }
            }
        }
        val dataResultLiveData = viewModel.dataResultLiveData
        // Recounts ShelfBookUI rows on every successful emission. Recommendation and placeholder
        // rows are not counted, and results that are not a success are ignored.
        dataResultLiveData.observe(viewLifecycleOwner) { loadResult ->
            val list = (loadResult as? LoadResult.Success)?.data as? List<*> ?: return@observe
            val context = this.context ?: return@observe
            var selectSize = 0
            var itemSize = 0
            list.forEach { item ->
                if (item is ShelfBookUI) {
                    if (item.checked) {
                        selectSize++
                    }
                    itemSize++
                }
            }
            Logger.i(
                TAG_LOG,
                "【编辑模式】书架列表发生变化，选中的书籍有 $selectSize / $itemSize 本"
            )
            // With nothing selected, the delete icon and label are dimmed to 35% alpha.
            // onDeleteClick ignores taps in that state.
            if (selectSize == 0) {
                editBottomBinding.ivShelfEditDelete.alpha = 0.35f
                editBottomBinding.tvShelfEditDelete.alpha = 0.35f
            } else {
                editBottomBinding.ivShelfEditDelete.alpha = 1f
                editBottomBinding.tvShelfEditDelete.alpha = 1f
            }
            // For example, 3 of 3 selected shows the checked box with the deselect label. 2 of 3,
            // or 0 of 0 books, shows the unchecked box with select-all.
            if (itemSize == 0 || selectSize != itemSize) {
                contentBinding?.ivShelfEditCheckbox?.setImageResource(DrawableIds.checkboxUnchecked)
                contentBinding?.tvShelfEditCheckbox?.text = context.getString(StringIds.selectAll)
            } else {
                contentBinding?.ivShelfEditCheckbox?.setImageResource(DrawableIds.checkboxChecked)
                contentBinding?.tvShelfEditCheckbox?.text = context.getString(StringIds.deselectAll)
            }
            if (selectSize <= 0) {
                editBottomBinding.tvShelfEditDelete.text = resources.getString(StringIds.delete)
            } else {
                // With a selection, the label gets a count suffix; for example, 2 selected gives
                // the delete string followed by (2).
                editBottomBinding.tvShelfEditDelete.text = resources.getString(StringIds.delete) + "($selectSize)"
            }
            // Both listeners are replaced on each emission so they capture the current counts.
            // They pass true when not everything is selected and false when all are; for example,
            // 3/3 clears the selection and 0/0 passes false.
            contentBinding?.ivShelfEditCheckbox?.withDebounceClick {
                viewModel.setEditModeSelectAll(selectSize != itemSize)
            }
            contentBinding?.tvShelfEditCheckbox?.withDebounceClick {
                viewModel.setEditModeSelectAll(selectSize != itemSize)
            }
        }
        viewModel.editModeLiveData.observe(viewLifecycleOwner) {
            Logger.i(TAG_LOG, "【编辑模式】编辑态发生变更，当前编辑状态为：$it")
            // Null emissions are ignored. true shows the edit bars and false hides them, and the
            // banner root follows, hidden while editing.
            if (it == null) return@observe
            if (it) {
                showEditBar()
            } else {
                hideEditBar()
            }
            postContentVisibility(it) // 正在编辑的时候隐藏书架，延迟操作 shelfBinding
        }
        // 为书籍列表注册曝光监听
        ExposeHelper(refreshList.listLayout)
        // Banner data is bound only while the config keeps the banner and the adapter is empty. An
        // empty item list hides the banner and binds an empty list, so later emissions are still
        // handled. A null bannerItems takes the else branch and binds one BannerInfo with null
        // items.
        BookShelfProvider.insOrNull()?.getBannerShelfItems()?.observe(viewLifecycleOwner) { bannerInfo ->
            if (bannerInfo == null) return@observe

            // 仅当书架 Banner 未关闭且 adapter 数据为空时处理
            if (InnerConfig.getShelfBannerGone() || shelfAdapter.items.isNotEmpty()) return@observe

            bannerShelfList.clear()
            if (bannerInfo.bannerItems?.isEmpty() == true) {
                postContentVisibility(true)
            } else {
                postContentVisibility(false)
                bannerShelfList.add(BannerInfo())
                bannerShelfList[0].bannerItems = bannerInfo.bannerItems
            }
            shelfAdapter.items = bannerShelfList
            shelfAdapter.notifyDataSetChanged()
            // When banners are bound while paused, the next resume forces an exposure pass.
            if (!isResumed) {
                needExposeCheck = true
            }
        }

        // User-status changes re-evaluate the search entry through the safe-audit rule.
        UserStatusService.instOrNull()?.userStates?.observe(viewLifecycleOwner) {
            updateEditEntryVisibility()
        }
        // Each VIP data emission re-reads the entrance text from the repo.
        viewModel.vipEntranceRepo.data.observe(viewLifecycleOwner) {
            refreshVipEntrance()
        }
        (this@ShelfFragment.contentBinding?.tvShelfEditCancel)?.let { cancelEdit ->
            cancelEdit.withDebounceClick {
                Logger.i(TAG_LOG, "【编辑模式】点击退出按钮")
                // Leaving edit mode here goes through the same observer as after a delete, which
                // hides the bars and shows the banner again.
                viewModel.setEditMode(false)
            }
        }
    }

    /**
     * Replaces the grid items wholesale and redraws with notifyDataSetChanged. A non-MultiType
     * adapter is left untouched. Binding while paused marks exposure for a re-check.
     */
    override suspend fun notifyListBindData(data: List<ShelfItemUI>) {
        val adapter = this.adapter
        if (adapter is MultiTypeAdapter) {
            if (!isResumed) {
                needExposeCheck = true
            }
            adapter.items = data
            adapter.notifyDataSetChanged()
        }
    }

    override fun showStateViewEmpty() {
        // The empty state appears only once InnerBookInserter reports that insertion is complete.
        // Until then this call does nothing, and the current state view stays.
        if (InnerBookInserter.completeInsertBook) {
            super.showStateViewEmpty()
        }
    }
}
