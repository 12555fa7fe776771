/*
 * Shows a bottom sheet that recommends other books while reading. The theme flag, source book id
 * and book list travel in the fragment arguments and are read back on demand. A horizontally paged
 * carousel of covers repeats the list endlessly, and each page it settles on passes through
 * bindBook, which fills in the name, score, up to three tags and preview text for that book.
 * Preview text is fetched on the IO dispatcher and kept per URL in a concurrent map. Closing,
 * tapping the card or swiping up on the preview fires a tracking event and dismisses, and the last
 * two also open the current book.
 */
package reader.dialog

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.binding2.BookLabelBinding
import app.binding2.RecommendFlowBinding
import app.res.ColorIds
import app.res.DrawableIds
import app.reader.browser.ReaderProvider
import app.textloader.TextLoader
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.dialog.data.RecommendBookList
import com.torbedor.eva.read.recommend.model.RecommendBean
import app.res.DrawableIds as ReaderDrawableIds
import comment.BaseBottomSheetDialog
import appcontext.AppContextHolder
import common.ScreenUtils
import app.config3.withDebounceClick
import image.loadImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONObject
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent
import util.dpToPx
import java.util.concurrent.ConcurrentHashMap

/**
 * 书籍推荐弹层
 */
class RecommendBookDialog : BaseBottomSheetDialog() {
    /**
     * Argument keys shared by createInstance and the getters, so a write and its later read always
     * use the same key.
     */
    companion object {
        private const val KEY_PARAMS_DATA = "params_data"
        private const val KEY_FROM_BOOK_ID = "params_from_book_id"

        private const val KEY_THEME = "params_theme"

        /**
         * Putting the data in arguments rather than fields lets the framework restore it when the
         * fragment is recreated.
         */
        private fun createInstance(isNightTheme: Boolean, fromBookId: Int, bookList: RecommendBookList) = RecommendBookDialog().apply {
            val args = Bundle()
            args.putBoolean(KEY_THEME, isNightTheme)
            args.putInt(KEY_FROM_BOOK_ID, fromBookId)
            args.putParcelable(KEY_PARAMS_DATA, bookList)
            arguments = args
        }

        /**
         * Any exception from show, for example a fragment manager that has already saved its
         * state, is caught here. The caller therefore continues without the sheet, and the stack
         * trace goes to standard error.
         */
        fun show(fragment: Fragment, isNightTheme: Boolean, fromBookId: Int, bookList: RecommendBookList) {
            try {
                createInstance(isNightTheme, fromBookId, bookList).show(fragment.childFragmentManager, "")
            } catch (ex: Exception) {
                Logger.d("RecommendBookDialog", ex.printStackTrace().toString())
            }
        }
    }

    /**
     * Assigned in onCreateView; every other method touches it, so none may run before the view
     * exists.
     */
    private lateinit var viewBinding: RecommendFlowBinding
    private var bookList: RecommendBookList? = null
    /**
     * Both widths stay 0 when onViewCreated finds no context.
     */
    private var screenWidth: Int = 0
    private var coverWidth: Int = 0
    /**
     * The book last passed to bindBook; loadPreReadChapter and openBook both read it at the moment
     * they run.
     */
    private var currentBook: RecommendBean? = null
    /**
     * Keyed by preview URL. It is concurrent because the IO coroutine writes it while the main
     * thread reads it in bindBook.
     */
    private val preReadCache = ConcurrentHashMap<String, String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each bound view is registered as a tracking node, and the root node is hung under the
        // parent fragment's tracking node.
        viewBinding = RecommendFlowBinding.inflate(inflater, container, false)
        // 埋点
        ViewTrackBase(viewBinding.root) { _, _, _ -> false }.apply {
            appointParentNode = parentFragment?.view?.getViewTrack()
        }
        ViewTrackBase(viewBinding.layout) { _, _, _ -> false }
        ViewTrackBase(viewBinding.firstImage) { _, _, _ -> false }
        return viewBinding.root
    }

    /**
     * Picks day or night resources from the theme argument. In day mode firstText alone takes the
     * secondary text colour.
     */
    private fun updateThemeColors() {
        if (isNightTheme()) {
            viewBinding.secondText.setTextColor(resources.getColor(ColorIds.textNight))
            viewBinding.firstView.setBackgroundResource(ReaderDrawableIds.dialogBgNight)
            viewBinding.firstImage.setImageResource(ReaderDrawableIds.closeNight)
            viewBinding.fourthText.setTextColor(resources.getColor(ColorIds.textNight))
            viewBinding.secondView.setBackgroundResource(ColorIds.viewBackgroundNight)
            viewBinding.thirdText.setTextColor(resources.getColor(ColorIds.textNight))
            viewBinding.firstText.setTextColor(resources.getColor(ColorIds.textNight))
            viewBinding.secondImage.setImageResource(ReaderDrawableIds.iconNight)
        } else {
            viewBinding.secondText.setTextColor(resources.getColor(ColorIds.textDay))
            viewBinding.firstView.setBackgroundResource(ReaderDrawableIds.dialogBgDay)
            viewBinding.firstImage.setImageResource(ReaderDrawableIds.closeDay)
            viewBinding.fourthText.setTextColor(resources.getColor(ColorIds.textDay))
            viewBinding.secondView.setBackgroundResource(ColorIds.viewBackgroundDay)
            viewBinding.thirdText.setTextColor(resources.getColor(ColorIds.textDay))
            viewBinding.firstText.setTextColor(resources.getColor(ColorIds.subTextDay))
            viewBinding.secondImage.setImageResource(ReaderDrawableIds.iconDay)
        }
    }

    /**
     * Builds one chip of 12sp text with 10dp horizontal and 4dp vertical padding, coloured for the
     * current theme.
     */
    private fun createTagView(tag: String): View {
        return TextView(context).apply {
            text = tag
            gravity = Gravity.CENTER
            includeFontPadding = true
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(
                if (isNightTheme())
                    context.getColor(ColorIds.tagTextNight)
                else
                    context.getColor(ColorIds.tagTextDay)
            )
            setBackgroundResource(
                if (isNightTheme())
                    ReaderDrawableIds.tagBgNight
                else
                    ReaderDrawableIds.tagBgDay
            )
            setPadding(dpToPx(10), dpToPx(4), dpToPx(10), dpToPx(4))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // From API 33 the typed getParcelable overload is used; older releases take the untyped
        // call.
        bookList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arguments?.getParcelable<RecommendBookList>(KEY_PARAMS_DATA, RecommendBookList::class.java)
        else
            arguments?.getParcelable<RecommendBookList>(KEY_PARAMS_DATA)
        // Example on a 1080x2400 screen: the sheet gets 1920 px of height and each cover gets 311
        // px of width. The carousel height is 311 / 0.75 = 414 px, which gives a 3:4 cover.
        context?.let { ctx ->
            val maxHeight = (ScreenUtils.getScreenHeight(ctx) * 0.8f).toInt()
            // 弹层高度取屏幕高度的80%
            val layoutParams = viewBinding.firstView.layoutParams
            layoutParams.height = maxHeight

            screenWidth = ScreenUtils.getScreenWidth(ctx)
            coverWidth = (screenWidth * 0.288f).toInt()

            viewBinding.recommendList.layoutParams.height = (coverWidth / 0.75f).toInt()
        }
        updateThemeColors()
        // Limits the tags to a single row with 8dp gaps, so any chips that do not fit stay hidden.
        viewBinding.flowLayout.apply {
            setMaxRows(1)
            setSpacing(dpToPx(8), dpToPx(8))
        }
        // A null or empty list, or a missing context, leaves the carousel without an adapter and
        // the text fields unbound.
        bookList?.let { list ->
            val books = list.list ?: return@let
            val ctx = context ?: return@let
            if (books.isEmpty()) return@let
            bindBook(books.first())
            viewBinding.recommendList.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            // 已绑定其他调用方会抛IllegalStateException 先解绑再绑定
            if (viewBinding.recommendList.onFlingListener != null)
                (viewBinding.recommendList.onFlingListener as SnapHelper).attachToRecyclerView(null)
            // Snaps to one cover per fling, and each settle reports a new position.
            val snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(viewBinding.recommendList)
            // 设置滚动监听器
            viewBinding.recommendList.onPositionChanged = { position ->
                val realPosition = position % books.size
                if (realPosition in books.indices) {
                    bindBook(books[realPosition])
                }
            }
            // Once the adapter is set, the carousel starts at position 0 with the first book
            // already bound.
            viewBinding.recommendList.adapter = RecommendAdapter(books).apply { notifyDataSetChanged() }
        }
        // Counts as a swipe up only if the finger lifts more than 50dp above where it went down.
        // For example, going down at y=600 and lifting at y=420 moves 180 px, which is past 150 px
        // at density 3. Returning true consumes every event, so the text never scrolls or clicks.
        viewBinding.thirdText.setOnTouchListener(object : View.OnTouchListener {
            var startY: Float = 0F
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        val distance = startY - event.y
                        if (distance > dpToPx(50)) {
                            openBook()
                        }
                    }
                }
                return true
            }
        })
        // The debounced close button tracks the click and then dismisses.
        viewBinding.firstImage.withDebounceClick {
            trackCloseClick(it)
        }
        // A debounced tap on the card tracks the click and then opens the book.
        viewBinding.layout.withDebounceClick {
            trackBookClick(it)
        }
    }

    /**
     * Sends a change event each time a book is shown, the first bind included, and then records
     * the book. Cached non-blank text is shown at once. Otherwise a coroutine is launched, because
     * an assignment inside let yields Unit and so skips the elvis only on a cache hit.
     */
    internal fun bindBook(book: RecommendBean) {
        val data = JSONObject().apply {
            putIfAbsent("window_name", "prevent_book_change")
        }
        doTrackEvent(viewBinding.root, "click_window", data)
        currentBook = book
        viewBinding.fourthText.text = book.displayBookName
        viewBinding.fifthText.text = book.scoreNum
        viewBinding.flowLayout.removeAllViews()
        book.tags?.take(3)?.forEach { tag ->
            viewBinding.flowLayout.addView(createTagView(tag))
        }
        book.chapterPreReadUrl?.let { url -> preReadCache[url]?.takeIf { it.isNotBlank() } }
            ?.let { viewBinding.thirdText.text = preReadCache[book.chapterPreReadUrl] }
            ?: lifecycleScope.launch(Dispatchers.IO) {
                loadPreReadChapter()
            }
    }

    /**
     * Reads currentBook when the coroutine runs, not when it was launched. A blank or missing URL
     * does nothing, and a blank result is not cached, so the next bind tries again. The text view
     * is updated on the main thread, and lifecycleScope cancels the coroutine once the fragment is
     * destroyed.
     */
    private suspend fun loadPreReadChapter() {
        currentBook?.chapterPreReadUrl?.takeIf { it.isNotBlank() }?.let { url ->
            val data = TextLoader.with(AppContextHolder.getContext()).url(url).result()
            if (data.isNotBlank()) {
                preReadCache[url] = data
                withContext(Dispatchers.Main) {
                    if (currentBook?.chapterPreReadUrl == url) viewBinding.thirdText.text = data
                }
            }
        }
    }
    override fun onResume() {
        super.onResume()
        // Hides the status bar, colours the navigation bar by theme and uses dark navigation icons
        // only in day mode.
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.statusBar)
            .statusBarDarkFont(false)
            .navigationBarColor(if (isNightTheme()) ColorIds.navigationBarNight else ColorIds.subTextDay)
            .navigationBarDarkIcon(!isNightTheme())
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
        // The exposure event fires on every resume, so it repeats each time the sheet comes back
        // to the foreground.
        val data = JSONObject().apply {
            putIfAbsent("window_name", "prevent_book_expose")
            putIfAbsent("book_id", getFromBookId().toString())
        }
        doTrackEvent(viewBinding.root, "pop_window", data)
    }

    /**
     * Without arguments the theme falls back to day.
     */
    private fun isNightTheme(): Boolean {
        return arguments?.getBoolean(KEY_THEME) ?: false
    }

    /**
     * Without arguments the id falls back to 0, and that value is what gets tracked.
     */
    private fun getFromBookId(): Int {
        return arguments?.getInt(KEY_FROM_BOOK_ID) ?: 0
    }

    private fun trackCloseClick(view: View) {
        val data = JSONObject().apply {
            putIfAbsent("window_name", "prevent_book_close_click")
            putIfAbsent("book_id", getFromBookId().toString())
        }
        doTrackEvent(view, "click_window", data)
        dismiss()
    }

    private fun trackBookClick(view: View) {
        val data = JSONObject().apply {
            putIfAbsent("window_name", "prevent_book_click")
            putIfAbsent("book_id", getFromBookId().toString())
        }
        doTrackEvent(view, "click_window", data)
        openBook()
    }

    /**
     * The sheet dismisses even when no book can be opened. Navigation happens only for a non-blank
     * bookId and only when a ReaderProvider instance exists.
     */
    private fun openBook() {
        dismiss()
        currentBook?.takeIf { !it.bookId.isNullOrBlank() }
                ?.apply {
                    ReaderProvider.insOrNull()?.let { provider ->
                        provider.gotoBookBrowserWithAnim(bookId!!.toInt(), "you_might_like_pop_new")
                    }
                }
    }

    /**
     * Holds the cover layout binding so binding a page needs no view lookups.
     */
    class RecommendViewHolder(val viewBinding: BookLabelBinding) : RecyclerView.ViewHolder(viewBinding.root)

    /**
     * Reports a huge item count and maps each position back onto the list, so scrolling appears
     * endless.
     */
    inner class RecommendAdapter(bookList: List<RecommendBean>): RecyclerView.Adapter<RecommendViewHolder>() {
        private var items = bookList

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
            val viewBinding = BookLabelBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return RecommendViewHolder(viewBinding)
        }

        override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
            // 重置条目的平移和缩放
            holder.viewBinding.root.translationX = 0f
            holder.viewBinding.root.scaleX = 1f
            
            // 使用循环位置获取实际数据索引
            val dataPosition = position % items.size
            if (dataPosition in items.indices) {
                with(holder.viewBinding) {
                    bookLabel.setLabelState(items[dataPosition].getLabelState())
                    coverImage.apply {
                        loadImage(items[dataPosition].bookCoverUrl) {
                            placeholder(DrawableIds.coverPlaceholder)
                        }
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            // 返回一个很大的数字来模拟无限循环
            return Int.MAX_VALUE
        }
    }
}
