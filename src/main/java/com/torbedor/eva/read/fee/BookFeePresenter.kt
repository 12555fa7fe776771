/*
 * Supplies the reader core with chapter fee (paywall) pages and the Android views drawn over them.
 * When the core asks for a chapter's HTML, the request goes to FeeViewModel, which calls back into
 * buildFeeHtmlItem and renderFeeHtml to fill the asset templates loaded in onCreate. When the core
 * draws that page's item, feeDrawListener builds a JalmeFenLayout tagged with the chapter index
 * and switches it between loading, error and order views as the chapter's fee status changes.
 * addFeeView attaches the order view and unlock tip and records the index in feeChapterIndexes.
 * Later show, hide and destroy callbacks find the layout again by its tag and run on the UI
 * thread. onCreate must run before any of this, because the templates and view models are set up
 * there.
 */
package com.torbedor.eva.read.fee

import reader.fee.AdPresenterListener
import reader.fee.ReadAdUnlockTip
import appcontext.AppContextHolder
import app.reader.browser.ReaderPanel
import app.recommend.tip.RecommendTipManager
import android.graphics.RectF
import android.os.Bundle
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.content.Intent
import android.content.res.Configuration
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.api.IFeePageListener
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.read.fee.IFeeViewModel.Status
import com.torbedor.eva.read.fee.model.NewFeeResultBean
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.fee.SingleChapOrderView
import com.torbedor.eva.readUI.ui.view.JalmeFenLayout
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import com.torbedor.iReader.JNI.ui.JNIHtmlItem
import com.torbedor.readFunc.fee.manager.FeeManager
import com.torbedor.utils.Util
import log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.dpToPx

/**
 * Implements both the reader's presenter hooks and the ad unlock listener; most lifecycle
 * overrides only forward to the interface defaults.
 */
class BookFeePresenter(private val bookFragment: BookFragment<out BrowserPresenter>) :
    IBrowserPresenter, AdPresenterListener {
    /**
     * Filled from assets in onCreate and null until then; renderFeeHtml force-unwraps these
     * templates, so rendering depends on onCreate having run.
     */
    private var orderTemplate: String? = null
    private var measureTemplate: String? = null
    private var recommendTemplate: String? = null
    /**
     * Both view models are scoped to the activity, so other components of the same activity get
     * the same instances.
     */
    private var feeViewModel: FeeViewModel? = null
    private var bookViewModel: BookBrowserViewModel? = null
    /**
     * Chapters whose layout got a full order view in addFeeView; the core's destroy callback
     * removes them, onDestroy tears down the rest, and adUnlockChapter retries their fees. Being a
     * set, a chapter built twice is stored once.
     */
    private val feeChapterIndexes = mutableSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = bookFragment.requireActivity()
        // The factory is built with the application context, not the activity.
        val factory = ViewModelProvider.AndroidViewModelFactory(AppContextHolder.getContext())
        orderTemplate = Util.readString(activity.assets.open("order_711.xhtml"))
        measureTemplate = Util.readString(activity.assets.open("chap_measure.xhtml"))
        recommendTemplate = Util.readString(activity.assets.open("order_recommend.xhtml"))
        feeViewModel = ViewModelProvider(activity, factory).get(FeeViewModel::class.java).apply {
            // The view model calls this with the chapter's cache item whenever it needs a fee
            // page; the first argument is ignored.
            getFeeHtmlFun = { _, chapIndex, feeItem ->
                buildFeeHtmlItem(chapIndex, feeItem)
            }
            // Measurement pages use the measure template instead of the default order template, so
            // the last-chapter recommend swap in renderFeeHtml leaves them alone.
            getMeasureHtmlFun = { chapIndex, name, content ->
                renderFeeHtml(chapIndex, name, content, measureTemplate!!)
            }
            addFeeObserver(bookFragment)
            addDownObserver(bookFragment)
        }
        bookViewModel = ViewModelProvider(activity, factory).get(BookBrowserViewModel::class.java).also {
            // Gives the fee view model a reference to the browser view model, so both can work
            // from the same reading state.
            feeViewModel?.browserViewModel = it
        }

        // Runs only when the pair's first value reports success; the second value is passed on to
        // the order view as the purchase result.
        bookViewModel?.detainmentPayResult?.observe(activity) {
            if (it.first) {
                // Falls back to chapter 0 when browser data is not available yet.
                val index = bookViewModel?.browserData?.currentChapIndex ?: 0
                val feeView = bookFragment.view?.findViewWithTag<View>(index)
                if (feeView is JalmeFenLayout) {
                    (feeView.chapFeeView as? SingleChapOrderView)?.run {
                        hideRechargeDialog()
                        val feeCacheItem = feeViewModel?.getFeeCacheItem(index)
                        val feeResult = feeCacheItem?.feeResult
                        if (feeResult != null) {
                            val feeResultBean = feeResult.feeResultBean
                            // The order view is told the purchase finished only when there is no
                            // result bean or the bean does not report isEnough.
                            if (feeResultBean == null || !feeResultBean.isEnough) {
                                onPurchaseFinished(it.second)
                            }
                        }
                    }
                }
                // Cached fee info is cleared and rechargeSuccess is set even when no fee layout
                // was found for the current chapter.
                feeViewModel?.clearCacheFeeInfo()
                bookViewModel?.rechargeSuccess = true
            }
        }
    }

    override fun onBookViewInit() {
        super.onBookViewInit()
    }

    override fun onBookClose() {
        super.onBookClose()
    }

    override fun onBookOpen() {
        super.onBookOpen()
    }

    override fun onBookOpenBeforeOpenPosition() {
        super.onBookOpenBeforeOpenPosition()
        // Gives the fee view model the fragment's browser data before the opening position is
        // applied.
        feeViewModel?.browserData = bookFragment.browserData
    }

    override fun onBookNavigationSuccess() {
        super.onBookNavigationSuccess()
    }

    override fun onChapListLoaded(chapCount: Int, last: Boolean) {
        super.onChapListLoaded(chapCount, last)
    }

    override fun onAlreadyFirstPage() {
        super.onAlreadyFirstPage()
    }

    override fun onAlreadyLasePage(b: Boolean) {
        super.onAlreadyLasePage(b)
    }

    override fun onPageChange(curChapIndex: Int, curPageIndex: Int, nPageCount: Int, curPageGlobal: Int, nPageCountGlobal: Int) {
        super.onPageChange(curChapIndex, curPageIndex, nPageCount, curPageGlobal, nPageCountGlobal)
    }

    override fun onJNIEventShowChapAdvertise(drawWidth: Int) {
        super.onJNIEventShowChapAdvertise(drawWidth)
    }

    override fun onChapterChange(oldChap: Int, newChap: Int) {
        super.onChapterChange(oldChap, newChap)
    }

    override fun onNightModeChanged(nightMode: Boolean) {
        super.onNightModeChanged(nightMode)
    }

    override fun jniHandleMessage(msg: Message): Boolean {
        return super.jniHandleMessage(msg)
    }

    override fun onBookViewSizeChange(width: Int, height: Int) {
        super.onBookViewSizeChange(width, height)
    }

    /**
     * The reader core calls this for a chapter's fee page HTML; it returns null while the view
     * model is not yet created.
     */
    private val feeHtmlListener = object : IFeePageListener {
        override fun onLoadFeeHtml(curChapIndex: Int): JNIHtmlItem? {
            Logger.i("BB_Fee", "【$curChapIndex】阅读组件 获取章节计费 html")
            return feeViewModel?.onLoadFeeHtml(curChapIndex)
        }
    }

    override fun getFeePageListener(): IFeePageListener = feeHtmlListener

    override fun getFeeOrderDrawListener(): IAdDrawListener = feeDrawListener

    override fun getFeeOrderPageCallback(): JNIAdItemCallback = feeItemCallback

    override fun onCoreDrawInit(listenerMgr: ICoreDrawListenerMgr) {
        super.onCoreDrawInit(listenerMgr)
    }

    override fun onCorePatchInit(listenerMgr: ICorePatchListenerMgr) {
        super.onCorePatchInit(listenerMgr)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
    }

    override fun setView(view: IBrowserViewBase) {}
    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Runs before super so that tracked layouts still in the view tree get their onDestroy;
        // indexes whose layout can no longer be found by tag are skipped.
        feeChapterIndexes.forEach { feeView(it)?.onDestroy() }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The chapter index travels in adDataSourceType; every view lookup and change is posted to the
     * UI thread through runOnUiThread.
     */
    private val feeItemCallback = object : JNIAdItemCallback {
        override fun onManageDetailPage() {}
        override fun onDestory(item: JNIAdItem) {
            item.adDataSourceType.let { curChapIndex ->
                Logger.i("BB_Fee", "【$curChapIndex】阅读组件 计费页面销毁")
                runOnUiThread {
                    // The removal happens inside the posted block, so the set is only changed on
                    // the UI thread, as it is in addFeeView.
                    feeChapterIndexes.remove(curChapIndex)
                    feeView(curChapIndex)?.onDestroy()
                }
            }
        }

        override fun onShow(item: JNIAdItem) {
            item.adDataSourceType.let { curChapIndex ->
                Logger.i("BB_Fee", "【$curChapIndex】阅读组件 计费页面显示")
                // Does nothing when the layout for that chapter is not currently in the fragment's
                // view tree.
                runOnUiThread { feeView(curChapIndex)?.onShow() }
            }
        }

        override fun onHide(item: JNIAdItem) {
            item.adDataSourceType.let { curChapIndex ->
                Logger.i("BB_Fee", "【$curChapIndex】阅读组件 计费页面隐藏")
                runOnUiThread { feeView(curChapIndex)?.onHide() }
            }
        }
    }
    /**
     * Called each time the core draws a fee page item, and builds a fresh JalmeFenLayout on
     * every call.
     */
    private val feeDrawListener = object : IAdDrawListener {
        override fun activeAdImageRect(rect: RectF?) {}
        override fun onDrawPageAdItem(pageView: PageView?, item: JNIAdItem?) {
            if (pageView == null) return
            if (item == null) return
            val curChapIndex = item.adDataSourceType
            Logger.i("BB_Fee", "【$curChapIndex】阅读组件 绘制章节计费页面")
            val feeLayout = JalmeFenLayout(pageView.context)
            // The boxed Int tag lets feeView and adUnlockChapter find the layout with
            // findViewWithTag, which compares tags with equals.
            feeLayout.tag = curChapIndex
            val themeFunction = { themeBean: ThemeBean ->
                feeLayout.onThemeBeanChanged(themeBean)
            }
            // The layout itself is the lifecycle owner, so the theme and status observers stop
            // with the layout's lifecycle.
            bookViewModel?.browserSettingTheme?.observe(feeLayout) {
                themeFunction(it)
            }
            val feeCacheItem = feeViewModel?.getFeeCacheItem(curChapIndex)
            if (feeCacheItem == null)
                Logger.i("BB_Fee", "【$curChapIndex】阅读组件 计费cache为null")
            // Local to this layout, so reportChapterUnlock fires at most once per drawn page even
            // if FEE_SUCCESS is emitted again.
            var finishFlag = false
            // With no cache item no observer is attached, and the layout stays in its initial
            // state.
            feeCacheItem?.feeStatus?.observe(feeLayout, Observer {
                val statusFunction = { status: IFeeViewModel.FeeStatus ->
                    Logger.i("BB_Fee", "【$curChapIndex】阅读组件 更新计费状态：${status.status}")
                    when (status.status) {
                        Status.FEE_FAILED -> {
                            feeLayout.showStatusError {
                                feeViewModel?.retryFee(curChapIndex)
                            }
                        }

                        Status.FEE_NOT_FREE -> {
                            Logger.i(
                                "BB_Fee",
                                "【$curChapIndex】阅读组件 预览信息状态：${feeCacheItem.preInfoFlag}"
                            )
                            when (feeCacheItem.preInfoFlag) {
                                // preview info loaded
                                1 -> {
                                    addFeeView(curChapIndex, feeLayout)
                                }

                                // preview info failed to load
                                2 -> {
                                    feeLayout.showStatusError {
                                        feeViewModel?.retryPreInfo(
                                            bookFragment,
                                            curChapIndex
                                        )
                                    }
                                }

                                else -> {
                                    feeLayout.showStatusLoading()
                                }
                            }
                        }

                        Status.FEE_SUCCESS -> {
                            if (!finishFlag) {
                                reportChapterUnlock()
                            }
                            finishFlag = true
                        }

                        Status.FEE_PAY_FAIL -> {
                            feeLayout.showStatusError {
                                // The retry keeps the order view's auto-order choice; it is false
                                // when no order view was attached.
                                feeViewModel?.paySingleChap(
                                    curChapIndex,
                                    feeLayout.chapFeeView?.autoOrder == true
                                )
                            }
                        }

                        Status.FEE_PAY_REQUEST,
                        Status.UNKNOWN
                        -> feeLayout.showStatusLoading()

                        Status.FEE_FREE_DOWN_FAILED -> {
                            feeLayout.showStatusError {
                                feeViewModel?.retryDownload(curChapIndex)
                            }
                        }

                        Status.FEE_FREE_DOWN_SUCCESS -> {
                            feeLayout.hideStatusView()
                        }

                        Status.FEE_FREE_DOWNLOADING -> feeLayout.showStatusLoading()
                        else -> {}
                    }
                }
                statusFunction(it)
            })
            // Only the chapter being read is shown at once; other chapters wait for the core's
            // onShow callback.
            val currentChapIndex = bookFragment.browserData.currentChapIndex
            if (curChapIndex == currentChapIndex) {
                Logger.i("BB_Fee", "【$curChapIndex】阅读组件 计费页面直接显示")
                runOnUiThread { feeLayout.onShow() }
            }
            pageView.addView(feeLayout)
        }
    }

    /**
     * The HTML body depends on the current fee status. For the statuses that need preview content,
     * getPreviewInfo returns the name followed by paragraphs; for example, ["Ch 3", "a", "b"]
     * renders one heading and two paragraphs. A list with fewer than two entries falls back to the
     * chapter name alone. Failed, unknown and unset statuses also render just the name, and any
     * other status yields null, so no HTML item is built. The result is also null when the view
     * model is missing.
     */
    private fun buildFeeHtmlItem(
        curChapIndex: Int,
        feeCacheItem: IFeeViewModel.FeeCacheItem
    ): JNIHtmlItem? {
        return feeViewModel?.let { model ->
            when (feeCacheItem.feeStatus.value?.status) {
                IFeeViewModel.Status.FEE_NOT_FREE,
                IFeeViewModel.Status.FEE_SUCCESS,
                IFeeViewModel.Status.FEE_FREE_DOWNLOADING,
                IFeeViewModel.Status.FEE_FREE_DOWN_FAILED,
                -> {
                    val chapInfo = model.getPreviewInfo(curChapIndex, feeCacheItem)
                    if (chapInfo.size > 1) {
                        renderFeeHtml(curChapIndex, chapInfo[0], chapInfo.subList(1, chapInfo.size))
                    } else {
                        renderFeeHtml(curChapIndex, model.getChapterName(curChapIndex))
                    }
                }

                IFeeViewModel.Status.FEE_FAILED,
                IFeeViewModel.Status.UNKNOWN,
                null,
                -> renderFeeHtml(curChapIndex, model.getChapterName(curChapIndex))

                else -> null
            }?.let { html ->
                model.getFeeHtmlItem(html)
            }
        }
    }

    /**
     * Fills a template with the chapter heading, paragraphs and placeholder values. For the last
     * chapter of a book with a recommend list, the order template is swapped for the recommend
     * template; for example, with 10 chapters, index 9 qualifies. Any other template passed in,
     * such as the measure template, is kept. The == check compares string contents.
     */
    private fun renderFeeHtml(
        index: Int,
        chapName: String? = "",
        chapContent: List<String> = emptyList(),
        template: String = orderTemplate!!
    ): String {
        val curTemplate = if (isLastChapter(index) && hasRecommendList()) {
            if (template == orderTemplate) {
                recommendTemplate
            } else {
                template
            }
        } else {
            template
        }!!
        val contentBuilder = StringBuilder()
        // The heading is left out when the name is null or empty, so a missing name gives a body
        // of paragraphs only.
        if (!chapName.isNullOrEmpty()) {
            contentBuilder.append("<h1 class=\"text-title-1\">").append(chapName).append("</h1>")
        }

        chapContent.forEach {
            contentBuilder.append("<p class=\"bodytext\">").append(it).append("</p>")
        }
        // String.replace swaps every occurrence of each placeholder, not just the first.
        return curTemplate
            .replace("\$\$orderAdId\$\$", OrderAdId)
            .replace("\$\$chapterIndex\$\$", "" + index)
            .replace("\$\$recommendAdId\$\$", "1004")
            .replace("\$\$book_content\$\$", contentBuilder.toString())
    }

    /**
     * Returns early without changing the layout when the chapter has no cache item or no fee
     * result. Otherwise it builds the single-chapter order view and the unlock tip, applies the
     * current theme, and adds the tip first and the order view after it in the container. Last
     * chapters of books with a recommend list also get a tip view, and only then is the index
     * tracked.
     */
    internal fun addFeeView(chapIndex: Int, root: JalmeFenLayout) {
        val feeCacheItem = feeViewModel?.getFeeCacheItem(chapIndex) ?: return
        val feeResult = feeCacheItem.feeResult ?: return
        val singleView = SingleChapOrderView()
        Logger.i("BB_Fee", "【$chapIndex】添加计费 View")
        root.chapFeeView = singleView
        singleView.onInit(
            ReaderPanel.InitInfo(
                bookFragment,
                bookFragment.mBookId,
                bookFragment.mBook?.bookItem?.mName,
                chapIndex,
                false,
                1,
                "read_orderinsert",
                root,
                root,
                feeResult.feeResultBean?.chargingInfo?.price ?: 0f,
                feeResult.feeResultBean?.chargingInfo?.originalPrice ?: 0f,
                root,
                null,
                bookViewModel?.browserSettingTheme?.value,
                false,
                null,
            )
        )
        // Buying is disabled when the result bean or its charging info is missing; prices default
        // to 0 in the same case.
        singleView.isCanBuy = feeResult.feeResultBean?.chargingInfo?.isCanBuy ?: false
        val orderView = singleView.onCreateView(root.chapFeeContainer)
        //章节解锁广告逻辑
        val unlockAdPresenter = ReadAdUnlockTip().also {
            it.chapterIndex = chapIndex
        }
        // The unlock tip is initialised only for NewFeeResultBean results, but it is still set as
        // the view provider and its view is added either way.
        feeResult.feeResultBean.let {
            if (it is NewFeeResultBean) {
                unlockAdPresenter.init(bookFragment, feeViewModel, it.adInfo) {
                    // Runs once the tip reports an unlock; it marks the book view model and asks
                    // it to load the original chapter content if needed.
                    bookViewModel?.hasUnlockChapter = true
                    bookViewModel?.loadOriginChapterAssetIfNeed()
                }
            }
        }
        root.bookUnlockAdViewProvider = unlockAdPresenter
        // Theme values are applied only when a theme has already been emitted.
        bookViewModel?.browserSettingTheme?.value?.run {
            singleView.onReadThemeChanged(this)
            unlockAdPresenter.onReadThemeChanged(isNightMode)
        }
        val adView = unlockAdPresenter.createView(root.chapFeeContainer)
        // Sets night mode again after the view is created; it passes false when no theme is known.
        unlockAdPresenter.onReadThemeChanged(bookViewModel?.browserSettingTheme?.value?.isNightMode == true)
        //设置baseAd相关的view
        root.chapFeeContainer.addView(adView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            dpToPx(46)
        ).apply {
            gravity = Gravity.END
            bottomMargin = dpToPx(24)
            marginEnd = dpToPx(-1)
        })

        root.chapFeeContainer.addView(
            orderView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
        val chapCount = bookViewModel?.browserData?.mBook?.chapterCount
        // Uses the same rule as isLastChapter: the chapter count equals index plus one.
        if (chapCount != null && chapCount == chapIndex + 1 && hasRecommendList()) {
            root.bookId = bookViewModel?.browserData?.mBookId.toString()
            root.addLastChapterTipView {
                RecommendTipManager.Helper.gotoBookNextPage(bookFragment)
            }
        }
        // Added only after the whole view is built, so the early returns above leave the chapter
        // untracked.
        feeChapterIndexes.add(chapIndex)
    }

    /**
     * False for fragments other than BookBrowserFragment and when their presenter is null.
     */
    private fun hasRecommendList(): Boolean {
        return bookFragment is BookBrowserFragment
                && bookFragment.mPresenter?.hasRecommendList() == true
    }

    /**
     * False while the book or its chapter count is unknown.
     */
    private fun isLastChapter(chapIndex: Int): Boolean {
        val chapCount = bookViewModel?.browserData?.mBook?.chapterCount
        return (chapCount != null && chapCount == chapIndex + 1)
    }

    /**
     * Returns null when the fragment has no view or no JalmeFenLayout carries that tag.
     */
    private fun feeView(index: Int) =
        bookFragment.view?.findViewWithTag<JalmeFenLayout>(index)

    /**
     * Nothing runs when the fragment is not attached to an activity.
     */
    private fun runOnUiThread(runnable: Runnable) {
        bookFragment.activity?.runOnUiThread(runnable)
    }

    /**
     * Hides the recharge dialog on the unlocked chapter's order view, then retries the fee for
     * every other tracked chapter so their status is loaded again. The unlocked chapter itself is
     * left out of the retries.
     */
    fun adUnlockChapter(chapIndex: Int) {
        val feeView = bookFragment.view?.findViewWithTag<View>(chapIndex)
        if (feeView is JalmeFenLayout) {
            (feeView.chapFeeView as? SingleChapOrderView)?.run {
                hideRechargeDialog()
            }
        }
        feeChapterIndexes.forEach {
            if (it != chapIndex) {
                feeViewModel?.retryFee(it)
            }
        }
    }

    /**
     * Turns on auto-order for this book, clears cached fee info and reports the VIP payment for
     * the chapter. It then reloads detainment data on the IO dispatcher; that work is tied to the
     * activity's lifecycleScope and skipped when there is no activity.
     */
    fun onVipPurchaseSuccess(chapIndex: Int) {
        FeeManager.getInstance().setAutoOrder(bookFragment.mBookId, true)
        feeViewModel?.apply {
            clearCacheFeeInfo()
            onVipPaySuccess(chapIndex, true)
        }
        bookViewModel?.rechargeSuccess = true
        bookFragment.activity?.lifecycleScope?.launch(Dispatchers.IO) {
            //重新加载挽留订单
            bookViewModel?.loadBalanceDetainmentRewardData()
        }
    }

    /**
     * Has an effect only when the fragment is a BookBrowserFragment.
     */
    fun reportChapterUnlock() {
        (bookFragment as? BookBrowserFragment)?.reportUnlockType()
    }

    companion object {
        /**
         * Written into the orderAdId placeholder of every rendered template.
         */
        private const val OrderAdId = "1002"
    }
}
