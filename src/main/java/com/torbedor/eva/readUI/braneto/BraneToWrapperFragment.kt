/*
 * Hosts the short-book reader behind a loading screen. It reads the book id, path, download URLs
 * and fold flag from its arguments, opens the book file when it exists, and otherwise asks
 * BookBrowserViewModel to download it. The view model's bookStatus drives the loading, error and
 * opened states of the LoadingBinding2 view, and a download success tries the open again. Every
 * open goes through openOrFallback, which waits for the activity-scoped ShortReaderViewModel to
 * report an idle page scroll. startBookBrowser then replaces the child BraneToFragment with one
 * that carries the path, read position and deeplink data. onCreate must set argBookId before any
 * lazy path or book item is read, because those lazies capture it on first use.
 */
package com.torbedor.eva.readUI.braneto

import analytics.TraceEvent.Companion.report
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import api.SettingsProvider
import app.binding2.LoadingBinding2
import bookservice.BookShelfProvider
import com.torbedor.base.BaseFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import app.config3.AppConfig
import app.config3.withDebounceClick
import constants.BookConstants
import drm.DrmPathHelper.getSerializedEpubBookPathName
import kotlinx.coroutines.launch
import log.Logger
import app.res.ColorIds
import app.res.StringIds
import bellarix.ui.ShortReaderViewModel
import app.tech.book.OpenBookResultTechEvent
import files.FileUtil
import common.ToastUtils

/**
 * 阅读页 外层Fragment
 * 统一管理书籍开书下载流程 向阅读页传递额外参数
 */
class BraneToWrapperFragment : BaseFragment() {

    // loading 视图交互相关
    private var binding: LoadingBinding2? = null

    /**
     * Child reader created by startBookBrowser. It is null until a book has been opened, and once
     * it exists its fold state takes precedence over isFoldFlag.
     */
    var bookBrowserFragment: BraneToFragment? = null
    var source: String = ""
    var originDeeplink: String? = null
    var deeplinkSource: String? = null
    /**
     * Chapter id from the arguments, -1 when the key is absent. Only a positive value makes
     * readPositionLazy start at that chapter.
     */
    private var eventOpenCid: Int? = null

    private val bookViewModel: BookBrowserViewModel by viewModels() // 开书流程管理器
    /**
     * Scoped to the activity, so scroll state and night mode come from the hosting pager rather
     * than from this fragment.
     */
    private val pageViewModel: ShortReaderViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Set while the open is deferred until the pager stops scrolling. pageScrollListener only acts
     * while it is true.
     */
    private var waitingForScrollIdle = false
    private var isFoldFlag = false

    /**
     * Runs on view creation. It binds the shelf item, seeds the detail, requests book details, and
     * then opens the file or downloads it.
     */
    private fun openBookFlow() {
        bookViewModel.bookItemLiveData = BookShelfProvider.insOrNull()?.queryBookItemLiveDataByPath(argBookFilePath)

        // Only the first page is seeded with the parent host's local detail, and only when there
        // is one.
        if(argPagePos == POS_ZERO) {
            localBookDetail?.let {
                bookViewModel.bookDetail.value = it
            }
        }
        // 0表示第一个Fragment
        if(argPagePos == POS_ZERO &&
            AppConfig.isFirstLaunch &&
            TextUtils.isEmpty(account().name)) {
            // On a first launch with no account name yet, the detail request waits until liveName
            // carries a non-empty value. The observer then removes itself, so the request runs
            // once.
            account().liveName.observe(this, object : Observer<String?> {
                override fun onChanged(value: String?) {
                    if (!TextUtils.isEmpty(value)) {
                        bookViewModel.requestBookDetailIfNeed(argBookId, true)
                        account().liveName.removeObserver(this)
                    }
                }
            })
        } else {
            bookViewModel.requestBookDetailIfNeed(argBookId, true)
        }

        Logger.d(TAG, "阅读页创建，尝试开书流程")

        // The fallback runs only when the file is missing. A negative id has already closed the
        // page inside openOrFallback.
        openOrFallback {
            if (argBookId > 0) { // 没有 bookID 的书籍暂不处理下载
                Logger.d(
                    TAG,
                    "书籍文件不存在，将执行书籍下载流程，书籍 id ：$argBookId，书籍的下载地址为：$argBookFilePath"
                )
                // Downloads from chapter 0. onReloadClick may pass the cid argument instead.
                bookViewModel.downloadBook(
                    argBookId,
                    argBookFilePath,
                    0,
                    this,
                    downloadUrl,
                    v2DownUrl
                )
            }
        }
    }
    // ---------- loading 状态管理 ----------

    private fun showLoadingState() {
        // State for OpenSuccess: hides the error row and both loading images, and shows the frame
        // layout.
        binding?.apply {
            linearLayout.visibility = View.GONE
            firstLoadingImage.visibility = View.GONE
            secondLoadingImage.visibility = View.GONE
            frameLayout.visibility =  View.VISIBLE
        }
    }

    private fun showErrorState() {
        // Shows the error row with the reload button. frameLayout keeps whatever visibility it
        // had.
        binding?.apply {
            linearLayout.visibility = View.VISIBLE
            firstLoadingImage.visibility = View.GONE
            secondLoadingImage.visibility = View.GONE
        }
    }

    private fun showOpenedState() {
        binding?.apply {
            linearLayout.visibility = View.GONE
            // Picks the loading image by layout: the second image for a fold layout, the first
            // otherwise.
            if (isFoldLayout()) {
                secondLoadingImage.visibility = View.VISIBLE
                firstLoadingImage.visibility = View.GONE
            } else {
                secondLoadingImage.visibility = View.GONE
                firstLoadingImage.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 尝试打开书籍进入开书流程，书籍文件不存在时执行 block
     */
    private fun openOrFallback(block: () -> Unit) {

        // Checks run in order. A negative id closes the page with a toast, an existing file is
        // opened, and anything else falls to block. An id of 0 passes and uses the path from the
        // arguments.
        Logger.i(TAG, "进入尝试开书流程，当前的 bid ：$argBookId")
        if (argBookId < 0) {
            Logger.e(TAG, "开书失败，书籍 id 小于 0 ，将弹出 Toast 提示用户并关闭阅读页面")
            ToastUtils.centerShow(context?.getString(StringIds.openBookFailedTip))
            activity?.finish()
            return
        }
        if (FileUtil.isExist(argBookFilePath)) {
            Logger.i(TAG, "书籍文件存在，直接打开阅读页面，文件为：$argBookFilePath")
            bookViewModel.openBook() {
                // Opens at once when the pager reports the idle state 0. Otherwise it registers
                // pageScrollListener and sets the wait flag, so the open happens on the next idle
                // state.
                if (pageViewModel.pageScrollStateData.value == PAGE_SCROLL_STATE_IDLE) {
                    // 空闲的话立马打开阅读页
                    startBookBrowser(argBookFilePath)
                } else {
                    pageViewModel.pageScrollStateData.observe(this, pageScrollListener)
                    waitingForScrollIdle = true
                }
            }
        } else {
            Logger.e(TAG, "书籍文件不存在，执行异常流程")
            block()
        }
    }

    /**
     * Book id from the arguments, -1 when missing. It is assigned in onCreate and read by the
     * lazies below, so it must be set before they are first used.
     */
    var argBookId = -1
    val delayOpenLimit = 2
    /**
     * Position of this page in the parent pager, -1 when absent. A value of 0 marks the first
     * page.
     */
    private val argPagePos by lazy { arguments?.getInt(ARG_PAGE_POS, -1) ?: -1 }
    private val localBookDetail get() = parentHost?.getLocalBookDetail()

    /**
     * Id 0 means a local file whose path comes from ARG_BOOK_PATH, or an empty string if that key
     * is missing. Any other id maps to the serialized EPUB path for that id. The value is cached
     * on first read.
     */
    private val argBookFilePath: String by lazy {
        if (argBookId == 0) {
            (arguments?.takeIf { it.containsKey(ARG_BOOK_PATH) }
                ?.get(ARG_BOOK_PATH) as? String) ?: ""
        } else {
            getSerializedEpubBookPathName(argBookId)
        }
    }

    private val downloadUrl: String? by lazy {
        (arguments?.takeIf { it.containsKey(ARG_BOOK_RES_DOWN_URL) }
            ?.get(ARG_BOOK_RES_DOWN_URL) as? String)
    }

    private val v2DownUrl: String? by lazy {
        (arguments?.takeIf { it.containsKey(ARG_BOOK_CHAP_DOWN_URL) }
            ?.get(ARG_BOOK_CHAP_DOWN_URL) as? String)
    }

    // 字符串类型的参数会被解析为整数，解析失败时为 null
    private val cidLazy: Int? by lazy {
        // A String such as "12" becomes 12 and "abc" becomes null. An Int is kept, and any other
        // type gives null.
        when (val value = arguments?.takeIf { it.containsKey(ARG_CID) }?.get(ARG_CID)) {
            is String -> runCatching { value.toInt() }.getOrNull()
            else -> value as? Int
        }
    }

    private val bookItemLazy by lazy {
        BookShelfProvider.insOrNull()?.getBookItem(argBookId)
    }

    private fun isFoldLayout(): Boolean {
        // Uses the child reader's fold state once the child exists, else the flag from the
        // arguments.
        return bookBrowserFragment?.isFold ?: isFoldFlag
    }

    var isFold: Boolean
        get() = isFoldFlag
        set(value) {
            isFoldFlag = value
        }
    /**
     * Open position is chapter eventOpenCid at offset 0 when that id is positive. Otherwise it is
     * the shelf item's saved position, else the start of the book; for example, eventOpenCid -1
     * with no item yields createPosition(0, 0, false). It is evaluated once, so later changes are
     * not seen.
     */
    private val readPositionLazy: String by lazy {
        if ((eventOpenCid ?: 0) > 0) {
            core.createPosition(eventOpenCid ?: 0, 0, false)
        } else {
            (bookItemLazy?.readPosition ?: "").ifEmpty {
                core.createPosition(0, 0, false)
            }
        }
    }

    /**
     * Swaps the icon, the reload background and the text colours between the night and day
     * resources.
     */
    private fun applyNightMode(isNightMode: Boolean) {
        binding?.apply {
            if (isNightMode) {
                icon.setImageResource(ReaderDrawableIds.iconNight)
                subText.setBackgroundResource(ReaderDrawableIds.reloadBgNight)
                subText.setTextColor(root.context.getColor(ColorIds.nightTextColor))
                text.setTextColor(root.context.getColor(ColorIds.nightTextColor))
            } else {
                icon.setImageResource(ReaderDrawableIds.iconDay)
                subText.setBackgroundResource(ReaderDrawableIds.reloadBgDay)
                subText.setTextColor(root.context.getColor(ColorIds.dayTextColor))
                text.setTextColor(root.context.getColor(ColorIds.dayTextColor))
            }
        }
    }

    private fun observeViewModel() {
        // -------------------- PageViewModel --------------------
        pageViewModel.nightModeData.observe(viewLifecycleOwner) { isNight ->
            applyNightMode(isNight)
        }

        // -------------------- BookBrowserViewModel --------------------
        bookViewModel.bookItemLiveData = BookShelfProvider.insOrNull()?.queryBookItemLiveDataByPath(argBookFilePath)

        // Maps book status to the view: Downloading and Opening show a loading image, DownloadFail
        // and OpenFail show the error row, and OpenSuccess shows the frame layout. A failed
        // OpenBookResultTechEvent is reported when the download fails and when the file still
        // can't be found after a successful download.
        bookViewModel.bookStatus.observe(viewLifecycleOwner) { status ->
            Logger.i(TAG, "书籍状态发生变化 最新状态为 ：$status")
            when (status) {
                BookBrowserViewModel.BookStatus.Downloading -> {
                    showOpenedState()
                }

                BookBrowserViewModel.BookStatus.DownloadFail -> {
                    OpenBookResultTechEvent(
                        source,
                        deeplinkSource,
                        argBookId.toString(),
                        originDeeplink,
                        "failed",
                        "download failed"
                    ).report()
                    showErrorState()
                }

                BookBrowserViewModel.BookStatus.DownloadSuccess -> {
                    // After the download the open is tried again. The fallback only reports, so
                    // the view is left as it was.
                    openOrFallback {
                        OpenBookResultTechEvent(
                            source,
                            deeplinkSource,
                            argBookId.toString(),
                            originDeeplink,
                            "failed",
                            "download success, open failed"
                        ).report()
                    }
                }

                BookBrowserViewModel.BookStatus.Opening -> {
                    showOpenedState()
                }

                BookBrowserViewModel.BookStatus.OpenSuccess -> {
                    showLoadingState()
                }

                BookBrowserViewModel.BookStatus.OpenFail -> {
                    showErrorState()
                }

                else -> Unit
            }
        }
        // The background is read once here from the current theme value, falling back to the
        // default theme.
        val theme = bookViewModel.browserSettingTheme.value ?: ReadTheme.DEF_THEME.theme
        binding?.root?.apply {
            background = ColorDrawable(theme.bgColor)
        }
    }

    private fun onReloadClick(view: View) {

        // When the open-book download switch is on, the download starts from chapter 0. Otherwise
        // it starts from the cid argument, or 0 if that is missing or unparsable.
        val cid = if (SettingsProvider.instOrNull()?.openBookDownloadSwitch == true) 0 else cidLazy ?: 0

        bookViewModel.downloadBook(
            argBookId, argBookFilePath, cid,
            this, downloadUrl, v2DownUrl
        )
    }

    /**
     * Called on every scroll state change while registered. On the first idle state it clears the
     * flag and removes itself before opening, so only one child is started per wait.
     */
    private val pageScrollListener: Observer<Int> = Observer { state ->
        if (waitingForScrollIdle && state == PAGE_SCROLL_STATE_IDLE) {
            waitingForScrollIdle = false
            pageViewModel.pageScrollStateData.removeObserver(pageScrollListener)
            startBookBrowser(argBookFilePath)
        }
    }


    @Suppress("UNCHECKED_CAST")
    private fun startBookBrowser(bookPath: String?) {
        showLoadingState()
        Logger.i(TAG, "进入开书流程，当前的书籍路径为 ：$bookPath，开书位置：$readPositionLazy")
        // Runs in lifecycleScope, which is cancelled when the fragment is destroyed. For positive
        // ids the shelf record is updated with the path before the child is created.
        lifecycleScope.launch {
            if (argBookId > 0) {
                BookShelfProvider.insOrNull()?.updateBookItem(
                    argBookId, false, true
                ) { editor -> editor.filePath = bookPath.orEmpty() }
                Logger.i(
                    TAG,
                    "更新书籍路径信息，保存到数据库中"
                )
            }

            val fragmentTransaction = childFragmentManager.beginTransaction()
            // 若已存在则移除
            val fragment = childFragmentManager.findFragmentByTag(TAG)
            if (fragment != null) {
                fragmentTransaction.remove(fragment)
                Logger.e(TAG,"当前已经存在 $TAG，移除后添加新的")
            }
            bookBrowserFragment = BraneToFragment()
            // These arguments hand the child the path, id, read position, deeplink data, source,
            // fold flag and page position.
            val bundle = Bundle().apply {
                putString(BookConstants.KEY_BOOK_PATH, bookPath)
                putInt(BookConstants.KEY_BOOK_ID, argBookId)
                putString(BookConstants.KEY_READ_POSITION, readPositionLazy)
                putString(ORIGIN_DEEPLINK, originDeeplink)
                putString(DEEPLINK_SOURCE, deeplinkSource)
                putString(ARG_SOURCE, source)
                putBoolean(ARG_FOLD, isFold)
                putInt(ARG_PAGE_POS, argPagePos)
            }

            bookBrowserFragment!!.arguments = bundle
            fragmentTransaction.replace(binding!!.frameLayout.id, bookBrowserFragment!!, TAG)
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // but then the change may be lost on restore.
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Parent fragment when it is a BraneToFragment2, else null. In the null case localBookDetail
     * is null too.
     */
    private val parentHost: BraneToFragment2? get() = parentFragment as? BraneToFragment2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any lazy that reads argBookId.
        argBookId = arguments?.getInt(BookConstants.KEY_BOOK_ID, -1) ?: -1
        source = arguments?.getString(ARG_SOURCE, "") ?: ""
        originDeeplink = arguments?.getString(ORIGIN_DEEPLINK, null) ?: null
        deeplinkSource = arguments?.getString(DEEPLINK_SOURCE, null) ?: null
        // eventOpenCid stays null only when there are no arguments. A missing key gives -1.
        eventOpenCid = arguments?.getInt(EVENT_OPEN_CID, -1)
        isFold = arguments?.getBoolean(ARG_FOLD, false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The reload click is debounced, so quick repeated taps start one download.
        return LoadingBinding2.inflate(inflater).also { vb ->
            vb.subText.withDebounceClick {
                onReloadClick(it)
            }
            binding = vb
        }.root
    }

    override fun onDestroy() {
        // Removes the child reader before the base teardown.
        removeChild()
        super.onDestroy()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the open, then observes status, then applies the current night mode directly.
        openBookFlow()
        observeViewModel()
        applyNightMode(pageViewModel.isNightMode())
    }

    /**
     * Does nothing when no child reader is attached under TAG.
     */
    fun removeChild() {
        val fragment = childFragmentManager.findFragmentByTag(TAG)
        if (fragment != null) {
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.remove(fragment)
            Logger.e(TAG,"当前已经存在 $TAG，移除后添加新的")
            fragmentTransaction.commitAllowingStateLoss()
        }
    }

    /**
     * Argument keys read from this fragment's bundle, several of which are also written to the
     * child's bundle. POS_ZERO marks the first page, and PAGE_SCROLL_STATE_IDLE is the idle scroll
     * state.
     */
    companion object {
        private const val ARG_CID = "cid"
        private const val ARG_PAGE_POS = "arg_page_pos"
        private const val ARG_BOOK_PATH = "book_path"
        private const val ARG_BOOK_RES_DOWN_URL = "book_res_down_url"
        private const val ARG_BOOK_CHAP_DOWN_URL = "book_chap_Down_url"
        private const val ARG_SOURCE = "source"
        private const val ARG_FOLD = "arg_fold"
        private const val ORIGIN_DEEPLINK = "origin_deeplink"
        private const val DEEPLINK_SOURCE = "deeplink_source"
        private const val EVENT_OPEN_CID = "event_open_cid"
        private const val TAG = "SBB_F"
        private const val POS_ZERO = 0
        private const val PAGE_SCROLL_STATE_IDLE = 0
    }
}
