/*
 * Shows a recommendation list and a tip bar inside the reader's page-ad slots near the end of a
 * book. onCreate moves the owned lifecycle to ON_CREATE, obtains the view models and observes the
 * recommendation list, which feeds RecommendTipManager. afterFragmentCreate collects bookshelf ids
 * on an IO coroutine and requests recommendations. The draw listener attaches the list or tip
 * views when the reader draws matching ad items. Page-change and vertical-scroll callbacks toggle
 * the float view and exposure checks. Destroying the ad item posts ON_DESTROY and helper teardown
 * to the UI handler.
 */
package app.recommend.tip

import appcontext.AppContextHolder
import core.UiThread
import android.graphics.RectF
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProvider
import app.config3.ViewUtils
import app.recommend.RecommendBookViewModel
import bookservice.BookShelfProvider
import com.torbedor.base.ExposedSource
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.BookBrowserCallbacks
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as its own LifecycleOwner, so the lifecycle seen by RecommendTipManager runs from onCreate
 * until the ad item's onDestory, not the fragment's lifecycle.
 */
class BookRecommendPresenter(val bookFragment: BookFragment<out BrowserPresenter>) :
    BrowserRecommendDelegate,
    IBrowserPresenter,
    LifecycleOwner,
    BookBrowserCallbacks {

    var viewModel: RecommendBookViewModel? = null
    var bookBookBrowserViewModel: BookBrowserViewModel? = null
    /**
     * Holds the last observed list value, which becomes null when the view model publishes null.
     */
    private var recommendList: List<RecommendBean>? = null
    private val listHelper = RecommendTipManager(this)
    /**
     * Comma-separated ids of up to ten shelf books, sent with every load; it stays empty when the
     * shelf provider is absent or empty.
     */
    private var bookIds: String = ""
    /**
     * Passed to enableLoadMore each time non-null data arrives; no code in this class changes it.
     */
    var canLoadMore = true
    private val lifecycleRegistry = LifecycleRegistry(this)

    private val drawListener = object : IAdDrawListener {
        override fun activeAdImageRect(rect: RectF?) {
        }

        override fun onDrawPageAdItem(pageView: PageView?, item: JNIAdItem?) {
            if (item == null) {
                return
            }

            // Only ad ids 1004 and 1005 are handled; any other id draws nothing here.
            when (item.adId) {
                1004 -> {
                    val view = createRecommendListView()
                    // MATCH_PARENT both ways, so the list fills the whole page view.
                    pageView?.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    listHelper.initDataAndView()
                    // Taps closer than 1000 ms apart are dropped; the menu toggle runs only when
                    // the fragment is a BookBrowserFragment.
                    ViewUtils.withDebounceClick(view, 1000L) {
                        if (bookFragment is BookBrowserFragment) {
                            bookFragment.switchMenuStatus()
                        }
                    }
                }

                1005 -> {
                    // pageView is asserted non-null here, so a null page view throws instead of
                    // returning.
                    val tipView = listHelper.createTipView(pageView!!)
                    pageView.addView(tipView)
                    // The tip starts unlocked unless the current page is an HTML fee page.
                    listHelper.unlock =
                        !bookFragment.mCore.isHtmlFeePageCur
                    val layoutParam = tipView.layoutParams as FrameLayout.LayoutParams
                    layoutParam.gravity = Gravity.BOTTOM
                    listHelper.pageParentView =
                        pageView.parent.parent.parent as? FrameLayout  // 往上找3层的FrameLayout作为页面父容器
                    listHelper.show()
                }
            }
        }
    }

    private val itemCallback = object : JNIAdItemCallback {
        override fun onShow(item: JNIAdItem?) {

        }

        override fun onHide(item: JNIAdItem?) {
        }

        override fun onDestory(item: JNIAdItem?) {
            // Both the ON_DESTROY event and helper teardown run later on the handler from
            // UiThread.getCurrHandler, in that order.
            UiThread.getCurrHandler().post {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                listHelper.destroy()
            }
        }

        override fun onManageDetailPage() {
        }
    }

    override fun setView(view: IBrowserViewBase) {
    }

    override fun afterFragmentCreate() {
        viewModel?.let { viewModel ->
            if (viewModel.listData.value == null && !viewModel.loadedListNull) {
                // This scope is not tied to any lifecycle, so the query and request run even if
                // the fragment goes away.
                CoroutineScope(Dispatchers.IO).launch {
                    val books =
                        BookShelfProvider.insOrNull()?.queryAllBookItems()
                    if (!books.isNullOrEmpty()) {
                        // For a shelf with ids 5, 8 and 13 this yields "5,8,13"; with fifteen
                        // books only the first ten are used.
                        bookIds = books.take(10).joinToString(",") { it.id.toString() }
                    } else {
                        bookIds = ""
                    }
                    // Called from the IO coroutine, so getRecommendBookList starts off the main
                    // thread.
                    loadMoreRecommendBook()
                }
            }
        }
    }

    override fun getBookRecommendPatchItemCallback(): JNIAdItemCallback {
        return itemCallback
    }

    override fun getBookRecommendPatchDrawListener(): IAdDrawListener {
        return drawListener
    }

    override fun onBookPageScrollV(core: LayoutCore, chapter: Int, offset: Int) {
        listHelper.tip?.parent?.let { container ->
            container as View
            // Acts only when chapter equals offset minus one, for example offset 20 with chapter
            // 19, on a non-fee page with a recommendation list.
            if (chapter == offset - 1 && !core.isHtmlFeePageCur && hasRecommendList()) {
                if (core.isChapterLastPageCur(true)) {
                    // The float view shows while the container is shifted down; exposure is
                    // checked only once the container is at or above its origin.
                    listHelper.showFloatView(container.translationY > 0)
                    if (container.translationY <= 0) {
                        listHelper.listLayoutExposeHelper?.checkExpose(ExposedSource.Trigger.SCROLL)
                    }
                } else {
                    listHelper.showFloatView(false)
                }
            }
        }
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        // The recommendation view model is scoped to the fragment, and the observer stops with the
        // fragment's lifecycle.
        val viewModelStoreOwner = ViewModelProvider(bookFragment)
        viewModel = viewModelStoreOwner.get(RecommendBookViewModel::class.java)
        viewModel?.listData?.observe(bookFragment) {
            recommendList = it
            if (it == null) {
                listHelper.enableLoadMore(false)
            } else {
                listHelper.setData(it)
                listHelper.enableLoadMore(canLoadMore)
            }
        }
        // This view model is scoped to the activity and built with the application context, so
        // fragments in the same activity share one instance.
        bookBookBrowserViewModel =
            ViewModelProvider(
                bookFragment.requireActivity(),
                ViewModelProvider.AndroidViewModelFactory(
                    AppContextHolder.getContext()
                )
            )[BookBrowserViewModel::class.java]
    }

    override fun onPageChange(
        chapter: Int,
        chapterOffset: Int,
        pageDirection: Int,
        totalPage: Int,
        pageIndex: Int
    ) {
        val core: LayoutCore = bookFragment.mCore
        val isMode3: Boolean = core.getcurrentEffectMode() == 3
        // In effect mode 3 the method stops early while the tip view has no parent.
        if (isMode3) {
            listHelper.tip?.parent ?: return
        }
        val chapterCount = bookFragment.mBook?.chapterCount ?: 0
        val currChapIndex = bookFragment.mBook?.getCurrChapIndex() ?: 0
        // Skips when the chapter count is unknown or zero, or when the current chapter index is
        // zero.
        if (chapterCount != 0 && currChapIndex != 0) {
            val catalogIndex = core.getCatalogIndexCur()
            // Requires the last catalog entry, for example index 29 of 30 chapters, and that
            // isChapterLastPageCur(true) is false.
            if (catalogIndex == chapterCount - 1 && !core.isHtmlFeePageCur && hasRecommendList() && !core.isChapterLastPageCur(
                    true
                )
            ) {
                if (isMode3) {
                    listHelper.showFloatView(false)
                } else if (core.isChapterLastPageCur(false)) {
                    listHelper.exposeList()
                }
            }
        }
    }

    override fun createRecommendListView(): View {
        return listHelper.createRecommendListView()
    }

    fun getBookId(): String {
        // An argBookId of -1 falls back to mBookId; an argBookId of 42 gives "42".
        if (bookFragment is BookBrowserFragment) {
            val argBookId = bookFragment.argBookId
            return (if (argBookId == -1) bookFragment.mBookId else argBookId).toString()
        }
        return bookFragment.mBookId.toString()
    }

    override fun hasRecommendList(): Boolean {
        if (bookFragment !is BookBrowserFragment) {
            return false
        }
        // A null view model gives false, as does any fragment other than BookBrowserFragment.
        return viewModel?.loadedListNull == false
    }

    fun loadMoreRecommendBook() {
        // Does nothing when onCreate has not yet set the view model.
        viewModel?.getRecommendBookList(getBookId(), bookIds)
    }
}
