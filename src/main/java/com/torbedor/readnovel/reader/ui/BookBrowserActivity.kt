/*
 * Hosts the reader screen. It reads the book id, chapter, source, deep link and parcelled detail
 * from the launching intent, works out a local file path and an opening position, and either opens
 * the file or asks BookBrowserViewModel to download it. onCreate builds the root frame, observes
 * bookStatus to switch between loading, retry and content, and then calls requestDataAndOpenBook.
 * That method seeds the detail and calls tryOpenBook. A successful open swaps a fresh
 * BookBrowserFragment in under the tag BB_F. On destroy the screen reports the quit event, may
 * queue exit dialogs on the new top activity, and for most sources tidies the shelf entry.
 */
package com.torbedor.readnovel.reader.ui

import constants.BookConstants
import common.ActivityStack
import appcontext.AppContextHolder
import files.FileUtil
import common.ToastUtils
import drm.DrmPathHelper
import api.SettingsProvider
import app.binding2.CatchExceptionFrameBinding
import app.config3.AppConfig
import app.config3.fastUpdateValue
import app.config3.withDebounceClick
import app.reader.browser.ReaderProvider
import app.res.ColorIds
import app.res.StringIds
import res.ViewIds
import app.tech.book.EnterBookTechEvent
import app.tech.book.OpenBookResultTechEvent
import analytics.TraceEvent.Companion.report
import analytics2.DeepLinkNotValidEvent
import bookservice.BookShelfProvider
import model.BookItem
import reader.dialog.DialogManagerProvider
import reader.dialog.DialogTask
import reader.dialog.PayDetainmentPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.BaseActivity
import com.torbedor.component.reader.util.SPUtil
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.BookBrowserViewModel.BookStatus
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.eva.readUI.ui.detail.BookAuthor
import com.torbedor.eva.readUI.ui.detail.BookCovers
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.router.api.Router
import review.dialog.ReviewDialogController
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import java.io.File

/**
 * 阅读页面
 *
 * 负责管理阅读页生命周期和开书流程
 */
class BookBrowserActivity : BaseActivity() {

    /**
     * Intent extra keys. BID, CID, SOURCE, DETAIL and EVENT_OPEN_CID are public constants that
     * other callers can use to build the intent, while the file path and download URL keys stay
     * private to this class.
     */
    companion object {

        /**
         * The same literal is used as the log tag inside OpenFailRetryAction.
         */
        private const val TAG = "BB_A"

        // 阅读页面参数相关 key
        const val BID = "bid"
        const val BNAME = "bname"
        const val CID = "cid"
        const val SOURCE = "source"
        const val DETAIL = "detail"
        const val EVENT_OPEN_CID = "event_open_cid"

        // 特殊页面参数的 key，仅供内部使用
        private const val EXT_BOOK_PATH = "book_path"
        private const val EXT_BOOK_RES_URL = "book_res_down_url"
        private const val EXT_BOOK_CHAP_URL = "book_chap_Down_url"
    }

    /**
     * 书籍 id
     */
    internal val argBookId by lazy {
        // Accepts the id as either a String or an Int extra. A non-numeric string, any other type
        // or a missing extra all give 0, so "123" gives 123 and "abc" gives 0. A value of 0 makes
        // argBookFilePath use the explicit path extra instead of an id-derived one.
        when (val bid = intent.extras?.get(BID)) {
            is String -> bid.toIntOrNull() ?: 0
            is Int -> bid
            else -> 0
        }
    }

    /**
     * 书籍来源
     */
    internal val argSource by lazy {
        // Empty when absent or not a String; onDestroy treats an empty source as a reason to skip
        // the shelf update.
        intent.extras?.get(SOURCE) as? String ?: ""
    }

    /**
     * 跳转深链时的深链的完整路径
     */
    internal val argDeepLink by lazy {
        // Null when absent; isFromDeepLink only tests this for being non-empty.
        intent.extras?.get("origin_deeplink") as? String ?: null
    }

    /**
     * 跳转到阅读页的深链来源
     */
    internal val argDeepLinkSource by lazy {
        intent?.extras?.get("deeplink_source") as? String ?: null
    }

    /**
     * 书籍文件路径
     */
    internal val argBookFilePath by lazy {
        // With no book id the caller must supply the file path in the intent. With an id the path
        // is always derived from that id, and any passed path is ignored.
        if (argBookId == 0) {
            intent.extras?.get(EXT_BOOK_PATH) as? String ?: ""
        } else {
            DrmPathHelper.getSerializedEpubBookPathName(argBookId)
        }
    }

    /**
     * 书籍资源下载地址
     */
    internal val argResDownUrl by lazy {
        // Null unless supplied; passed unchanged to downloadBook on the first download and on
        // every retry.
        intent.extras?.get(EXT_BOOK_RES_URL) as? String
    }

    /**
     * 章节下载地址
     */
    internal val argChapDownUrl by lazy {
        intent.extras?.get(EXT_BOOK_CHAP_URL) as? String
    }

    /**
     * 书籍详情信息
     */
    private val argBookDetailData: BookDetailData? by lazy {
        // Android 13 (TIRAMISU) added the class-typed getParcelableExtra; older versions use the
        // untyped generic form. The result is null when no detail was passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(DETAIL, BookDetailData::class.java)
        } else {
            intent.getParcelableExtra<BookDetailData>(DETAIL)
        }
    }

    /**
     * 传进来的章节
     */
    internal val argChapId by lazy {
        // Unlike argBookId, an unparsable or absent chapter id stays null rather than becoming 0,
        // so later code can tell "not given" apart from a given 0.
        when (val cid = intent.extras?.get(CID)) {
            is String -> cid.toIntOrNull()
            is Int -> cid
            else -> null
        }
    }

    /**
     * 开书位置
     * 1. 有传进来的章节 id 以传入的为准
     * 2. 本地存在章节进度在以本地为准
     * 3. 没有传入且本地没有进度从头开始阅读
     */
    private val openPosition by lazy {
        // Chapter ids of 0 or below count as not given. For example, cid "5" builds a position at
        // chapter 5 with offset 0, while cid "0" falls through to the saved shelf position or,
        // when there is none, to a position at chapter 0.
        if (argChapId != null && argChapId!! > 0) {
            core.createPosition(argChapId!!, 0, false)
        } else {
            val localPos = localBookItem?.readPosition ?: ""
            if (localPos.isNotEmpty()) localPos else core.createPosition(0, 0, false)
        }
    }

    /**
     * Null when the shelf provider is unavailable or has no entry for argBookId.
     */
    private val localBookItem: BookItem? by lazy {
        BookShelfProvider.insOrNull()?.getBookItem(argBookId)
    }

    private val localBookDetail: BookDetailModel? by lazy {
        // The detail is built in two passes: fields from the parcelled BookDetailData come first,
        // then blanks are filled from the local shelf item.
        val bookInfo = BookInfo().run {
            val remoteBookDetail = argBookDetailData
            if (remoteBookDetail != null) {
                copy(
                    id = remoteBookDetail.id,
                    name = remoteBookDetail.name,
                    covers = BookCovers(remoteBookDetail.cover),
                    desc = remoteBookDetail.desc,
                    authorList = if (remoteBookDetail.author.isNullOrBlank()) {
                        emptyList()
                    } else {
                        // A single author entry is created with -1 and 10 as its first and third
                        // arguments, the same shape the shelf fallback below uses.
                        listOf(BookAuthor(-1, remoteBookDetail.author ?: "", 10))
                    },
                    tags = remoteBookDetail.tags,
                    score = remoteBookDetail.score,
                    words = remoteBookDetail.words,
                    chapterCount = remoteBookDetail.chapterCount,
                    completeState = remoteBookDetail.completeState,
                    isVip = if (remoteBookDetail.isVip) 1 else 0,
                    isFree = if (remoteBookDetail.isFree) 1 else 0
                )
            } else {
                this
            }
        }.run {
            // Shelf data only fills gaps; without a positive id and a shelf item, the result of
            // the first pass stands unchanged.
            if (argBookId <= 0 || localBookItem == null) return@run this
            val bookItem = localBookItem
            var newBookInfo = this
            // Each field is replaced only when it is still empty after the first pass, so
            // passed-in detail always wins over shelf data; a chapterCount of 0 counts as empty.
            if (newBookInfo.name.isNullOrBlank()) {
                newBookInfo = newBookInfo.copy(name = bookItem?.name)
            }
            bookItem?.run {
                if (newBookInfo.cover.isNullOrBlank()) {
                    newBookInfo = newBookInfo.copy(covers = BookCovers(coverUrl))
                }
                if (newBookInfo.author?.name.isNullOrBlank()) {
                    newBookInfo = newBookInfo.copy(authorList = if (author.isBlank()) {
                        emptyList()
                    } else {
                        listOf(BookAuthor(-1, author, 10))
                    })
                }
                if (newBookInfo.chapterCount == 0) {
                    newBookInfo = newBookInfo.copy(chapterCount = chapCount)
                }
            }
            newBookInfo
        }
        // If neither source set anything, the result equals a default BookInfo and null is
        // returned, so requestDataAndOpenBook pushes nothing to the view model.
        if (bookInfo == BookInfo()) null else BookDetailModel(bookInfo)
    }

    /**
     * 阅读页面的 Fragment
     */
    private var bookBrowserFragment: BookBrowserFragment? = null

    /**
     * 阅读页的 ViewModel
     */
    internal var viewModel: BookBrowserViewModel? = null

    /**
     * 阅读页的根 View
     */
    internal var contentViewBinding: CatchExceptionFrameBinding? = null

    /**
     * 是否进入了阅读器，控制 onDestroy 的行为
     */
    private var isInReader = false

    /**
     * 引导 View
     */
    private var guideLayout: View? = null

    /**
     * 引导页 StubView
     */
    private var guideStub: ViewStub? = null

    /**
     * 注册返回拦截
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        // The fragment gets first refusal: if beforeBackPress returns true, the press is consumed.
        // Otherwise the callback disables itself before calling onBackPressed, so the dispatcher
        // skips it and performs the default back action instead of looping back into this handler.
        override fun handleOnBackPressed() {
            bookBrowserFragment?.run {
                if (beforeBackPress()) return@handleOnBackPressed
            }
            // 最终只执行系统返回
            isEnabled = false
            onBackPressed()
        }
    }

    /**
     * 隐藏引导页
     */
    private fun hideGuide() {
        guideLayout?.visibility = View.GONE
    }

    /**
     * 通过深链唤起阅读页面
     */
    private fun isFromDeepLink(): Boolean {
        return !argDeepLink.isNullOrEmpty()
    }

    /**
     * 打开书籍的主要流程，进入阅读器页面
     *
     * @param bookPath 书籍文件路径
     */
    private fun openBook(bookPath: String) {
        Logger.i(TAG, "进入开书流程，当前的书籍路径为 ：$bookPath，开书位置：$openPosition")
        // Runs in lifecycleScope, so it is cancelled with the activity; the shelf path update
        // finishes before the fragment transaction starts.
        lifecycleScope.launch {
            // 当前打开的是有 bid 的书且 bid 是合法的，需要更新数据库
            if (argBookId > 0) {
                // Stores the opened path as the shelf entry's filePath.
                BookShelfProvider.insOrNull()?.updateBookItem(argBookId, false) { editor ->
                    editor.filePath = bookPath
                }
                Logger.i(TAG, "更新书籍路径信息，保存到数据库中")
            }
            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            // A fragment already tagged BB_F is removed in the same transaction, so repeated opens
            // leave a single reader fragment.
            val prevFragment = fragmentManager.findFragmentByTag("BB_F")
            if (prevFragment != null) {
                fragmentTransaction.remove(prevFragment)
                Logger.e(TAG, "当前已经存在 BB_F，移除后添加新的")
            }
            Logger.e(TAG, "添加 BB_F 到 $this")
            bookBrowserFragment = BookBrowserFragment()
            val openArgs = Bundle()
            openArgs.putString(BookConstants.BOOK_PATH, bookPath)
            openArgs.putInt(BookConstants.BOOK_ID, argBookId)
            // openPosition is lazy and was already fixed by its first access in the log line
            // above, so every open in this activity's life uses the same position.
            openArgs.putString(BookConstants.OPEN_POSITION, openPosition)
            openArgs.putString("origin_deeplink", argDeepLink)
            openArgs.putString("deeplink_source", argDeepLinkSource)
            // Added only when a chapter id was parsed; a passed 0 or negative id is still
            // forwarded here even though openPosition ignored it.
            argChapId?.let {
                openArgs.putInt(EVENT_OPEN_CID, argChapId!!)
            }
            openArgs.putString(SOURCE, argSource)
            bookBrowserFragment?.arguments = openArgs
            fragmentTransaction.replace(ViewIds.fragmentContainer, bookBrowserFragment!!, "BB_F")
            // commitAllowingStateLoss lets the swap go through even if the coroutine resumes after
            // the activity's state was saved.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.run {
            Logger.i(TAG, "进入阅读页面，当前页面 intent ：${intent.toURI()}")
            // A continue action only routes to the home screen. MainActivity is started with the
            // book id and the bookstore tab when it is not in the stack, and this activity then
            // finishes and returns before the setup below.
            if (action == "action_button_continue") {
                try {
                    // 首页不在页面栈中时，打开首页
                    if (ActivityStack.getInstance().getActivityByName("MainActivity") == null) {
                        val mainIntent = Intent(this@BookBrowserActivity, MainActivity::class.java)
                        mainIntent.putExtra("intent_from", "intent_from_local_push")
                        mainIntent.putExtra("home_tab_type", "bookstore")
                        // The book id comes from the String extra "book_id", not from BID.
                        mainIntent.putExtra("book_id", getStringExtra("book_id"))
                        startActivity(mainIntent)
                    }
                    finish()
                    return
                } catch (e: Exception) {
                    Logger.e(TAG, "action button action exception: ${e.message}")
                }
            }
        }
        // The root binding is kept in contentViewBinding so that OpenFailRetryAction and showGuide
        // can reach its overlay and stub views.
        CatchExceptionFrameBinding.inflate(LayoutInflater.from(this)).run {
            initStateView(contentFrame)
            setContentView(errorFrame)
            contentViewBinding = this
        }
        traceOpenBookTechEvent()
        // The view model is scoped to this activity and built with the application context from
        // AppContextHolder.
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(AppContextHolder.getContext())).get(BookBrowserViewModel::class.java)
        // 监听 ViewModel 中的书籍数据变化
        viewModel?.run {
            bookItemLiveData = BookShelfProvider.insOrNull()?.queryBookItemLiveDataByPath(argBookFilePath)
            // bookStatus drives the screen. Downloading and Opening show loading, DownloadSuccess
            // tries to open again, either failure shows retry, and OpenSuccess shows content; all
            // other statuses are ignored.
            bookStatus.observe(activity@ this@BookBrowserActivity) {
                Logger.i(TAG, "书籍状态发生变化 最新状态为 ：$it")
                when (it) {
                    BookStatus.Downloading, BookStatus.Opening -> {
                        mStateView?.showLoading(
                            ColorIds.loadingContentBackground,
                            ColorIds.loadingBackground,
                        )
                    }
                    BookStatus.DownloadSuccess -> {
                        // After a download the open is tried again. If the file is still missing,
                        // OpenFailRetryAction reports the failure and arms the retry button rather
                        // than downloading again on its own.
                        tryOpenBook(OpenFailRetryAction(activity@ this@BookBrowserActivity))
                    }
                    BookStatus.DownloadFail -> {
                        showStateViewRetry()
                        report(
                            OpenBookResultTechEvent(
                                source = argSource,
                                deepLinkSource = argDeepLinkSource,
                                bid = argBookId.toString(),
                                deepLink = argDeepLink,
                                result = "failed",
                                reason = "download failed",
                            )
                        )
                        contentViewBinding?.overlayFrame?.visibility = View.VISIBLE
                        mStateView?.setOnRetryClickListener {
                            val curStatus = viewModel?.bookStatus?.value
                            Logger.d(TAG, "异常页面，用户点击按钮，当前的书籍状态为：${curStatus}")
                            // Retry re-runs the download. When openBookDownloadSwitch is not true,
                            // which includes settings being unavailable, the requested chapter is
                            // passed (0 if none). When the switch is true, chapter 0 is always
                            // used.
                            viewModel?.downloadBook(
                                bookId = argBookId,
                                bookFilePath = argBookFilePath,
                                orderID = if (SettingsProvider.instOrNull()?.openBookDownloadSwitch != true) argChapId ?: 0 else 0,
                                lifecycleOwner = activity@ this@BookBrowserActivity,
                                preResUrl = argResDownUrl,
                                chapUrl = argChapDownUrl
                            )
                        }
                    }
                    BookStatus.OpenSuccess -> {
                        showStateViewContent()
                        // 阅读中心点击引导
                        if (!SPUtil.getBoolean("guide_read_center_click", false)) {
                            viewModel?.menuStatus?.fastUpdateValue(BookBrowserViewModel.MenuStatus.Show)
                            showGuide()
                        }
                    }

                    // 开书失败，展示重试页面
                    BookStatus.OpenFail -> {
                        showStateViewRetry()
                    }
                    else -> {
                    }
                }
            }
        }

        // The frame takes the current theme's background colour, or the default theme's colour
        // when the view model has none yet.
        val readViewBg = viewModel?.browserSettingTheme?.value ?: ReadTheme.DEF_THEME.theme
        contentViewBinding?.errorFrame?.setBackgroundDrawable(ColorDrawable(readViewBg.bgColor))

        contentViewBinding?.errorImage?.withDebounceClick {
            finish()
        }

        // The reader runs full screen with the system bars hidden.
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.systemBarColor)
            .statusBarDarkFont(true)
            .navigationBarColor(ColorIds.systemBarColor)
            .navigationBarDarkIcon(true)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .fullScreen(true)
            .init()

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        // viewModel must already exist at this point, because every step of the open flow goes
        // through viewModel?. and would otherwise do nothing.
        requestDataAndOpenBook()
    }

    /**
     * 添加引导层到阅读器中
     */
    private fun showGuide() {
        // ViewStub.inflate throws when the stub has already been inflated; the persisted flag
        // checked in the OpenSuccess branch keeps this to a single call.
        SPUtil.setBoolean("guide_read_center_click", true)
        guideStub = contentViewBinding?.stubView
        guideLayout = guideStub?.inflate()
        guideStub?.visibility = View.VISIBLE
        guideLayout?.visibility = View.VISIBLE
        guideLayout?.withDebounceClick {
            hideGuide()
        }
    }

    private fun traceOpenBookTechEvent() {
        // Always reports the entry, and also flags a deep link that arrived without a usable book
        // id, meaning argBookId resolved to 0.
        report(
            EnterBookTechEvent(
                source = argSource,
                deepLinkSource = argDeepLinkSource,
                bid = argBookId.toString(),
                deepLink = argDeepLink,
            )
        )
        if (isFromDeepLink() && argBookId == 0) {
            report(
                DeepLinkNotValidEvent(
                    position = argDeepLinkSource,
                    link = argDeepLink,
                    reason = "bid empty",
                )
            )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // When an intent for a different book reaches this instance, the screen finishes and a
            // fresh one is opened through ReaderProvider instead of reloading in place. BID is
            // read as a numeric String or an Int, as in argBookId; anything else is 0.
            val newBookId = when (val bid = it.extras?.get(BID)) {
                is String -> bid.toIntOrNull() ?: 0
                is Int -> bid
                else -> 0
            }
            // 相同的书没有必要重开
            if (newBookId == argBookId) {
                return
            }
            val source = intent?.extras?.get(SOURCE) as? String ?: ""
            val detailData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent?.getParcelableExtra(DETAIL, BookDetailData::class.java)
            } else {
                intent?.getParcelableExtra<BookDetailData>(DETAIL)
            }
            // Set before finish so that onDestroy skips the exit dialogs.
            isInReader = true
            finish()
            ReaderProvider.insOrNull()?.gotoBookBrowser(newBookId, source, detailData)
        }
    }

    /**
     * 关联书架数据，请求书籍详情并尝试开书
     */
    private fun requestDataAndOpenBook() {
        // 关联书架数据
        viewModel?.bookItemLiveData = BookShelfProvider.insOrNull()?.queryBookItemLiveDataByPath(argBookFilePath)
        // 先展示本地缓存书籍详情
        localBookDetail?.run {
            // Cached detail is shown at once, before the remote request runs.
            viewModel?.bookDetail?.value = this
        }
        // 首次启动且账号名称为空时，等账号名称可用后再请求书籍详情
        if (AppConfig.isFirstLaunch && TextUtils.isEmpty(account().name)) {
            // The observer removes itself after the first non-empty name, so the detail is
            // requested only once; empty emissions are ignored.
            account().liveName.observe(this, object : Observer<String> {
                override fun onChanged(s: String) {
                    if (!TextUtils.isEmpty(s)) {
                        viewModel?.requestBookDetailIfNeed(this@BookBrowserActivity.argBookId, true)
                        account().liveName.removeObserver(this)
                    }
                }
            })
        } else {
            // 直接请求书籍详情
            viewModel?.requestBookDetailIfNeed(argBookId, true)
        }
        Logger.d(TAG, "阅读页创建，尝试开书流程")
        // The fallback downloads only for a positive id, and always with chapter 0. With id 0 and
        // a missing file, nothing further happens here.
        tryOpenBook {
            if (argBookId > 0) {
                Logger.d(TAG, "书籍文件不存在，将执行书籍下载流程，书籍 id ：$argBookId，书籍的下载地址为：$argBookFilePath")
                viewModel?.downloadBook(argBookId, argBookFilePath, 0, activity@ this@BookBrowserActivity, argResDownUrl, argChapDownUrl)
            }
        }
    }

    /**
     * 尝试开书
     *
     * @param block 书籍文件不存在时执行
     */
    private fun tryOpenBook(block: () -> Unit) {
        Logger.i(TAG, "进入尝试开书流程，当前的 bid ：${argBookId}")
        // bid 非法，提示用户并关闭页面
        if (argBookId < 0) {
            Logger.e(TAG, "开书失败，书籍 id 小于 0 ，将弹出 Toast 提示用户并关闭阅读页面")
            ToastUtils.centerShow(getString(StringIds.openBookFailedTip))
            finish()
            return
        }

        when {
            // When the file exists, viewModel.openBook is handed a callback that adds the fragment
            // for the same path.
            FileUtil.isExist(argBookFilePath) -> {
                // 打开已经下载的书籍
                Logger.i(TAG, "书籍文件存在，直接打开阅读页面，文件为：$argBookFilePath")
                viewModel?.openBook {
                    openBook(argBookFilePath)
                }
            }

            else -> {
                Logger.e(TAG, "书籍文件不存在，执行异常流程")
                // block decides what a missing file means: a first download when called from
                // requestDataAndOpenBook, or OpenFailRetryAction after a download.
                block()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every touch-down re-enables menu display in the view model before the event reaches any
        // view.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            viewModel?.enableShowMenu = true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        // The quit event fires only if a fragment was added during this activity's life.
        reportQuitBookEvent()
        super.onDestroy()
        // 未重新打开阅读页时，在栈顶页面上展示退出弹窗
        if (!isInReader) {
            val vm = viewModel
            var readTime = vm?.getReadTime() ?: 0L
            // Exit dialogs go to whatever FragmentActivity is now on top of ActivityStack; if
            // there is none, none are shown. The when picks at most one branch: pay detainment
            // (recharge not successful on an HTML fee page), else the notification dialog, else
            // review. Once the first condition matches, later branches are skipped even if that
            // branch adds nothing.
            ActivityStack.getInstance().topActivity?.let {
                if (it is FragmentActivity) {
                    val dialogList = mutableListOf<DialogTask>()
                    when {
                        vm?.rechargeSuccess == false && vm?.isHtmlFeePageCur == true -> {
                            if (vm?.canShowPayDetainmentDialog("pay_detainment_dialog_out_read") == true) {
                                vm?.outReadDetainment?.run {
                                    PayDetainmentPresenter(it.supportFragmentManager).apply {
                                        setParams(this@run)
                                        dialogList.add(this)
                                    }
                                    vm?.onPayDetainmentDialogShown("pay_detainment_dialog_out_read")
                                }
                            }
                        }
                        // 阅读超过 15min，且书籍未读完，显示通知权限弹窗
                        readTime >= 30 * 30 * 1000L && vm?.isComplete() == false -> {
                            (Router.getInstance().getProvider("/main/push/notification_permission_dialog_task") as? DialogTask)?.run {
                                // Added only when the router returns a provider for that path that
                                // is also a DialogTask.
                                dialogList.add(this)
                            }
                        }
                        // 提示好评弹窗
                        vm?.canShowReview() == true -> {
                            dialogList.add(ReviewDialogController())
                        }
                    }
                    if (dialogList.isNotEmpty()) {
                        DialogManagerProvider.instOrNull()?.showDialog(it, dialogList)
                    }
                }
            }
        }

        // Skipped for an empty source or a book_detail source. Otherwise shelf upkeep runs on an
        // IO coroutine that is not tied to this activity, so it keeps running after destruction.
        if (argSource.isNotEmpty() && argSource != "book_detail" && argBookId > 0) {
            CoroutineScope(Dispatchers.IO).launch {
                updateBookItem(argBookId)
            }
        }
    }

    /**
     * 1.如果是没加入书架的图书，则需要删除缓存文件
     * 2.如果是已加入书架，则需要更新到首位
     *
     * @param pBid 书籍 id
     */
    private suspend fun updateBookItem(pBid: Int) {
        // Does nothing when the shelf provider or the entry is missing.
        val bookShelfProvider = BookShelfProvider.insOrNull() ?: return
        val bookItem = bookShelfProvider.getBookItem(pBid) ?: return
        if (!bookItem.inShelf) {
            val dirPath = DrmPathHelper.getSerializedEpubBookDir(pBid)
            FileUtil.deleteDirectorySafe(File(dirPath))
        } else {
            bookItem.moveShelfTop()
        }
    }

    /**
     * 上报退出阅读事件
     */
    private fun reportQuitBookEvent() {
        bookBrowserFragment?.run {
            // Uses the fragment's book id and current chapter index, each 0 when unknown. Only
            // positive ids are reported, on a GlobalScope IO coroutine so the report outlives the
            // activity.
            val bid = bookBrowserFragment?.mBookId ?: 0
            val cid = bookBrowserFragment?.currentChapIndex ?: 0
            if (bid > 0) {
                GlobalScope.launch(Dispatchers.IO) {
                    QuitBookEventTask(bid, cid).report()
                }
            }
        }
    }

}
