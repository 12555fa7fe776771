/*
 * Shows a book's detail page as a list: a header item built from the BookDetailModel passed in the
 * arguments, followed by author and similar-book recommendation items that the activity-scoped
 * view model's repository loads. onViewCreated reads the arguments and seeds the repository with a
 * single header item. It then starts a background pre-download of the book's files, registers a
 * download listener and asks the repository to load on the IO dispatcher. The read button opens
 * the reader at once when the book file exists or a download has finished. Otherwise it shows a
 * blocking overlay, sets awaitingDownload and lets the listener's onFinish open the reader.
 * pendingExposeRefresh, set on pause or when data binds while the page is not resumed, makes the
 * next resume force every item to be exposed again.
 */
package com.torbedor.readnovel.reader.ui.detail

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import bookservice.BookShelfProvider
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.eva.readUI.ui.detail.AuthorRec
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.eva.readUI.ui.detail.SimilarRec
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.ui.Reader
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import com.torbedor.readnovel.sdk.ext.NetworkType
import com.torbedor.router.api.Router
import com.torbedor.utils.Util
import appcontext.AppContextHolder
import common.ToastUtils
import app.binding2.LoadingBinding
import app.bookdetail2.AuthorRecDelegate
import app.bookdetail2.BookDetailHeaderAdapter
import app.bookdetail2.SimilarRecDelegate
import app.bookdetail.model.DetailBookInfo
import app.bookdetail.model.asDetail
import app.bookdetail.model.TrackableItem
import download.DownloadManager
import download.DownloadListener
import drm.DrmPathHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger
import org.json.JSONObject
import app.reader.browser.ReaderProvider
import app.repository.EmptyListPage
import download.HttpRequestParams
import app.res.ColorIds
import app.res.StringIds
import locale.ResourceStringUtils
import app.config3.NetworkUtils
import app.config3.withDebounceClick
import reader.chapter.PageTrackable
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.bookdetail.BookDetailViewModel2
import com.drakeet.multitype.MultiTypeAdapter
import ui.StatusBarUtils

class BookDetailNewFragment : EmptyListPage<List<TrackableItem>>(), PageTrackable {

    /**
     * The owner is the activity, so this view model is shared with anything else in the activity
     * that asks for it and outlives this fragment's view.
     */
    private val viewModel: BookDetailViewModel2 by viewModels(ownerProducer = { requireActivity() })
    /**
     * Assigned in createContentView, and every other method that touches it assumes that call
     * already ran.
     */
    lateinit var viewBinding: LoadingBinding
    /**
     * Filled from the "detail" argument; its book's download URLs may be filled later by
     * fillMissingDownloadUrls and are read by startPreDownload.
     */
    private var detailModel: BookDetailModel? = null
    private var readDetail: BookDetailData? = null
    /**
     * Set on pause and when data binds while not resumed; cleared by the posted block in onResume
     * or by the first exposure callback.
     */
    private var pendingExposeRefresh = false

    var mSource: String? = null
    /**
     * Only "Book_List" lets the read button start reading; "Book_Dialog" just finishes the page.
     */
    var mFrom = "Book_List"
    private var bookId = 0
    private var bookName: String? = null
    private var braneTo = false
    /**
     * True only while a read-button click waits on a download it started; the listener opens the
     * reader on finish or shows a toast on error and then clears it.
     */
    private var awaitingDownload = false
    /**
     * Lets the read button skip the file-existence check once a chapter download for this book has
     * finished.
     */
    private var downloadDone = false


    override val pageName: String get() = "书籍详情页"

    override val pageType: String get() = "bookdetail"

    companion object Factory {
        /**
         * The bundle keys here must match the ones onViewCreated reads back.
         */
        fun newInstance(
            comeFrom: String,
            source: String?,
            bookId: Int,
            bookName: String?,
            detail: BookDetailModel?,
            readDetail: BookDetailData?
        ): BookDetailNewFragment {
            val fragment = BookDetailNewFragment()
            val bundle = Bundle()
            bundle.putString("from", comeFrom)
            bundle.putString("source", source)
            bundle.putInt("bid", bookId)
            bundle.putString("bname", bookName)
            bundle.putParcelable("detail", detail)
            bundle.putParcelable("read_detail", readDetail)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun hasToolbar() = false

    override fun createContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        // The base content view is nested inside the loading layout's progressContainer, so the
        // overlay and action buttons from LoadingBinding sit around the list.
        val contentView = super.createContentView(inflater, container, savedInstanceState)
        viewBinding = LoadingBinding.inflate(inflater, container, false)
        viewBinding.progressContainer.addView(contentView)
        return viewBinding.root
    }

    override fun onPause() {
        super.onPause()
        pendingExposeRefresh = true
    }

    override fun onResume() {
        super.onResume()

        // Posting defers the work until after the next layout pass, so the exposure check sees
        // measured rows.
        view?.post {
            if (pendingExposeRefresh) {
                pendingExposeRefresh = false

                // 对当前数据中的所有条目强制重新曝光
                val list = getDataResultLiveData().value
                // Only a Success result carries items; any other result leaves nothing to
                // re-expose.
                if (list is LoadResult.Success) {
                    lifecycleScope.launch {
                        for (item in list.data as Iterable<TrackableItem>) {
                            item.forceExpose()
                        }
                    }
                }

                // 再次触发曝光检查
                ExposeHelper.getExposeHelper(refreshList.listLayout)
                    ?.checkExpose(ExposedSource.generateRandomPageResume())
            }
        }

        // Sent on every resume, so coming back from the reader counts as a new page entry.
        mViewTrack.doTrackEvent(PageEvents.getEnterPageEvent("bookdetail"), JSONObject())

        // bookId is 0 when the "bid" argument was absent, because Bundle.getInt defaults to 0; the
        // button then stays clickable.
        if (bookId != 0) {
            val isBookInShelf = BookShelfProvider.insOrNull()?.inShelf(bookId)
            // A null answer, when no shelf provider exists, is treated the same as not in the
            // shelf.
            if (isBookInShelf == true) {
                viewBinding.btnAddShelf.isClickable = false
                viewBinding.btnAddShelf.setBackgroundResource(ReaderDrawableIds.addedToShelfBackground)
            } else {
                viewBinding.btnAddShelf.isClickable = true
                viewBinding.btnAddShelf.setBackgroundResource(ReaderDrawableIds.addToShelfBackground)
            }
        } else {
            viewBinding.btnAddShelf.isClickable = true
            viewBinding.btnAddShelf.setBackgroundResource(ReaderDrawableIds.addToShelfBackground)
        }
    }

    override fun onTrackEvent(
        trackable: Trackable,
        event: String,
        properties: JSONObject?
    ): Boolean {
        // Adds the book fields to every event tracked under this page without overwriting values
        // the caller already set; null properties are passed on unchanged.
        properties?.run {
            putIfAbsent("book_id", "${bookId}")
            putIfAbsent("book_name", bookName)
            putIfAbsent("open_book_type", mSource)
        }
        return super.onTrackEvent(trackable, event, properties)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        arguments?.let { bundle ->
            mSource = bundle.getString("source")
            // toString on a missing value yields the text "null", which matches neither
            // "Book_List" nor "Book_Dialog", so the read button then does nothing.
            mFrom = bundle.getString("from").toString()
            bookId = bundle.getInt("bid")
            bookName = bundle.getString("bname")
            // API 33 added the typed getParcelable; older versions use the untyped overload.
            detailModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("detail", BookDetailModel::class.java)
            } else {
                arguments?.getParcelable("detail")
            }
            readDetail = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.getParcelable("read_detail", BookDetailData::class.java)
            } else {
                arguments?.getParcelable("read_detail")
            }
            braneTo = readDetail?.isBraneTo == true
            // When no model was passed, an empty BookDetailModel is handed over instead.
            updateDetailData(detailModel ?: BookDetailModel())
        }

        // The repository needs the book id before load runs.
        viewModel.repo.setBookId(bookId)
        // 开始预下载书籍
        startPreDownload()
        registerDownloadListener()
        // The result reaches the page through dataResultLiveData and ends in notifyListBindData.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.repo.load(Loadable.From.PAGE_CREATE, savedInstanceState)
        }

        viewBinding.btnAddShelf.withDebounceClick {
            val clickEvent = PageEvents.getClickContentEvent("bookdetail")
            doTrackEvent(clickEvent, JSONObject().apply {
                putIfAbsent("position", "bookshelf")
            })
            doTrackEvent("task_add_to_bookshelf", JSONObject().apply {
                putIfAbsent("book_id", "${bookId}")
                putIfAbsent("book_name", bookName)
                putIfAbsent("is_user_add", true)
            })
            // The button is switched to the added look right away; onResume re-reads the shelf
            // state each time the page returns.
            viewModel.addBook2Shelf(bookId, true, detailModel)
            viewBinding.btnAddShelf.isClickable = false
            viewBinding.btnAddShelf.setBackgroundResource(ReaderDrawableIds.addedToShelfBackground)
        }

        ExposeHelper(refreshList.listLayout)
    }

    /**
     * Wraps the model's book and contents in one DetailBookInfo and publishes it as a Success, so
     * the header can show before the network load; it publishes nothing when the model has no
     * book.
     */
    private fun updateDetailData(detailModel: BookDetailModel) {

        detailModel.let { model ->
            val bookInfo = model.book ?: return@let
            val bookList = ArrayList<DetailBookInfo>()
            val detailBookInfo = DetailBookInfo(bookInfo, model.contents)
            bookList.add(detailBookInfo)
            viewModel.repo.updateLiveData(LoadResult.Success(bookList))
        }

    }

    private fun initViews() {
        // Bottom padding equals the system-bar inset so the bottom buttons stay above the
        // navigation bar; the top is handled by the action container height set below.
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }

        initStateView(viewBinding.layoutContent, viewBinding.progressContainer, true)

        viewBinding.loadingBar.setBallColor(ColorIds.loadingBallFirst, ColorIds.loadingBallSecond)

        viewBinding.contentLayout.visibility = View.VISIBLE

        viewBinding.back.withDebounceClick {
            onBackPressed()
        }

        // The action bar height is the status bar height plus 50 dp, e.g. 72 px plus 150 px at
        // density 3 gives 222 px.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireContext())
        val actionContainerParams = viewBinding.actionContainer.layoutParams as? ConstraintLayout.LayoutParams
        actionContainerParams?.let {
            it.height = statusBarHeight + Util.dipToPixel2(50)
            viewBinding.actionContainer.layoutParams = it
        }


        viewBinding.dividerView.alpha = 0f
        // While item 0 is the first visible row, the divider fades in over its first 50 px of
        // scroll, e.g. a top of -20 gives alpha 0.4; past 50 px the alpha is 1 and the title shows
        // bookName. Once item 0 scrolls off, the last state is kept. The title is cleared only
        // when alpha is exactly 0.
        refreshList.listLayout.viewTreeObserver.addOnScrollChangedListener {
            val firstVisibleItems = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            if (firstVisibleItems == 0) {
                val totalDy = -refreshList.listLayout.getChildAt(0).top
                if (totalDy <= 50) {
                    val alphaValue = totalDy.toFloat() / 50f
                    viewBinding.dividerView.alpha = alphaValue
                    if (alphaValue == 0f) viewBinding.messageView.text = ""
                } else {
                    viewBinding.dividerView.alpha = 1f
                    viewBinding.messageView.text = bookName
                }
            }
        }


        // The one-second debounce keeps a double tap from starting two downloads.
        viewBinding.btnContinueRead.withDebounceClick(1000L) {
            if (mFrom == "Book_List") {
                val clickEvent = PageEvents.getClickContentEvent("bookdetail")
                doTrackEvent(clickEvent, JSONObject().apply {
                    putIfAbsent("position", "read")
                })
                if (!downloadDone && !File(DrmPathHelper.getSerializedEpubBookPathName(bookId)).exists()) {
                    Logger.e("preDownloadBook", "不存在书籍，请求下载")
                    // With no network the page shows a toast and stays as is, without the overlay.
                    if (NetworkUtils.getNetType(requireContext()) == NetworkType.TYPE_UNKNOWN) {
                        ToastUtils.showShort(context?.getString(StringIds.networkUnavailable))
                        return@withDebounceClick
                    }
                    showDownloadProgress()
                    awaitingDownload = true
                    // If either URL is still empty, startPreDownload sees awaitingDownload and
                    // opens the reader at once without downloading.
                    startPreDownload()

                } else {

                    Logger.e(
                        "preDownloadBook",
                        "下载成功或者存在书籍：" + DrmPathHelper.getSerializedEpubBookPathName(bookId)
                    )
                    openBookBrowser()

                }
            }
            // This is a separate check, not an else branch, so any other mFrom value makes the
            // click do nothing here.
            if (mFrom == "Book_Dialog") {
                finish()
            }
        }
    }

    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        // When the adapter is not the expected multi-type kind, only the base setup runs and no
        // delegates are registered.
        val multiAdapter = adapter as? MultiTypeAdapter ?: return
        val headerDelegate = BookDetailHeaderAdapter(
            this,
            ::bookDetailTagClick,
            ::onContentClick,
            ::viewExposedListener,
            StatusBarUtils.getStatusBarHeight(requireContext())
        )
        // Each item class maps to its own delegate, so the item list from the repository decides
        // which row layout is used.
        multiAdapter.register(DetailBookInfo::class.java, headerDelegate)
        multiAdapter.register(
            AuthorRec::class.java,
            AuthorRecDelegate(::onSellAllClickListener, ::onBookClickListener, ::viewExposedListener)
        )
        multiAdapter.register(
            SimilarRec::class.java,
            SimilarRecDelegate(::onBookClickListener, ::viewExposedListener)
        )
    }


    /**
     * The base page observes this LiveData and routes results to the state callbacks and
     * notifyListBindData.
     */
    override fun getDataResultLiveData(): LiveData<LoadResult?> {
        return viewModel.repo.dataResultLiveData
    }

    /**
     * All four state callbacks show the content rather than separate loading, empty or retry
     * views, so the header stays visible; the overlay is the only progress indicator.
     */
    override fun showStateViewLoading() {
        stateView?.let {
            it.showContent()
        }
        getContentLayout()?.visibility = View.VISIBLE

    }

    override fun showStateViewEmpty() {
        stateView?.let {
            it.showContent()
        }
        getContentLayout()?.visibility = View.VISIBLE
        // An empty result is reported as a load failure, and any overlay shown by a retry is
        // removed.
        ToastUtils.showShort(context?.getString(StringIds.loadFailed))
        hideDownloadProgress()
    }

    override fun showStateViewContent() {
        stateView?.let {
            it.showContent()
        }
        getContentLayout()?.visibility = View.VISIBLE
        hideDownloadProgress()
    }

    override fun showStateViewRetry() {
        stateView?.let {
            it.showContent()
        }
        getContentLayout()?.visibility = View.VISIBLE
        hideDownloadProgress()
    }

    override fun stateViewOnRetryClick() {
        super.stateViewOnRetryClick()
        // The overlay stays up until the next state callback hides it.
        showDownloadProgress()
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.repo.load(Loadable.From.BTN_CLICK)
        }
    }

    override suspend fun notifyListBindData(data: List<TrackableItem>) {
        val multiAdapter = adapter as? MultiTypeAdapter ?: return

        // 检查页面是否可见，如果不可见则标记待刷新，但依然继续更新数据
        if (!isResumed) {
            // Data still binds while hidden; the flag makes the next onResume force re-exposure of
            // the new items.
            pendingExposeRefresh = true
        }

        // Runs before binding, so download URLs from the loaded header are ready for the next read
        // click.
        fillMissingDownloadUrls(data)

        multiAdapter.items = data

        // 总是通知数据更新，让 RecyclerView 更新 UI
        multiAdapter.notifyDataSetChanged()
    }

    /**
     * The overlay and the disabled buttons block further input until hideDownloadProgress runs.
     */
    private fun showDownloadProgress() {
        viewBinding.overlayLayout.visibility = View.VISIBLE
        viewBinding.btnAddShelf.isEnabled = false
        viewBinding.btnContinueRead.isEnabled = false
    }

    private fun startPreDownload() {
        val resDownUrl = detailModel?.book?.resDownUrl
        val chapDownUrl = detailModel?.book?.chapDownUrl
        // Both URLs are needed to download; if either is missing and a read click is waiting, the
        // reader opens straight away.
        if (resDownUrl.isNullOrEmpty() || chapDownUrl.isNullOrEmpty()) {
            Logger.e("preDownloadBook", "resUr--" + resDownUrl + "--chapUrl-" + chapDownUrl)
            if (awaitingDownload) {
                hideDownloadProgress()
                openBookBrowser()
                awaitingDownload = false
            }
        } else {
            // The id comes from the model's book and falls back to 0 when there is none.
            val detailBookId = detailModel?.book?.id ?: 0
            Reader.preDownloadBook(detailBookId, 1, resDownUrl, chapDownUrl)
        }
    }

    private fun fillMissingDownloadUrls(data: List<TrackableItem>) {
        // Only a DetailBookInfo in the first slot carries the book's download URLs.
        if (data.isEmpty() || data[0] !is DetailBookInfo) {
            return
        }
        val bookInfo = (data[0] as DetailBookInfo).book ?: return
        // Only empty fields are filled, so URLs from the passed-in model win; with no model or
        // book, the loaded book becomes the model.
        if (detailModel?.book == null) {
            detailModel = BookDetailModel(bookInfo)
        }
        if (detailModel?.book?.resDownUrl.isNullOrEmpty()) {
            detailModel?.book?.resDownUrl = bookInfo.phonePreLoadingFile
        }
        if (detailModel?.book?.chapDownUrl.isNullOrEmpty()) {
            detailModel?.book?.chapDownUrl = bookInfo.firstChapterUrl
        }
    }

    private fun registerDownloadListener() {
        DownloadManager.addChapDownListener(this, object : DownloadListener() {
            override fun onStart(params: HttpRequestParams?) {
                super.onStart(params)
                Logger.e("preDownloadBook", "开始下载")

            }

            override fun onFinish(params: HttpRequestParams?) {
                Logger.e("preDownloadBook", "下载成功")
                // downloadDone is set only when the finished request carries this page's book id.
                if (params != null && params.bookId == bookId) {
                    downloadDone = true
                }
                if (awaitingDownload && downloadDone) {
                    hideDownloadProgress()
                    openBookBrowser()
                    // Cleared after opening, so a later finish does not open the reader a second
                    // time.
                    awaitingDownload = false
                }
            }

            override fun onError(
                reason: TaskFailReason?,
                params: HttpRequestParams?
            ) {
                if (params != null && params.bookId != bookId) return
                Logger.e("preDownloadBook", "下载失败")
                // An error for this book clears downloadDone and hides the overlay; the toast
                // appears only for a waiting read click.
                downloadDone = false
                hideDownloadProgress()
                if (awaitingDownload) {
                    ToastUtils.showShort(context?.getString(StringIds.loadFailed))
                    awaitingDownload = false
                }
            }
        }, false)
    }

    private fun openBookBrowser() {
        ReaderProvider.insOrNull()?.gotoBookBrowser(
            bookId,
            mSource ?: "book_detail",
            readDetail,
            null,
            {},
            braneTo
        )
    }

    private fun hideDownloadProgress() {
        viewBinding.overlayLayout.visibility = View.GONE
        viewBinding.btnAddShelf.isEnabled = true
        viewBinding.btnContinueRead.isEnabled = true
    }

    /**
     * 曝光监听
     */
    internal fun viewExposedListener(v: View, exposedSource: ExposedSource) {
        // Exposures are dropped while not resumed; onResume replays them through forceExpose and
        // checkExpose.
        if (!isResumed) {
            return
        }
        // Once any exposure arrives, the forced replay in a pending onResume post is skipped.
        if (pendingExposeRefresh) {
            pendingExposeRefresh = false
        }
        val expose = ExposeHelper.getExpose(refreshList.listLayout)

        val listRect = expose.locationRect
        // Moving the top edge down by the list's top padding keeps rows that sit only inside that
        // padding from counting.
        listRect.top += refreshList.listLayout.paddingTop

        val rowExpose = ExposeHelper.getExpose(v)

        rowExpose.updateExposeRectIfDirty()
        val visibleRect: Rect = rowExpose.visibleRect

        // A zero width or height means the row is not laid out or fully clipped, so no exposure is
        // reported.
        if (visibleRect.width() == 0 || visibleRect.height() == 0) {
            Logger.d("BookDetailFragment", "View 未测量完成，不产生曝光")
            return
        }
        // E.g. a list rect of top 200 and bottom 1800 and a row rect of top 1700 and bottom 1900
        // overlap, so the row counts; a row rect of top 1850 and bottom 2000 does not.
        val isIntersects = Rect.intersects(listRect, visibleRect)

        if (!isIntersects) {
            return
        }

        viewModel.onViewExposed(v, exposedSource, bookId)
    }

    /**
     * 点击分类 标签
     */
    internal fun bookDetailTagClick(v: View, detail: DetailBookInfo, tag: String) {

        val clickEvent = PageEvents.getClickContentEvent("bookdetail")
        v.doTrackEvent(clickEvent, JSONObject().apply {
            putIfAbsent("position", "BookDetailFragment")
            putIfAbsent("content", tag)
        })
        // The cast needs the fragment to be attached to an Activity.
        val activity = context as Activity
        Router.getInstance().build("/main/book_store/book_tag")
            .withString("param_tag_id", tag)
            .navigation(activity)
    }

    /**
     * 点击书籍
     */
    internal fun onBookClickListener(v: View, detail: DetailRecBookInfo, tag: String) {
        val clickEvent = PageEvents.getClickContentEvent("bookdetail")
        v.doTrackEvent(clickEvent, JSONObject().apply {
            putIfAbsent("position", "book")
            putIfAbsent("from_book_id", "${bookId}")
        })

        // Without a reader provider, the click is only tracked.
        val reader = ReaderProvider.insOrNull() ?: return
        val bundle = Bundle()
        val resDownUrl = detail.resDownUrl
        val chapterDownloadUrl = detail.chapDownUrl
        // The recommended book is pre-downloaded only when both URLs are non-blank, and only then
        // are the URLs added to the bundle.
        if (!resDownUrl.isNullOrBlank() && !chapterDownloadUrl.isNullOrBlank()) {
            reader.preDownloadBook(detail.id, 1, detail.resDownUrl, detail.chapDownUrl)
            bundle.putString("book_res_down_url", detail.resDownUrl)
            bundle.putString("book_chap_Down_url", detail.chapDownUrl)
        }

        // The bundle is always passed, empty when either URL was blank.
        reader.gotoBookDetail(detail.id, tag, detail.asDetail(), bundle)

    }

    /**
     * content 点击
     */
    internal fun onContentClick() {
        // Opens the reader directly, with no file or download check.
        openBookBrowser()
    }

    /**
     * 点击本书全部作品
     */
    internal fun onSellAllClickListener(v: View, otherInfo: AuthorRec) {
        val clickEvent = PageEvents.getClickContentEvent("bookdetail")
        v.doTrackEvent(clickEvent, JSONObject().apply {
            putIfAbsent("position", "other_work_more")
            putIfAbsent("from_book_id", "${bookId}")
        })
        // The page title is a localized string looked up from the application context; the author
        // id comes from the clicked recommendation.
        Router.getInstance().build("/main/reader/book_author")
            .withString(
                "param_title",
                ResourceStringUtils.getMultiString(AppContextHolder.getContext(), StringIds.authorWorks)
            )
            .withString("author_id", otherInfo.authorId)
            .navigation(activity)

    }

}
