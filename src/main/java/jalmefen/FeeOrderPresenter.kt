/*
 * Supplies the reader's chapter fee pages for short books, using three xhtml templates loaded from
 * assets and a FeeViewModel shared through the parent fragment. The view model calls back into
 * this presenter to build each chapter's fee-page html. When the reader asks for a fee page,
 * feePageListener passes the request to the view model. When the reader draws that page,
 * feeDrawListener places a JalmeFenLayout tagged with the chapter index on the PageView and
 * drives its loading, error and payment views from the chapter's fee status; show, hide and
 * destroy callbacks later find that layout by its tag. onCreate must run before any listener is
 * used, because the templates and view models are set there.
 */
package jalmefen

import appcontext.AppContextHolder
import android.app.Application
import android.graphics.RectF
import android.os.Bundle
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import app.reader.browser.ReaderPanel
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IFeePageListener
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.read.fee.FeeViewModel
import com.torbedor.eva.read.fee.IFeeViewModel.FeeCacheItem
import com.torbedor.eva.read.fee.IFeeViewModel.Status
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.braneto.BraneToFragment
import com.torbedor.eva.readUI.ui.view.JalmeFenLayout
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import com.torbedor.iReader.JNI.ui.JNIHtmlItem
import com.torbedor.utils.Util
import payprovider.VipProvider
import reader.fee.AdPresenterListener
import reader.fee.RechargeViewAdapter
import log.Logger

/**
 * Presenter bound to one BookFragment; it holds no view references and reaches fee layouts only
 * through the fragment's view tree.
 */
class FeeOrderPresenter(private val bookFragment: BookFragment<out BrowserPresenter>) : IBrowserPresenter,
    AdPresenterListener {
    companion object {
        private const val TAG = "SBB_Fee"
    }

    /**
     * Raw template text read in onCreate; orderTemplate is also the default template, and
     * buildChapterHtml compares templates to it by content.
     */
    private var orderTemplate: String? = null
    private var measureTemplate: String? = null
    private var recommendTemplate: String? = null
    var feeViewModel: FeeViewModel? = null
    private var bookViewModel: BookBrowserViewModel? = null
    /**
     * Latch that makes onVipPurchaseSuccess act once per presenter, even if several chapters
     * report a purchase.
     */
    private var vipPurchased = false
    /**
     * Chapter index of the fee page on screen, set by onShow and reset to -1 by onHide; onDestroy
     * reads it.
     */
    private var activeAdIndex = -1

    override fun setView(view: IBrowserViewBase) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = bookFragment.requireActivity()
        val context: Application = AppContextHolder.getContext()
        val factory = ViewModelProvider.AndroidViewModelFactory(context)
        // Each asset is read in full here; if one cannot be opened, open throws and onCreate
        // fails.
        orderTemplate = Util.readString(activity.assets.open("order_711.xhtml"))
        measureTemplate = Util.readString(activity.assets.open("chap_measure.xhtml"))
        recommendTemplate = Util.readString(activity.assets.open("order_recommend.xhtml"))
        // Both view models come from the parent fragment's store, so other fragments under that
        // parent share them; a null parentFragment throws here.
        feeViewModel = ViewModelProvider(bookFragment.parentFragment!!, factory)
            .get(FeeViewModel::class.java)
            .apply {
                // The view model calls this to render a chapter's fee page; its first lambda
                // argument is ignored.
                getFeeHtmlFun = { _, chapIndex, feeItem ->
                    buildFeeHtmlItem(chapIndex, feeItem)
                }
                // Measure pages are built from measureTemplate rather than the default order
                // template.
                getMeasureHtmlFun = { chapIndex, name, contents ->
                    buildChapterHtml(chapIndex, name, contents, measureTemplate!!)
                }
                addFeeObserver(bookFragment)
                addDownObserver(bookFragment)
            }
        bookViewModel = ViewModelProvider(
            bookFragment.parentFragment!!,
            factory
        ).get(BookBrowserViewModel::class.java)

        // 设置 BookBrowserViewModel 数据
        feeViewModel?.browserViewModel = bookViewModel
    }

    override fun onDestroy() {
        // Before the presenter's own teardown, the fee layout of the chapter last shown is
        // destroyed.
        if (activeAdIndex >= 0) {
            findFeeView(activeAdIndex)?.onDestroy()
        }
        super.onDestroy()
    }

    override fun onBookOpenBeforeOpenPosition() {
        // Runs before the reader restores its position, giving the view model the fragment's
        // current browserData.
        super.onBookOpenBeforeOpenPosition()
        // 绑定阅读器进度
        feeViewModel?.browserData = bookFragment.browserData
    }

    /**
     * These getters return the same listener instances on every call.
     */
    override fun getFeePageListener(): IFeePageListener {
        return feePageListener
    }

    override fun getFeeOrderDrawListener(): IAdDrawListener {
        return feeDrawListener
    }

    override fun getFeeOrderPageCallback(): JNIAdItemCallback {
        return feeOrderPageCallback
    }

    /**
     * 构建章节 xhtml 代码
     */
    private fun buildChapterHtml(
        chapIndex: Int,
        title: String? = "", content: List<String> = emptyList(),
        htmlTemplate: String = orderTemplate!!,
    ): String {
        // The recommend template replaces the order template only on the final chapter with
        // preview enabled; isPreviewEnabled always returns false, so finalTemplate is always
        // htmlTemplate.
        val finalTemplate =
            if (isLastChapter(chapIndex) && isPreviewEnabled() && htmlTemplate == orderTemplate)
                recommendTemplate else htmlTemplate
        val builder = StringBuilder()
        // A null or empty title leaves out the h1, and an empty list adds no paragraphs; chapter 4
        // with title "A" and no content gives book_content = <h1 class="text-title-1">A</h1>.
        if (title != null && title.isNotEmpty()) {
            builder.append("<h1 class=\"text-title-1\">").append(title).append("</h1>")
        }
        for (s in content) {
            builder.append("<p class=\"bodytext\">").append(s).append("</p>")
        }
        // Every occurrence of each $$name$$ placeholder is replaced; chapterIndex is written as
        // passed, so 4 becomes "4".
        return finalTemplate!!.replace(
            "\$\$orderAdId\$\$",
            "1002"
        )
            .replace("\$\$chapterIndex\$\$", chapIndex.toString())
            .replace("\$\$recommendAdId\$\$", "1004")
            .replace("\$\$book_content\$\$", builder.toString())
    }

    /**
     * 判断当前是最后一章
     */
    private fun isLastChapter(chapIndex: Int): Boolean {
        // Indices are zero-based: with 10 chapters only chapIndex 9 counts as last; a missing view
        // model, browser data or book gives false.
        val chapterCount = bookViewModel?.browserData?.mBook?.chapterCount
        return chapterCount != null && chapterCount == chapIndex + 1
    }

    /**
     * 是否开启最后一章的预览能力
     */
    @Suppress("KotlinConstantConditions")
    private fun isPreviewEnabled(): Boolean = false

    /**
     * Picks the page body from the chapter's current fee status and hands it to the view model to
     * wrap; returns null when the view model is gone or the status has no page.
     */
    private fun buildFeeHtmlItem(chapIndex: Int, feeItem: FeeCacheItem): JNIHtmlItem? {
        val feeViewModel = this.feeViewModel ?: return null
        return feeViewModel.getFeeHtmlItem(
            when (feeItem.feeStatus.value?.status) {
                // Null and UNKNOWN both mean no status yet, so the page carries only the chapter
                // name.
                null, Status.UNKNOWN -> {
                    buildChapterHtml(chapIndex, feeViewModel.getChapterName(chapIndex))
                }
                Status.FEE_NOT_FREE, Status.FEE_SUCCESS,
                Status.FEE_FREE_DOWNLOADING, Status.FEE_FREE_DOWN_FAILED -> {
                    val previews = feeViewModel.getPreviewInfo(chapIndex, feeItem)
                    // With two or more preview strings, the first is the title and the rest become
                    // paragraphs, so [T, p1, p2] gives title T and two paragraphs; one or none
                    // falls back to the chapter name.
                    if (previews.size > 1) {
                        buildChapterHtml(chapIndex, previews[0], previews.subList(1, previews.size))
                    } else {
                        buildChapterHtml(chapIndex, feeViewModel.getChapterName(chapIndex))
                    }
                }
                Status.FEE_FAILED -> {
                    buildChapterHtml(chapIndex, feeViewModel.getChapterName(chapIndex))
                }
                else -> {
                    // Any status not listed, e.g. FEE_PAY_REQUEST, returns null from
                    // buildFeeHtmlItem itself, so getFeeHtmlItem is not called.
                    return null
                }
            }
        )
    }

    private val feePageListener: IFeePageListener = object : IFeePageListener {
        override fun onLoadFeeHtml(chapIndex: Int): JNIHtmlItem? {
            Logger.i(
                TAG,
                "【$chapIndex】阅读组件 获取章节计费 html"
            )
            // 短文内转码计费
            val lastFreeChapter = bookViewModel?.originChapterAsset?.value?.getLastFreeChapter() ?: -1
            // -1, or missing data, means no limit; otherwise chapters after the last free one get
            // no fee page, so with 5, index 6 returns null while 5 still goes to the view model.
            if (lastFreeChapter != -1 && chapIndex > lastFreeChapter) {
                return null
            }
            return feeViewModel?.onLoadFeeHtml(chapIndex)
        }
    }

    private val feeDrawListener: IAdDrawListener = object : IAdDrawListener {
        override fun onDrawPageAdItem(pageView: PageView?, jniAdItem: JNIAdItem?) {
            if (pageView == null)
                return
            if (jniAdItem == null)
                return
            // For fee pages adDataSourceType carries the chapter index; the same value becomes the
            // layout's tag so findFeeView can find it later.
            val chapIndex = jniAdItem.adDataSourceType
            Logger.i(
                TAG,
                "【$chapIndex】阅读组件 绘制章节计费页面"
            )

            // 添加本章计费组件
            JalmeFenLayout(pageView.context).apply {
                isBraneTo = true
                tag = chapIndex
                bookViewModel?.browserSettingTheme?.observe(this) {
                    this.onThemeBeanChanged(it)
                }

                // 绑定计费状态数据
                val feeItem = feeViewModel?.getFeeCacheItem(chapIndex)
                if (feeItem != null) {
                    // Local to this layout, so the unlock report fires at most once per drawn
                    // layout however often FEE_SUCCESS is re-emitted.
                    var reportSuccess = false
                    feeItem.feeStatus.observe(this) { feeStatus ->
                        Logger.i(
                            TAG,
                            "【$chapIndex】阅读组件 更新计费状态：${feeStatus.status}"
                        )
                        when (feeStatus.status) {
                            Status.UNKNOWN -> {
                                showStatusLoading()
                            }
                            Status.FEE_NOT_FREE -> {
                                Logger.i(
                                    TAG,
                                    "【$chapIndex】阅读组件 预览信息状态：${feeItem.preInfoFlag}"
                                )
                                // Flag 1 adds the payment view, 2 shows an error whose retry
                                // reloads preview info, and any other value keeps the loading
                                // view.
                                when (feeItem.preInfoFlag) {
                                    1 -> addJalmeFenView(chapIndex, this)
                                    2 -> showStatusError {
                                        feeViewModel?.retryPreInfo(bookFragment, chapIndex)
                                    }
                                    else -> showStatusLoading()
                                }
                            }
                            Status.FEE_FREE_DOWNLOADING -> {
                                showStatusLoading()
                            }
                            Status.FEE_FREE_DOWN_FAILED -> {
                                showStatusError {
                                    feeViewModel?.retryDownload(chapIndex)
                                }
                            }
                            Status.FEE_PAY_REQUEST -> {
                                showStatusLoading()
                            }
                            Status.FEE_PAY_FAIL -> {
                                showStatusError {
                                    // Retry after a failed payment re-runs the post-payment path,
                                    // passing whether the fee view's auto-order option is on.
                                    feeViewModel?.onVipPaySuccess(chapIndex, chapFeeView?.autoOrder == true)
                                }
                            }
                            Status.FEE_SUCCESS -> {
                                if (!reportSuccess) {
                                    reportChapterUnlock()
                                    reportSuccess = true
                                }
                                // For a serial EPUB book that still needs to download this chapter
                                // the status view stays up; any other book hides it at once.
                                if (bookFragment.mBook !is Book_SerialEPUB
                                    || !(bookFragment.mBook as Book_SerialEPUB)
                                        .needDownloadChap(chapIndex)
                                ) {
                                    hideStatusView()
                                }
                            }
                            // Hides the status view and, for a BraneToFragment, reports that the
                            // free download finished.
                            Status.FEE_FREE_DOWN_SUCCESS -> {
                                hideStatusView()
                                (bookFragment as? BraneToFragment)?.onDownloadFeeSuccess()
                            }
                            Status.FEE_FAILED -> {
                                showStatusError {
                                    feeViewModel?.retryFee(chapIndex)
                                }
                            }
                            else -> {}
                        }
                    }
                }

                // A page for the chapter currently being read is shown at once; other pages wait
                // for the onShow callback below.
                if (chapIndex == bookFragment.browserData.currentChapIndex) {
                    runOnUiThread {
                        onShow()
                    }
                }

            }.also {
                // The layout is attached to the PageView only after apply has set its tag and
                // bound its observers.
                pageView.addView(it)
            }
        }

        override fun activeAdImageRect(rects: RectF?) {}
    }

    private val feeOrderPageCallback: JNIAdItemCallback = object : JNIAdItemCallback {
        override fun onManageDetailPage() {}

        // All three callbacks route their work through runOnUiThread, so activeAdIndex is written
        // only on the UI thread.
        override fun onShow(adItem: JNIAdItem) {
            val chapIndex = adItem.adDataSourceType
            runOnUiThread {
                activeAdIndex = chapIndex
                findFeeView(chapIndex)?.onShow()
            }
        }

        override fun onHide(adItem: JNIAdItem) {
            val chapIndex = adItem.adDataSourceType
            runOnUiThread {
                activeAdIndex = -1
                findFeeView(chapIndex)?.onHide()
            }
        }

        override fun onDestory(adItem: JNIAdItem) {
            val chapIndex = adItem.adDataSourceType
            runOnUiThread {
                findFeeView(chapIndex)?.onDestroy()
            }
        }
    }

    /**
     * 添加转码计费UI
     */
    private fun addJalmeFenView(chapIndex: Int, feeView: JalmeFenLayout) {
        val feeItem = feeViewModel?.getFeeCacheItem(chapIndex)
        // Without a cached fee result nothing is added, and the layout keeps whatever status view
        // it already shows.
        if (feeItem == null || feeItem.feeResult == null) {
            return
        }
        RechargeViewAdapter().also {
            Logger.i(TAG, "【$chapIndex】添加计费 View")
            feeView.chapFeeView = it
            // Only a successful purchase with price 3 starts the VIP path; any other result is
            // ignored here.
            feeView.onPurchaseFinished = { isPaySuccess, price ->
                if (isPaySuccess && price == 3) {
                    onVipPurchaseSuccess(chapIndex)
                }
            }
            // InitInfo receives the layout in three slots and the onPurchaseFinished lambda
            // assigned just above, so that assignment must come first.
            it.onInit(
                ReaderPanel.InitInfo(
                    this.bookFragment,
                    this.bookFragment.mBookId,
                    this.bookFragment.mBook?.bookItem?.mName,
                    chapIndex,
                    false,
                    1,
                    "bellarix_orderinsert",
                    feeView,
                    feeView,
                    0f,
                    0f,
                    feeView,
                    null,
                    this.bookViewModel?.browserSettingTheme?.value,
                    true,
                    feeView.onPurchaseFinished
                )
            )
            val container = feeView.chapFeeContainer
            val chapFeeView = it.onCreateView(container)
            // The status view is hidden, then the new fee view is themed and added full width with
            // wrapped height.
            feeView.hideStatusView()
            // 更新计费UI样式
            bookViewModel?.browserSettingTheme?.value?.let { theme ->
                it.onReadThemeChanged(theme = theme)
            }
            // 添加计费到布局容器
            container.addView(chapFeeView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }

    private fun findFeeView(chapIndex: Int): JalmeFenLayout? {
        // Searches the fragment's whole view tree for a layout tagged with the chapter index;
        // returns null when the view is gone or no page for that chapter is attached.
        return bookFragment.view?.findViewWithTag<JalmeFenLayout>(chapIndex)
    }

    fun onVipPurchaseSuccess(chapIndex: Int) {
        // Later calls return at once; the first clears the view model's fee cache, then reports
        // the payment with auto-order true.
        if (vipPurchased) return
        vipPurchased = true
        feeViewModel?.apply {
            clearCacheFeeInfo()
            onVipPaySuccess(chapIndex, true)
        }
        (bookFragment as? BraneToFragment)?.apply {
            // isVip becomes false when no VIP provider instance exists.
            isVip = VipProvider.instOrNull()?.isVip() == true
        }
        bookViewModel?.rechargeSuccess = true
    }

    fun reportChapterUnlock() {
        (bookFragment as? BraneToFragment)?.apply {
            reportUnlockType()
        }
    }

    private fun runOnUiThread(action: Runnable) {
        // Does nothing once the fragment has no activity; called on the UI thread, the action runs
        // immediately.
        bookFragment.activity?.runOnUiThread(action)
    }
}
