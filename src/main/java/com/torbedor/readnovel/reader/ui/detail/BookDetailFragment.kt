/*
 * Shows one book's details and lets the user add it to the shelf or open it, pre-downloading the
 * book so the reader has a local copy. Arguments from newInstance seed the page. A repository on
 * the activity-scoped view model then reloads the detail and posts LoadResult values through live
 * data, and each result rebinds the views. Reading is gated on that pre-download. startPreDownload
 * queues it, and the chapter download listener updates downloadDone and downloadPending.
 * gotoBookBrowser opens the reader once a pending request finishes or the local file already
 * exists. The cover bitmap also drives a blurred, tinted header background that is built off the
 * main thread.
 */
package com.torbedor.readnovel.reader.ui.detail

import appcontext.AppContextHolder
import common.ToastUtils
import drm.DrmPathHelper
import download.DownloadManager
import download.ChapDownListener
import download.HttpRequestParams
import app.bookdetail.BookDetailViewModel
import app.binding2.BookDetailBinding2
import app.config3.NetworkUtils
import app.config3.withDebounceClick
import app.reader.browser.ReaderProvider
import app.res.ColorIds
import app.res.DimenIds
import app.res.DrawableIds
import app.res.StringIds
import bookservice.BookShelfProvider
import ui.StatusBarUtils
import com.torbedor.base.PageEvents
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.ui.Reader
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import com.torbedor.readnovel.sdk.ext.NetworkType
import com.torbedor.router.api.Router
import com.torbedor.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import reader.chapter.PageTrackable
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import base.BaseFragment2
import util.dpToPx
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 书详情展示页面
 */
class BookDetailFragment : BaseFragment2(), PageTrackable {
    /**
     * Set in createContentView, which runs before onViewCreated; every view access below assumes
     * it is set, and reading it earlier throws.
     */
    lateinit var viewBinding: BookDetailBinding2

    /**
     * Sent as open_book_type in tracking payloads and passed as the source when opening the
     * reader, where null falls back to "book_detail".
     */
    var mSource: String? = null
    /**
     * Chooses what the read button does: "Book_List" downloads or opens the book, "Book_Dialog"
     * closes the page.
     */
    var mFrom: String = "Book_List"

    /**
     * Scoped to the hosting activity, so this view model and its repository are shared with other
     * fragments of that activity.
     */
    private val viewModel: BookDetailViewModel by viewModels({ requireActivity() })

    /**
     * Zero means no book id; onResume then skips the shelf lookup entirely.
     */
    private var bookId = 0
    private var bookName: String? = null

    /**
     * Stays false until the first onResume, so the first resume leaves the download buttons alone
     * and only later resumes reset them.
     */
    private var isResumed: Boolean = false
    /**
     * Set when the user taps read while the book still has to be downloaded; the download listener
     * or the missing-URL path in startPreDownload then opens the reader.
     */
    private var downloadPending: Boolean = false
    /**
     * Becomes true only when a finished download reports this fragment's bookId, and false again
     * on a download error for it.
     */
    private var downloadDone: Boolean = false

    /**
     * Holds the argument model; bindBookDetail fills its missing download URLs from the loaded
     * book, and startPreDownload reads them from here.
     */
    private var detailModel: BookDetailModel? = null
    private var readDetailData: BookDetailData? = null
    private var fromRead: Boolean = false

    companion object {
        /**
         * The keys written here must match the ones read back in onViewCreated; both models travel
         * as Parcelables.
         */
        fun newInstance(
            comeFrom: String,
            source: String?,
            bid: Int,
            bname: String?,
            detail: BookDetailModel?,
            readDetailData: BookDetailData?
        ): BookDetailFragment {
            val fragment = BookDetailFragment()
            // 将传入的参数传递给新的 Fragment 实例
            val args = Bundle()
            args.putString("from", comeFrom)
            args.putString("source", source)
            args.putInt("bid", bid)
            args.putString("bname", bname)
            args.putParcelable("detail", detail)
            args.putParcelable("read_detail", readDetailData)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = BookDetailBinding2.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // The page-enter event fires on every resume, including returns from the reader.
        mViewTrack.doTrackEvent(PageEvents.getEnterPageEvent("bookdetail"), JSONObject())

        // bookId is read from the arguments in onViewCreated, which runs before onResume, so the
        // shelf check uses the argument book.
        val bookShelf = if (bookId != 0) BookShelfProvider.insOrNull() else null
        val inShelf = bookShelf?.inShelf(bookId) == true

        if (inShelf) {
            viewBinding.btnAddShelf.isClickable = false
            viewBinding.btnAddShelf.setBackgroundResource(ReaderDrawableIds.bgAddShelfDisabled)
        } else {
            viewBinding.btnAddShelf.isClickable = true
            viewBinding.btnAddShelf.setBackgroundResource(ReaderDrawableIds.bgAddShelf)
        }
        // On later resumes, such as coming back from the reader, the download spinner is hidden
        // and both buttons are re-enabled.
        if (isResumed) {
            resetDownloadButtons()
        } else {
            isResumed = true
        }
    }

    override val pageName: String
        get() = "书籍详情页"
    override val pageType: String
        get() = "bookdetail"

    /**
     * Adds the book fields to every tracking payload without overwriting keys the caller already
     * set; a null params passes through untouched.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        params?.apply {
            putIfAbsent("book_id", bookId.toString())
            putIfAbsent("book_name", bookName)
            putIfAbsent("open_book_type", mSource)
        }
        return super.onTrackEvent(trackable, event, params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews needs only viewBinding, so it can run before the arguments are read.
        setupViews()

        if (arguments != null) {
            mSource = requireArguments().getString("source")
            // A missing "from" becomes the string "null" here, which matches neither "Book_List"
            // nor "Book_Dialog", so the read button then does nothing.
            mFrom = requireArguments().getString("from").toString()
            bookId = requireArguments().getInt("bid", 0)
            bookName = requireArguments().getString("bname")
            // API 33 added the typed getParcelable; older releases use the untyped call with a
            // cast.
            detailModel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("detail", BookDetailModel::class.java)
            } else {
                requireArguments().getParcelable("detail") as BookDetailModel?
            }
            readDetailData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("read_detail", BookDetailData::class.java)
            } else {
                requireArguments().getParcelable("read_detail") as BookDetailData?
            }
            // Binds the argument model at once, which also copies the preload and first-chapter
            // URLs into detailModel before startPreDownload reads them.
            bindBookDetail(detailModel ?: BookDetailModel())
        }

        // The repository must know the book id before load runs below.
        viewModel.repo.bookId = bookId
        // The download starts as soon as the page opens, so a later tap on read usually finds the
        // book ready.
        startPreDownload()
        registerDownloadListener()

        // Posting the argument model as Success shows its content immediately, before the network
        // load returns.
        if (detailModel?.book != null) {
            viewModel.repo.postLiveData(LoadResult.Success(detailModel ?: BookDetailModel()))
        }

        // load runs on the IO dispatcher; its results arrive through the live data observed next.
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.repo.load(Loadable.From.PAGE_CREATE, savedInstanceState)
        }
        viewModel.repo.dataResultLiveData.observe(viewLifecycleOwner) { result ->
            when (result) {
                null -> {}

                is LoadResult.Loading -> {
                    showStateViewLoading()
                }

                is LoadResult.Failure -> { // 数据加载失败返回 Failure
                    // Failure and Success both re-enable the buttons that a retry or a pending
                    // download disabled.
                    resetDownloadButtons()
                    showStateViewRetry()
                }

                is LoadResult.Success -> {
                    resetDownloadButtons()
                    showStateViewContent()
                    // The cast is unchecked; the repository is expected to post only
                    // BookDetailModel data.
                    val book = result.data as BookDetailModel
                    bindBookDetail(book)
                }
            }
        }

        viewBinding.btnAddShelf.withDebounceClick {
            onAddShelfClick(it)
        }
    }

    /** createTagView: 创建标签 Tag 视图，点击跳转到对应标签页 */
    private fun createTagView(
        context: Context,
        color: Int,
        padding: Int,
        paddingV: Int,
        tag: String
    ): View {
        // Each tag becomes a centred 12sp label; tapping it logs a click and opens the tag page,
        // passing the tag text as the tag id.
        return TextView(context).apply {
            text = tag
            gravity = Gravity.CENTER
            includeFontPadding = true
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(color)
            setBackgroundResource(ReaderDrawableIds.bgBookTag)
            setPadding(padding, paddingV, padding, paddingV)
            withDebounceClick {
                // 点击事件
                val clickContentEvent = PageEvents.getClickContentEvent("bookdetail")
                val clickContentEventParams = JSONObject()
                clickContentEventParams.putIfAbsent("position", "BookDetailFragment")
                clickContentEventParams.putIfAbsent("content", tag)
                mViewTrack.doTrackEvent(clickContentEvent, clickContentEventParams)
                // The context passed in is cast to Activity for navigation, so it must be an
                // Activity context.
                Router.getInstance()
                    .build("/main/book_store/book_tag")
                    .withString("param_tag_id", tag)
                    .navigation((context as Activity))
            }
        }
    }

    /** onBackClick: Header 返回按钮点击 */
    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /** onAddShelfClick: 加入书架 */
    private fun onAddShelfClick(view: View) {
        // Two events are sent: a click on the shelf position and a task event that marks the add
        // as user-initiated.
        val clickContentEvent = PageEvents.getClickContentEvent("bookdetail")
        val clickContentEventParams = JSONObject().apply {
            putIfAbsent("position", "bookshelf")
        }
        doTrackEvent(clickContentEvent, clickContentEventParams)
        val eventParams = JSONObject()
        eventParams.putIfAbsent("book_id", bookId.toString())
        eventParams.putIfAbsent("book_name", bookName)
        eventParams.putIfAbsent("is_user_add", true)
        doTrackEvent("task_add_to_bookshelf", eventParams)

        // The add is left to the view model, and the button is locked right after without waiting
        // for the result; onResume re-checks the shelf and sets the button state again.
        viewModel.addBook2Shelf(bookId, true, detailModel)

        // 添加后立即禁用按钮，防止用户连续点击
        viewBinding.btnAddShelf.isClickable = false
        viewBinding.btnAddShelf.setBackgroundResource(ReaderDrawableIds.bgAddShelfDisabled)
    }

    /** onContinueReadClick: 继续阅读点击 */
    private fun onContinueReadClick(view: View) {
        // Only the list entry path downloads or opens the book.
        if (mFrom == "Book_List") {
            val clickContentEvent = PageEvents.getClickContentEvent("bookdetail")
            val clickContentEventParams = JSONObject()
            clickContentEventParams.putIfAbsent("position", "read")
            doTrackEvent(clickContentEvent, clickContentEventParams)

            // 检查本地书籍文件是否存在
            val filePath = DrmPathHelper.getSerializedEpubBookPathName(bookId)
            // The serialized EPUB path for this book id is the local copy that the reader opens.
            val bookFileExists = File(filePath).exists()

            // 只有在下载未完成【且】书籍文件也不存在时，才执行下载流程
            if (!downloadDone && !bookFileExists) {
                Logger.e("preDownloadBook", "不存在书籍，请求下载")
                if (NetworkUtils.getNetType(requireContext()) == NetworkType.TYPE_UNKNOWN) {
                    ToastUtils.showShort(context?.getString(StringIds.networkUnavailable))
                    return
                } else {
                    showDownloadingState()
                    downloadPending = true
                    startPreDownload()
                    return
                }
            }
            // 如果书籍已存在或下载已完成，则直接阅读
            Logger.e("preDownloadBook", "下载成功或者存在书籍：${filePath}")
            gotoBookBrowser()
        }
        // Coming from a dialog, the page simply closes instead of opening the reader.
        if (mFrom == "Book_Dialog") {
            finish()
        }
    }

    /** createBlurHeaderBg: 应用顶部区域的模糊效果 */
    fun createBlurHeaderBg(originalBitmap: Bitmap) {
        // Runs in the fragment's lifecycle scope, so the work is cancelled if the fragment is
        // destroyed.
        lifecycleScope.launch {
            // 先执行所有耗时操作，将结果存入 blurredBitmap
            val blurredBitmap: Bitmap? = coroutineScope {
                // A recycled bitmap cannot be compressed, so null is returned and the default
                // header is used.
                if (originalBitmap.isRecycled) return@coroutineScope null // 如果原图无效，则直接返回 null

                withContext(Dispatchers.IO) {
                    // 1. 将原始 Bitmap 压缩成内存中的字节数组
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // PNG is lossless, so the quality argument has no effect; the byte round trip
                    // only exists so the image can be decoded again at a smaller size.
                    originalBitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream)

                    // 2. 创建用于缩小图片的选项
                    val options = BitmapFactory.Options()
                    // 长宽都缩小 16 倍。值越大，图片越小，模糊处理越快，但原始清晰度损失也越大。
                    options.inSampleSize = 16

                    // 3. 从字节数组创建输入流，并使用新的选项（options）来解码
                    val inputStream = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                    // With inSampleSize 16, a 480x640 cover decodes to about 30x40 pixels, which
                    // keeps the blur cheap.
                    val smallBitmap = BitmapFactory.decodeStream(inputStream, null, options)
                        ?: return@withContext null // 解码失败，返回 null

                    // If the blur throws, the error is logged and treated like no result, which
                    // falls back to the default background.
                    val blur = try {
                        Util.blur(
                            smallBitmap, // 传入缩小后的图片
                            64,
                            20,
                            true
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (blur != null) {
                        // 在模糊结果上叠加一层颜色
                        Bitmap.createBitmap(
                            blur.getWidth(),
                            blur.getHeight(),
                            Bitmap.Config.ARGB_8888
                        )
                            .apply {
                                // The blur is drawn onto a new ARGB_8888 bitmap and then covered
                                // with the header mask colour; if the fragment is detached, the
                                // mask is skipped.
                                Canvas(this).apply {
                                    drawBitmap(blur, 0f, 0f, Paint(Paint.ANTI_ALIAS_FLAG))
                                    context?.let {
                                        drawColor(it.resources.getColor(ColorIds.headerBlurMask))
                                    }
                                }
                            }
                    } else null
                }
            }

            // 切换回主线程
            withContext(Dispatchers.Main) {
                // Views are only changed on the main thread; a null result restores the default
                // header drawable.
                if (blurredBitmap == null) {
                    viewBinding.bottomBar.background =
                        AppContextHolder.getContext().getDrawable(ReaderDrawableIds.bgHeaderDefault)
                } else {
                    viewBinding.bottomBar.background =
                        BitmapDrawable(resources, blurredBitmap)
                }
            }
        }
    }

    /** onScrollChanged: 滚动事件 */
    private fun onScrollChanged(
        v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
    ) {
        // 定义一个常量来控制所有变化的“距离”
        val fadeDistance = (50 * resources.displayMetrics.density).toInt()

        // Example at density 2: fadeDistance is 100px. scrollY 50 gives alpha 1 + (50 - 100) / 100
        // = 0.5. scrollY 100 gives exactly 1, so the divider is opaque and the book name is shown.
        // scrollY 300 gives 3, which is clamped to 1.
        if (scrollY > 0) {
            // 计算透明度，最大为 1
            val alpha = 1 + (scrollY - fadeDistance) / fadeDistance.toFloat()
            val clampedAlpha = alpha.coerceAtMost(1f)
            viewBinding.divider.alpha = clampedAlpha

            // 只有在完全不透明时，才显示书名
            if (clampedAlpha == 1f) {
                viewBinding.footerRightText.text = bookName
            }

        } else {
            // Zero and negative scroll values land here; at exactly zero the divider is hidden and
            // the name is cleared.
            viewBinding.divider.alpha = 1 - scrollY.toFloat() / fadeDistance
            if (scrollY == 0) {
                viewBinding.divider.alpha = 0f
                viewBinding.footerRightText.text = ""
            }
        }
    }

    /**
     * 启动预下载流程，并处理数据缺失情况。
     */
    private fun startPreDownload() {
        // These URLs come from the arguments, or from bindBookDetail's fallback to the preload
        // file and first chapter.
        val resUrl = detailModel?.book?.resDownUrl
        val chapUrl = detailModel?.book?.chapDownUrl
        // Without both URLs no download starts; the buttons are re-enabled, and a waiting read
        // request opens the reader directly.
        if (resUrl.isNullOrEmpty() || chapUrl.isNullOrEmpty()) {
            Logger.e("preDownloadBook", "resUr--${resUrl}--chapUrl-${chapUrl}")
            resetDownloadButtons()
            if (downloadPending) {
                gotoBookBrowser()
                downloadPending = false
            }
            return
        }
        // The id comes from the detail model rather than bookId, and falls back to zero when it is
        // missing.
        Reader.preDownloadBook(
            detailModel?.book?.id ?: 0, 1, resUrl, chapUrl
        )
    }

    /**
     * 显示“下载中”状态，并禁用交互按钮。
     */
    private fun showDownloadingState() {
        // Pairs with resetDownloadButtons; the spinner stays until a load result, a download
        // callback or a later resume resets it.
        viewBinding.chapterIcon.visibility = View.VISIBLE
        // 当显示下载提示时，禁用加入书架和阅读按钮，防止用户重复操作
        viewBinding.btnAddShelf.isEnabled = false
        viewBinding.btnContinueRead.isEnabled = false
    }

    /**
     * 重置下载/加载相关的UI状态：隐藏加载动画并启用按钮。
     */
    private fun resetDownloadButtons() {
        // 隐藏加载动画
        viewBinding.chapterIcon.visibility = View.GONE
        // isEnabled is a separate switch from the isClickable flag that onResume and
        // onAddShelfClick use for shelf state, so enabling here does not undo the shelf lock.
        viewBinding.btnAddShelf.isEnabled = true
        viewBinding.btnContinueRead.isEnabled = true
    }

    private fun bindBookDetail(bookDetail: BookDetailModel) {
        // Returns without binding when the fragment is detached.
        val context = this.context ?: return
        bookDetail.book?.let { book ->
            if (detailModel?.book == null) {
                detailModel = bookDetail
            }
            if (detailModel?.book?.resDownUrl.isNullOrEmpty()) {
                detailModel?.book?.resDownUrl = book.phonePreLoadingFile
            }
            if (detailModel?.book?.chapDownUrl.isNullOrEmpty()) {
                detailModel?.book?.chapDownUrl = book.firstChapterUrl
            }
            // 为书籍标识标签提供数据源
            viewBinding.labelView.setLabelProvider(book)

            // Glide ties the request to this fragment's lifecycle; a ready bitmap feeds both the
            // cover view and the blurred header.
            Glide.with(this).asBitmap().load(book.cover).into(
                object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        if (resource.isRecycled) {
                            viewBinding.coverImage.setImageResource(DrawableIds.coverPlaceholder)
                            return
                        }
                        createBlurHeaderBg(resource)
                        viewBinding.coverImage.setImageBitmap(resource)
                    }

                    // When Glide clears the target, the header and cover fall back to their
                    // defaults so a released bitmap is not left on screen.
                    @SuppressLint("UseCompatLoadingForDrawables")
                    override fun onLoadCleared(placeholder: Drawable?) {
                        viewBinding.bottomBar.background =
                            AppContextHolder.getContext().getDrawable(ReaderDrawableIds.bgHeaderDefault)
                        viewBinding.coverImage.setImageResource(DrawableIds.coverPlaceholder)
                    }
                }
            )

            viewBinding.ratingText.text = book.name
            viewBinding.readCountText.text = book.score.toString()
            // Example: 12345 words shows "12" with statusText visible; 800 words shows "800" with
            // statusText hidden.
            if (book.words >= 1000) {
                viewBinding.wordCountText.text = (book.words / 1000).toString()
                viewBinding.statusText.visibility=View.VISIBLE
            }else{
                viewBinding.wordCountText.text = book.words.toString()
                viewBinding.statusText.visibility=View.GONE
            }
            viewBinding.authorText.text = book.desc
            // titleText is made visible only when an author is present.
            book.author?.let {
                viewBinding.titleText.text = it.name
                viewBinding.titleText.visibility=View.VISIBLE
            }
            viewBinding.tagLayout.setMaxRows(1)
            if (book.tags.isEmpty()) {
                viewBinding.tagLayout.visibility=View.GONE
            } else {
                viewBinding.tagLayout.visibility=View.VISIBLE
                // 设置 Tag 间距
                val space = context.resources.getDimensionPixelSize(DimenIds.tagSpacing)
                viewBinding.tagLayout.setSpacing(space, space)
                // Tags are added only to an empty layout, so the argument bind and the later
                // Success bind do not add duplicates.
                if (viewBinding.tagLayout.childCount == 0) {
                    val padding = context.resources.getDimensionPixelSize(DimenIds.tagSpacing)
                    val paddingV = context.resources.getDimensionPixelSize(DimenIds.tagPaddingVertical)
                    val tagColor = resources.getColor(ColorIds.bookTagText)
                    for (tag in book.tags) {
                        val view = createTagView(context, tagColor, padding, paddingV, tag)
                        viewBinding.tagLayout.addView(view)
                    }
                }
            }
            // Joins the formatted chapter count and the completed or serializing label with a
            // middle dot.
            viewBinding.introText.text = "${context.getString(StringIds.chapterCount, bookDetail.book?.chapterCount)}" +
                    "・${
                        context.getString(
                            if (bookDetail.book?.isComplete == true)
                                StringIds.bookComplete
                            else
                                StringIds.bookSerializing
                        )
                    }"

        }
    }

    /** setupViews: 初始化视图逻辑 */
    private fun setupViews() {
        // The bottom padding follows the system bar inset so the content stays above the
        // navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(viewBinding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }

        initStateView(viewBinding.layoutContent, viewBinding.downloadBar, true)

        viewBinding.progressBar.setBallColor(ColorIds.ballColorLeft, ColorIds.ballColorRight)
        viewBinding.infoRow.visibility = View.VISIBLE
        viewBinding.back.withDebounceClick {
            onBackClick(it)
        }

        // 顶部区域高度 = 状态栏高度 + 50dp
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireContext())

        val downloadBarMinHeightPx = 50.dpToPx()

        // Example: a 72px status bar plus 50dp at density 3 (150px) gives 222px of top padding,
        // and downloadIcon is given the same height.
        val newToolbarHeight = statusBarHeight + downloadBarMinHeightPx

        // 应用新的顶部内边距，底部内边距为 16dp
        val defaultPaddingPx = 16.dpToPx()
        viewBinding.bottomBar.setPadding(0, newToolbarHeight, 0, defaultPaddingPx)

        // 顶部占位条的高度与上面的顶部内边距一致
        val spanLayoutParams = viewBinding.downloadIcon.layoutParams as? ConstraintLayout.LayoutParams
        if (spanLayoutParams != null) {
            spanLayoutParams.height = newToolbarHeight
            viewBinding.downloadIcon.layoutParams = spanLayoutParams
        }

        // The divider starts hidden; onScrollChanged fades it in as the content scrolls.
        viewBinding.divider.alpha=0f

        // 监听整个ScrollView的滚动
        viewBinding.scrollContainer.setOnScrollChangeListener(
            View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY)
            }
        )

        // The read button uses a longer 1000 ms debounce, since each tap can start a download or
        // open the reader.
        viewBinding.btnContinueRead.withDebounceClick(1000L) {
            onContinueReadClick(it)
        }
    }


    /**
     * 跳转到书籍浏览器。
     */
    private fun gotoBookBrowser() {
        // Does nothing when no reader provider is available.
        ReaderProvider.insOrNull()?.gotoBookBrowser(
            bookId,
            mSource ?: "book_detail",
            readDetailData,
            null,
            {},
            fromRead
        )
    }

    /**
     * 注册下载监听器，用于接收预下载的状态回调。
     */
    private fun registerDownloadListener() {
        // Registered with this fragment as owner; onStart is not filtered by book, so it reacts to
        // any chapter download.
        DownloadManager.addChapDownListener(this, object : ChapDownListener {
            override fun onError(reason: TaskFailReason?, params: HttpRequestParams?) {
                if (params != null && params.bookId != bookId) return
                Logger.e("preDownloadBook", "下载失败")
                downloadDone = false
                resetDownloadButtons()
                // The failure toast appears only when the user was waiting on this download; the
                // pending flag is then cleared.
                if (downloadPending) {
                    ToastUtils.showShort(context?.getString(StringIds.loadFailed))
                    downloadPending = false
                }
            }

            override fun onFinish(params: HttpRequestParams?) {
                Logger.e("preDownloadBook", "下载成功")
                // Only a finish for this bookId marks the book done and opens a pending read, but
                // any finish re-enables the buttons.
                if (params != null && params.bookId == bookId) {
                    downloadDone = true
                }
                resetDownloadButtons()
                if (downloadPending && params?.bookId == bookId) {
                    gotoBookBrowser()
                    downloadPending = false
                }
            }

            override fun onStart(params: HttpRequestParams?) {
                super.onStart(params)
                Logger.e("preDownloadBook", "开始下载")
            }
        }, false)
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    /**
     * All four state overrides keep the content visible instead of swapping in a state view; only
     * the empty state also shows a toast.
     */
    override fun showStateViewContent() {
        stateView?.showContent()
        getContentLayout()?.visibility = View.VISIBLE
    }

    override fun showStateViewEmpty() {
        stateView?.showContent()
        getContentLayout()?.visibility = View.VISIBLE
        ToastUtils.showShort(context?.getString(StringIds.loadFailed))
    }

    override fun showStateViewLoading() {
        stateView?.showContent()
        getContentLayout()?.visibility = View.VISIBLE
    }

    override fun showStateViewRetry() {
        stateView?.showContent()
        getContentLayout()?.visibility = View.VISIBLE
    }

    override fun stateViewOnRetryClick() {
        super.stateViewOnRetryClick()
        // Retry disables the buttons through showDownloadingState; the next Failure or Success
        // from the observer re-enables them.
        showDownloadingState()
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.repo.load(Loadable.From.BTN_CLICK)
        }
    }


}
