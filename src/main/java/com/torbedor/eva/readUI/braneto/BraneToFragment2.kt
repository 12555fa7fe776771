/*
 * Hosts a vertical pager of short-book reader pages and keeps the pager, its title bar and an
 * activity-scoped ShortReaderViewModel in step. onViewCreated wires a PageRecyclerView to
 * BraneToPagerAdapter and seeds the list with one entry built from the fragment arguments. From
 * then on, list emissions, night mode and menu status arrive through the view model's LiveData.
 * The page-change callback tracks the selected index, a separate "reported" index and whether an
 * unfolded page has scrolled past its top, and turns pager touch on and off to match. Child pages
 * call back into the host when they fold, open a book, end a scroll or finish a download. Binding,
 * adapter and viewModel stay null until onCreateView and onViewCreated have run.
 */
package com.torbedor.eva.readUI.braneto

import appcontext.AppContextHolder
import constants.BookConstants
import braneto.model.BraneToBrowserParam
import braneto.model.BraneToData
import drm.DrmPathHelper
import bookservice.BookShelfProvider
import app.binding2.PageListBinding
import readerwidget.ExposeHelper
import readerwidget.ItemSpaceDecoration
import analytics.TraceEvent.Companion.report
import app.res.ColorIds
import model.BookItem
import app.tech.book.OpenBookBookIdErrorTechEvent
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import util.dpToPx
import app.config3.alphaAnim
import app.config3.withDebounceClick
import bellarix.ui.ShortReaderViewModel
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.BaseFragment
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.eva.read.fee.FeeCustomServiceProvider
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.detail.BookAuthor
import com.torbedor.eva.readUI.ui.detail.BookCovers
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.eva.readUI.ui.view.PageRecyclerView
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import org.json.JSONObject

/**
 * 阅读页，PageRecyclerView承载多本书籍
 */
class BraneToFragment2 : BaseFragment() {

    /**
     * Null until onCreateView; getCurrentPage and getContainerPager assert it is non-null, so they
     * must not be called earlier.
     */
    private var binding: PageListBinding? = null
    private var viewModel: ShortReaderViewModel? = null
    private var adapter: BraneToPagerAdapter? = null
    /**
     * Stays -1 until onViewCreated reads the arguments, and -1 also marks a missing id;
     * argBookFilePath treats 0 as "open by file path".
     */
    private var argBookId: Int = -1
    /**
     * Non-null only while the ExposeHelper overlay is shown; onMenuStatusChanged uses it to ignore
     * a repeated Show.
     */
    internal var menu: ExposeHelper? = null

    /**
     * Yields null when the key is absent or the stored value is not a String.
     */
    private val argBookResDownUrl: String? by lazy {
        arguments?.takeIf { it.containsKey("book_res_down_url") }?.get("book_res_down_url") as? String
    }

    private val argBookChapDownUrl: String? by lazy {
        arguments?.takeIf { it.containsKey("book_chap_Down_url") }?.get("book_chap_Down_url") as? String
    }

    /**
     * API 33 and above use the typed getParcelable overload; older releases fall back to the
     * untyped one.
     */
    @get:JvmName("argBookDetailDataLazy")
    private val argBookDetailData: BookDetailData? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("detail", BookDetailData::class.java)
        } else {
            arguments?.getParcelable("detail")
        }
    }

    /**
     * Runs trans on the reader page inside each BraneToWrapperFragment among the child fragments
     * and skips other fragment types; the callback can receive a null page.
     */
    fun transactionAllBookStatus(trans: ((BraneToFragment?) -> Unit)? = null) {
        childFragmentManager.fragments.forEach {
            if (it is BraneToWrapperFragment) {
                trans?.invoke(it.bookBrowserFragment)
            }
        }
    }

    /**
     * Index last handled by onPageSelected; it can lag bookList.currentItem, which
     * getCurrentPageIndex reads instead.
     */
    private var currentSelect = 0
    /**
     * Holds the size of the list last passed to updateData.
     */
    private var loadedCount = 0

    /**
     * Set once touch has been restored during a scroll and cleared when the scroll goes idle, so
     * the top check in onPageScrolled acts at most once per gesture.
     */
    private var handledScroll: Boolean = false
    /**
     * True while the selected page is unfolded and scrolled more than 50dp past its top; pager
     * touch stays off while it is set.
     */
    private var unFoldPageEnd = false
    /**
     * Page that was last told it is active; it can run one ahead of currentSelect when the next
     * unfolded page shows below the current one.
     */
    private var reportedPageIndex = 0
    /**
     * Keeps the automatic menu from showing more than once, and only for page 0.
     */
    private var notShowedMenu = true
    private var pageSelectCallBack: PageRecyclerView.OnPageChangeCallback = object : PageRecyclerView.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            // Forwards every raw scroll state to view model observers before the idle reset.
            viewModel?.pageScrollStateData?.postValue(state)
            if (state == PageRecyclerView.SCROLL_STATE_IDLE) {
                setHandledScroll(false)
            }
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Called on every scroll frame; reportPageContent drops positions it has already
            // tracked.
            reportLastVisiblePage()
            if (!isHandledScroll() && isUnFoldPageEnd()) {
                // 展开页已滑到底部后，顶部回到可见位置时恢复子页触摸
                val fragment = getPage(getCurrentSelect())
                if (fragment != null && !fragment.isFold) {
                    val top = fragment.wrapperView?.top ?: 0
                    // The page's top counts as back in view within 3dp of the pager top: at
                    // density 3 a top of -5px passes and -20px does not.
                    if (top > -3.dpToPx()) {
                        setHandledScroll(true)
                        setUserTouchEnable(true)
                        getBinding()?.pageList?.setObtainDown(true)
                    }
                }
            }
        }

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // The old currentSelect is passed to notifyParentSelectChange before being
            // overwritten, so the previous page is told it lost focus.
            val isSelectChanged = getCurrentSelect() != position
            if (isSelectChanged) {
                notifyParentSelectChange(getCurrentSelect(), position)
                setCurrentSelect(position)
                setReportedPageIndex(getCurrentSelect())
                // 阅读页
                getPage(getCurrentSelect())?.reportOpen()
                updateTitleForPage(position)
            }
            val relPage = getPage(position)
            if (relPage != null) {
                val top = relPage.wrapperView?.top ?: 0
                // An unfolded page whose top lies more than 50dp above the pager (beyond -100px at
                // density 2) is being read inside, so the pager stops taking touch.
                if (!relPage.isFold && top < -50.dpToPx()) {
                    setUnFoldPageEnd(true)
                    setUserTouchEnable(false)
                    val itemCount = adapter?.itemCount ?: 0
                    // Needs at least two items and a current index below itemCount - 2: with 5
                    // items, indexes 0 to 2 qualify and 3 does not, so the page below is never the
                    // last item.
                    if ((itemCount - 1) > 0 && getCurrentSelect() < itemCount - 2) {
                        // 底下一个item
                        val nextPage = getPage(getCurrentSelect() + 1)
                        // The reported index moves to the page below only once, while that page is
                        // unfolded.
                        if (nextPage != null && !nextPage.isFold && getReportedPageIndex() != getCurrentSelect() + 1) {
                            notifyParentSelectChange(getReportedPageIndex(), getCurrentSelect() + 1)
                            setReportedPageIndex(getCurrentSelect() + 1)
                        }
                    }
                } else {
                    // 此时用户开始了新的一页阅读
                    if (!isSelectChanged && getReportedPageIndex() != getCurrentSelect()) {
                        notifyParentSelectChange(getReportedPageIndex(), getCurrentSelect())
                        setReportedPageIndex(getCurrentSelect())
                    }
                    setUnFoldPageEnd(false)
                    // Touch is enabled only for an unfolded page.
                    setUserTouchEnable(!relPage.isFold)
                }
            } else {
                // With no page fragment at this position yet, touch stays off.
                setUserTouchEnable(false)
            }
        }
    }

    /**
     * Lazy, so it takes argBookId at first access; that has to happen after onViewCreated assigns
     * it, which postBookList does. Id 0 reads the path from the arguments (or ""), and any other
     * id gets a path from DrmPathHelper.
     */
    private val argBookFilePath: String by lazy {
        if (argBookId == 0) {
            arguments?.takeIf { it.containsKey(BookConstants.INTENT_EXTRA_FILE_PATH) }?.get(BookConstants.INTENT_EXTRA_FILE_PATH) as? String
                ?: ""
        } else {
            DrmPathHelper.getSerializedEpubBookPathName(argBookId)
        }
    }

    /**
     * Null when the shelf provider is unavailable or has no item for argBookId.
     */
    private val bookItem: BookItem? by lazy {
        BookShelfProvider.insOrNull()?.getBookItem(argBookId)
    }

    /**
     * Starts from the detail parcel, then for positive ids fills blank name, cover and author, and
     * a zero chapterCount, from the shelf item. Returns null when the result still equals a
     * default BookInfo: no parcel and no shelf item gives null, while a shelf item with a name
     * gives a model.
     */
    @get:JvmName("localBookDetailLazy")
    private val localBookDetail: BookDetailModel? by lazy {
        var info = BookInfo()
        argBookDetailData?.let {
            info = info.copy(
                id = it.id,
                name = it.name,
                covers = BookCovers(it.cover),
                desc = it.desc,
                authorList = if (it.author.isNullOrBlank()) {
                    listOf()
                } else {
                    listOf(BookAuthor(-1, it.author ?: "", 10))
                },
                tags = it.tags,
                score = it.score,
                words = it.words,
                chapterCount = it.chapterCount,
                completeState = it.completeState,
                isVip = if (it.isVip) 1 else 0,
                isFree = if (it.isFree) 1 else 0
            )
        }
        if (argBookId > 0) {
            bookItem?.let { item ->
                if (info.name.isNullOrBlank()) info.name = item.name
                if (info.cover.isNullOrBlank()) info.covers = BookCovers(item.coverUrl)
                // Authors come from the shelf item only when info.author has no name.
                if (info.author?.name.isNullOrBlank()) {
                    info.authorList = if (item.author.isBlank()) listOf() else {
                        listOf(BookAuthor(-1, item.author, 10))
                    }
                }
                // A chapterCount of 0 counts as missing.
                if (info.chapterCount == 0) info.chapterCount = item.chapCount
            }
        }
        if (info != BookInfo()) BookDetailModel(info) else null
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Pushes the top bar down by the status bar height, since the bars are drawn full screen;
        // this needs the fragment to be attached to an activity.
        binding = PageListBinding.inflate(inflater, container, false).apply {
            (frameLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = ImmersionBar.getStatusBarHeight(activity!!)
            }
        }
        return binding!!.root.apply {
            post { }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so other fragments in that activity share this instance.
        viewModel = ViewModelProvider(requireActivity(), ViewModelProvider.AndroidViewModelFactory(AppContextHolder.getContext())).get(ShortReaderViewModel::class.java)
        argBookId = arguments?.getInt(BookConstants.INTENT_EXTRA_BOOK_ID, -1) ?: -1
        source = arguments?.getString("source", "") ?: ""
        originDeeplink = arguments?.getString("origin_deeplink", null)
        deeplinkSource = arguments?.getString("deeplink_source", null)
        eventOpenCid = arguments?.getInt("event_open_cid", -1)
        // Set on the view model before loadBookList runs at the end of this method.
        viewModel?.argBookDetailData = argBookDetailData
        accountName = account().name
        // 缺少书籍id时上报传入的参数
        if (argBookId == -1) {
            try {
                val argumentsText = arguments.toString()
                OpenBookBookIdErrorTechEvent(argumentsText).report()
            } catch (e: Exception) {
            }
        }
        val pagerAdapter = BraneToPagerAdapter(this)
        adapter = pagerAdapter
        binding?.pageList?.let {
            it.adapter = pagerAdapter
            it.registerOnPageChangeCallback(pageSelectCallBack)
            it.addItemDecoration(ItemSpaceDecoration())
            // A load-more callback is registered but starts disabled.
            it.setLoadMoreCall { viewModel?.loadMoreData() }
            it.isLoadMoreEnable = false
            // Half-snap applies only when the target page reports it is its final page, and never
            // while that page's fragment does not exist.
            it.snapHelper.isHalfSnapTab = { toPosition ->
                getPage(toPosition)?.run { isFinalPage() } ?: false
            }
        }
        binding?.icon?.withDebounceClick {
            activity?.finish()
        }
        // Order matters: the id reaches the view model and the observers are registered before the
        // seed list is posted and loadBookList starts.
        viewModel?.argBookId = argBookId
        val nightMode = viewModel?.isNightMode() == true
        applyNightMode(nightMode)
        observeViewModel()
        postBookList()
        viewModel?.loadBookList()
    }

    /**
     * Clears the shared static braneToIds set when the host goes away.
     */
    override fun onDestroy() {
        viewModel?.onDestroy()
        FeeCustomServiceProvider.braneToIds.clear()
        super.onDestroy()
    }

    /**
     * Seeds the list with a single entry built from the arguments; nothing is posted if the view
     * model has no listBookData.
     */
    private fun postBookList() {
        viewModel?.listBookData?.let { listBookData ->
            val bookList = mutableListOf(
                BraneToData(
                    BraneToBrowserParam(
                        argBookId, argBookFilePath, source, originDeeplink,
                        deeplinkSource, argResDownUrl = argBookResDownUrl,
                        argChapDownUrl = argBookChapDownUrl
                    )
                )
            )
            listBookData.postValue(bookList)
        }
    }

    private fun notifyParentSelectChange(oldPosition: Int, newPosition: Int) {
        // A negative old position, such as -1, skips the "lost focus" call; the new page is still
        // told it is active.
        if (oldPosition >= 0) {
            getPage(oldPosition)?.bookBrowserPresenter?.onParentSelectChange(false)
        }
        getPage(newPosition)?.bookBrowserPresenter?.onParentSelectChange(true)
    }

    private fun observeViewModel() {
        // The fragment itself is the lifecycle owner, so these observers last until the fragment
        // is destroyed.
        viewModel?.listBookData?.observe(this, this::invokeListBookObserver)
        viewModel?.nightModeData?.observe(this, this::invokeNightModeObserver)
        viewModel?.menuStatus?.observe(this, this::onMenuStatusChanged)
    }

    /**
     * The end is detected when an emission's size equals loadedCount. Trace: sizes 1, 3, 3
     * leave loadedCount at 1 and 3, so load-more ends at the third emission.
     */
    private fun invokeListBookObserver(list: List<BraneToData>) {
        val oldTotal = loadedCount
        val newTotal = list.size
        if (oldTotal == newTotal) {
            // 表示最后一条了
            binding?.pageList?.run {
                finishLoadMore(false)
            }
            return
        }
        binding?.pageList?.run {
            // finishLoadMore(true) runs only once the adapter already has more than one item.
            if (adapter?.itemCount ?: 0 > 1) {
                finishLoadMore(true)
            }
            // 有新数据加入时刷新分隔装饰
            if (loadedCount > 0 && currentItem > loadedCount - 2) {
                invalidateItemDecorations()
            }
        }
        loadedCount = newTotal
        adapter?.updateData(list.toMutableList())
    }


    /**
     * 切换夜间模式时处理的逻辑
     */
    private fun invokeNightModeObserver(isNightMode: Boolean) {
        // Recolours the host first, then tells each child page's view model.
        applyNightMode(isNightMode)
        transactionAllBookStatus {
            it?.viewModel?.toggleNightMode(isNightMode)
        }
    }

    private fun applyNightMode(nightMode: Boolean) {
        binding?.let {
            // Root background switches between a fixed day colour and a fixed night colour.
            it.root.setBackgroundColor(Color.parseColor(if (!nightMode) "#FFE4E6ED" else "#FF1d1d1d"))
            it.icon.setImageResource(if (nightMode) ReaderDrawableIds.backNight else ReaderDrawableIds.backDay)
            if (nightMode) {
                it.text.setTextColor(
                    it.root.context.getColor(ColorIds.titleTextNight)
                )
            } else {
                it.text.setTextColor(
                    it.root.context.getColor(ColorIds.titleTextDay)
                )
            }
        }
    }

    /**
     * Returns 0 when there is no binding.
     */
    fun getScrollState(): Int {
        return binding?.pageList?.scrollState ?: 0
    }

    fun isTouchMovingUp(): Boolean {
        return binding?.pageList?.run { moveDirection == PageRecyclerView.up } ?: false
    }

    fun isTouchMovingDown(): Boolean {
        return binding?.pageList?.run { moveDirection == PageRecyclerView.down } ?: false
    }

    fun bookCount(): Int {
        return adapter?.itemCount ?: 0
    }

    /**
     * Folded height is 70% of the pager height (2000px gives 1400px); otherwise it is the full
     * height, and that branch assumes the pager exists. Touch, openStatusSets and the title change
     * only when pos is the current item.
     */
    fun changeChildFoldStatus(pos: Int, isFold: Boolean) {
        getChildRootView(pos)?.layoutParams?.let {
            it.height = if (isFold && getViewPageView() != null) {
                (getViewPageView()!!.height * 0.7).toInt()
            } else {
                getViewPageView()!!.height
            }
        }
        if (getCurrentPageIndex() == pos) {
            setUserTouchEnable(!isFold)
            if (!isFold) {
                adapter?.openStatusSets?.add(pos)
                binding?.text?.text = getPage(pos)?.mBook?.bookItem?.mName ?: ""
            } else {
                adapter?.openStatusSets?.remove(pos)
                binding?.text?.text = ""
            }
        }
    }

    @SuppressLint("RestrictedApi")
    fun childBookSetting(inParentPos: Int, mSetting: Setting? = null) {
        if (inParentPos == getCurrentPageIndex()) {
            viewModel?.browserSetting = mSetting
        }
    }

    @SuppressLint("RestrictedApi")
    fun childOpenedBook(inParentPos: Int, mBook: AbsBook?, bookId: Int, mSetting: Setting? = null) {
        if (inParentPos == this.currentSelect) {
            viewModel?.curBook = mBook
            viewModel?.curBookId = bookId
            viewModel?.browserSetting = mSetting
            binding?.text?.text = mBook?.bookItem?.mName
            if (notShowedMenu && inParentPos == 0) {
                notShowedMenu = false
                binding?.root?.postDelayed({ showMenuDelayed() }, 800L)
            }
        }
        val manager = binding?.pageList?.layoutManager as? LinearLayoutManager
        if (!openedPages.contains(inParentPos)) {
            // 仅对可见范围内的页上报内容
            manager?.run {
                val firstVisible = findFirstVisibleItemPosition()
                val lastVisible = findLastVisibleItemPosition()
                if (inParentPos in firstVisible..lastVisible) {
                    reportPageContent(inParentPos)
                }
            }
        }
    }

    fun childShowFee(pos: Int, isFee: Boolean) {
    }


    private var source: String = ""
    private var originDeeplink: String? = null
    private var deeplinkSource: String? = null

    private var eventOpenCid: Int? = null
    /**
     * Sets the value directly, so it must run on the main thread; postDelayed on the root view
     * ensures that.
     */
    private fun showMenuDelayed() {
        viewModel?.menuStatus?.value = BookBrowserViewModel.MenuStatus.Show
    }

    /**
     * Positions whose content event has been tracked; nothing clears it, so each position reports
     * at most once per fragment.
     */
    private val openedPages = mutableSetOf<Int>()

    private var accountName: String = ""

    /**
     * Any ACTION_DOWN re-enables menu display on the view model; the event itself is not consumed
     * here.
     */
    fun dispatchTouchEvent(ev: MotionEvent) {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            viewModel?.enableShowMenu = true
        }
    }

    /**
     * 追书页消失或者退到后台采取触发暂停上报数据
     */
    override fun onPause() {
        // Only a reported page that differs from the selected one is paused here.
        super.onPause()
        val reportedIndex = reportedPageIndex
        if (reportedIndex != currentSelect) {
            // 阅读页
            getPage(reportedIndex)?.bookBrowserPresenter?.pauseReport()
        }
    }

    /**
     * 追书页显示或者从后台到前台触发恢复数据上报
     */
    override fun onResume() {
        super.onResume()
        // Refreshes VIP entrance data on every resume, then resumes reporting for the reported
        // page if it differs from the selected one.
        viewModel?.getVipEntranceData(argBookId)
        val reportedIndex = reportedPageIndex
        if (reportedIndex != currentSelect) {
            // 阅读页
            getPage(reportedIndex)?.bookBrowserPresenter?.resumeReport()
        }
    }

    /**
     * Reads the pager's current item, not currentSelect.
     */
    fun getCurrentPage(): BraneToFragment? {
        val fragment = adapter?.getFragment(binding!!.pageList.currentItem) as? BraneToWrapperFragment
        return fragment?.bookBrowserFragment
    }

    fun getPage(pos: Int): BraneToFragment? {
        val fragment = adapter?.getFragment(pos) as? BraneToWrapperFragment
        return fragment?.bookBrowserFragment
    }

    /**
     * Null when the item is not currently laid out.
     */
    fun getChildRootView(pos: Int): View? {
        return binding?.pageList?.layoutManager?.findViewByPosition(pos)
    }

    fun beforeBackPress(): Boolean {
        return false
    }

    fun getNotShowedMenu(): Boolean = notShowedMenu

    private fun reportPageContent(pos: Int) {
        // Dedup check; a position is recorded only after its fragment exists, so a missing
        // fragment can be reported on a later call.
        if (openedPages.contains(pos)) {
            return // 已打开过该页，避免重复打点
        }

        val fragment = getPage(pos) ?: return

        openedPages.add(pos)

        val extra = JSONObject().apply {
            putIfAbsent("position", "splicing_recommend_book")
        }
        fragment.doTrackEvent("get_bellarix_content", extra)
    }

    /**
     * Points the view model at the page's book and id, overwriting the setting only when the page
     * has one; folded pages get an empty title, and a missing page resets curBook, the title and
     * curBookId to -1.
     */
    private fun updateTitleForPage(position: Int) {
        val relPage = getPage(position)
        if (relPage != null) {
            viewModel?.curBook = relPage.mBook
            viewModel?.curBookId = relPage.argBookId
            relPage.mSetting?.let {
                viewModel?.browserSetting = relPage.mSetting
            }
            if (relPage.isFold) {
                binding?.text?.run {
                    text = ""
                }
            } else {
                binding?.text?.run {
                    text = relPage.mBook?.bookItem?.mName
                }
            }
        } else {
            viewModel?.curBook = null
            binding?.text?.run {
                text = ""
            }
            viewModel?.curBookId = -1
        }
    }

    /**
     * Show builds the overlay once, shows the system bars and fades the top bar out. Any other
     * status hides the overlay (passing whether the status is Hide), hides the bars, fades the top
     * bar back after 200ms and clears menu even if it was already null.
     */
    private fun onMenuStatusChanged(menuStatus: BookBrowserViewModel.MenuStatus) {
        if (menuStatus == BookBrowserViewModel.MenuStatus.Show) {
            if (menu != null) {
                return
            }
            val activity = activity ?: return
            menu = ExposeHelper(activity, getCurrentPage()?.parentFragment ?: activity).apply {
                show()
            }
            ImmersionBar.with(activity)
                .statusBarColor(ColorIds.readerBarColor)
                .statusBarDarkFont(!(viewModel?.isNightMode() == true))
                .navigationBarColor(ColorIds.readerBarColor)
                .navigationBarDarkIcon(false)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .titleBar(binding?.frameLayout)
                .fullScreen(true).init()

            binding?.frameLayout?.alphaAnim(1f, 0f)
        } else {
            menu?.let { currentMenu ->
                currentMenu.hide(menuStatus == BookBrowserViewModel.MenuStatus.Hide)
                activity?.let {
                    ImmersionBar.with(it)
                        .statusBarColor(ColorIds.readerBarColor)
                        .statusBarDarkFont(false)
                        .navigationBarColor(ColorIds.readerBarColor)
                        .navigationBarDarkIcon(false)
                        .hideBar(BarHide.FLAG_HIDE_BAR)
                        .fullScreen(true).init()
                }
            }
            binding?.frameLayout?.let { topBar ->
                topBar.postDelayed({ topBar.alphaAnim(0f, 1f) }, 200)
            }
            menu = null
        }
    }

    companion object

    fun onChapterChange(inParentPos: Int, chapterNameCur: String?) {

    }

    /**
     * Returns 0 when there is no binding.
     */
    fun getCurrentPageIndex(): Int {
        return binding?.pageList?.currentItem ?: 0
    }

    fun setUnFoldPageEnd(unFoldPageEnd: Boolean) {
        this.unFoldPageEnd = unFoldPageEnd
    }

    fun isUnFoldPageEnd(): Boolean {
        return unFoldPageEnd
    }

    fun isFoldStatus(): Boolean {
        // False when there is no current page.
        return getCurrentPage()?.isFold == true
    }

    fun setReportedPageIndex(reportIndex: Int) {
        this.reportedPageIndex = reportIndex
    }

    fun getReportedPageIndex(): Int {
        return reportedPageIndex
    }

    /**
     * With no current page isFoldStatus is false, so touch is re-enabled.
     */
    fun onChildScrollEnd() {
        if (!isFoldStatus()) {
            setUserTouchEnable(true)
        }
    }

    /**
     * Does nothing without a binding.
     */
    fun setUserTouchEnable(enable: Boolean) {
        getViewPageView()?.setUserTouchEnable(enable)
    }

    fun getViewPageView(): PageRecyclerView? {
        return binding?.pageList
    }

    private fun reportLastVisiblePage() {
        val manager = binding?.pageList?.layoutManager as? LinearLayoutManager
        // Falls back to position 0 when the layout manager is not a LinearLayoutManager.
        val position = manager?.findLastVisibleItemPosition() ?: 0
        reportPageContent(position)
    }

    fun getPageSelectCallBack(): PageRecyclerView.OnPageChangeCallback {
        return pageSelectCallBack
    }

    fun getContainerPager(): PageRecyclerView {
        return binding!!.pageList
    }

    fun childDownLoadSuccess() {
        // Applies the same 50dp test as onPageSelected to currentSelect; it can only set
        // unFoldPageEnd, never clear it.
        val fragment = getPage(currentSelect)
        if (fragment != null) {
            val top = fragment.wrapperView?.top ?: 0
            if (!fragment.isFold && top < -50.dpToPx()) {
                unFoldPageEnd = true
                setUserTouchEnable(false)
            }
        }
    }

    fun getBinding(): PageListBinding? {
        return binding
    }

    fun setBinding(binding: PageListBinding?) {
        this.binding = binding
    }

    fun getArgBookDetailData(): BookDetailData? {
        return argBookDetailData
    }

    fun getArgBookId(): Int {
        return argBookId
    }

    /**
     * argBookFilePath and bookItem are lazy, so changing the id after either has been read does
     * not affect them.
     */
    fun setArgBookId(argBookId: Int) {
        this.argBookId = argBookId
    }

    fun getLocalBookDetail(): BookDetailModel? {
        return localBookDetail
    }

    fun getCurrentSelect(): Int {
        return currentSelect
    }

    fun setCurrentSelect(currentSelect: Int) {
        this.currentSelect = currentSelect
    }

    fun setHandledScroll(handledScroll: Boolean) {
        this.handledScroll = handledScroll
    }

    fun isHandledScroll(): Boolean {
        return handledScroll
    }

    fun setNotShowedMenu(notShowedMenu: Boolean) {
        this.notShowedMenu = notShowedMenu
    }

    fun setPageSelectCallBack(pageSelectCallBack: PageRecyclerView.OnPageChangeCallback) {
        this.pageSelectCallBack = pageSelectCallBack
    }
}
