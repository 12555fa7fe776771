/*
 * Decides where the reader engine may insert a native ad inside chapter text, and creates ad
 * controllers when those slots are drawn. The engine asks the patch listener for an ad item for
 * each page. Each accepted item carries a packed chapter/page int key in adDataSourceType. The
 * draw listener and the item callback use that key to create, look up and destroy
 * NativeAdController instances in adProviderMap. showedPage and loadedPageMap remember which pages
 * got ads, so a revisited page repeats its earlier decision, and chapter changes prune both to
 * neighbouring chapters. The font-size observer sets how far the ad centre may sit from mid-page.
 */
package reader

import android.graphics.RectF
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.torbedor.component.reader.api.IAdDrawListener
import com.torbedor.component.reader.api.IAdPatchListener
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.eva.readUI.BookBrowserCallbacks
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.iReader.JNI.controler.PageView
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback
import core.UiThread
import util.DensityUtil
import ad.reward.AdManager
import analytics.TraceEvent.Companion.report
import app.tech.book.BookNativeAdToShowTech
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import org.json.JSONObject
import kotlin.math.abs

class ReadAdPresenter(
    val bookFragment: BookFragment<out BrowserPresenter>
) : AdPatchListener, IBrowserPresenter, BookBrowserCallbacks, LifecycleOwner {

    companion object {
        val TAG = "BAD_P"
        /**
         * Packs chapter and page into one Int: getIntKey(2, 7) gives 200007, and dividing by this
         * value recovers chapter 2, so page indexes must stay below 100000.
         */
        val chapterMultiplier = 100000
        /**
         * 广告本身高度
         */
        val adHeight =
            DensityUtil.dpToPx(352) + DensityUtil.dpToPx(24)

        /**
         * 默认广告展示位置阈值
         */
        var lineThreshold: Float = DensityUtil.dpToPx(5).toFloat()
        fun getKey(chapterIndex: Int, pageIndex: Int): String {
            return "${chapterIndex}_${pageIndex}"
        }
        fun getIntKey(chapterIndex: Int, pageIndex: Int): Int {
            return chapterIndex * chapterMultiplier + pageIndex
        }
    }

    /**
     * bookFragment must actually be a BookBrowserFragment, otherwise any access here throws
     * ClassCastException.
     */
    val frag: BookBrowserFragment get() = bookFragment as BookBrowserFragment
    var viewModel: BookBrowserViewModel?
        get() = frag.viewModel
        set(value) {}
    /**
     * Ties this presenter to the fragment's lifecycle, so the font-size observer registered in
     * afterSettingCreate stops together with the fragment.
     */
    override fun getLifecycle(): Lifecycle {
        return bookFragment.lifecycle
    }

    /**
     * Int keys of pages that were given an ad item; a page revisited behind the furthest loaded
     * page gets an ad again only if its key is here.
     */
    val showedPage = HashSet<Int>()
    /**
     * Controllers keyed by the same int key, added when an ad is drawn and removed on the engine's
     * destroy callback.
     */
    var adProviderMap = HashMap<Int, NativeAdController>()
    var loadedChapters = HashSet<Int>()
    /**
     * Allowed distance between the ad centre and the page centre; it starts at 25dp and becomes
     * font size plus lineThreshold once settings are observed.
     */
    var showThreshold = DensityUtil.dpToPx(25).toFloat()
    /**
     * Maps a chapter index to the furthest page index requested for that chapter.
     */
    var loadedPageMap = HashMap<Int, Int>()
    var isSkipChapter = false

    /**
     * Chapter is reported 1-based from the ad's chapterIndex, and direction comes from
     * isBackwarding.
     */
    private fun reportAdEvent(chapterIndex: Int, pageIndex: Int, isSuccess: Boolean) {
        BookNativeAdToShowTech(
            frag.mBookId.toString(),
            (chapterIndex + 1).toString(),
            pageIndex.toString(),
            if (frag.isBackwarding()) "prev" else "next",
            if (isSuccess) "succcess" else "failed"
        ).report()
    }

    private val patchListener = object : IAdPatchListener {
        override fun onLoadPageAdItem(
            drawWay: Int,
            chapterIndex: Int,
            pageIndex: Int,
            startPos: Int,
            pageRect: RectF,
            renderRect: RectF,
            adType: Int,
            interFullScreen: Boolean
        ): JNIAdItem? {

            //关心章节页插入的广告
            if (adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_LINE.value
                || adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PARAGRAPH.value
            ) {
                //第一步：判断是否能展示广告
                val canShowAd = isChapterCanShowAd(chapterIndex)
                //判断当前页面是否已加载过广告页

                val lastLoadedPage = loadedPageMap[chapterIndex] ?: -1
                // Trace: if page 5 of a chapter was already requested and page 3 comes now, 5 > 3
                // marks page 3 as loaded and the map keeps 5. Requesting page 5 again gives false,
                // so that page is judged by the rules again.
                val pageAlwaysLoaded = lastLoadedPage > pageIndex
                if (!pageAlwaysLoaded) {
                    loadedPageMap[chapterIndex] = pageIndex
                }

                if (canShowAd) {
                    // 1. 广告插入位置超过页面一半高度时不展示广告
                    val pageHeight = pageRect.height().toFloat()
                    val halfPageHeight = pageHeight / 2
                    val adInsertPos = renderRect.top.toFloat()
                    // An ad whose top lies below half the page is dropped; on a 2000px page any
                    // top beyond 1000px returns null.
                    if (adInsertPos > halfPageHeight)
                        return null

                    //判断当前页面是否已加载过，已加载过则按之前是否展示过决定，否则按广告规则判断
                    val intKey = getIntKey(chapterIndex, pageIndex)
                    val canShowAdPage =
                        canShowAdPage(pageIndex)
                    // Pages already passed repeat their earlier outcome from showedPage, while new
                    // pages follow the every-Nth-page rule.
                    if (if (pageAlwaysLoaded) showedPage.contains(intKey) else canShowAdPage) {

                        // Reporting and loadedChapters run before the centring check, so they
                        // happen even when the position is then rejected.
                        reportAdEvent(chapterIndex, pageIndex, AdManager.hasAd())
                        loadedChapters.add(chapterIndex)
                        //广告中心点y位置
                        val adPos = adInsertPos + adHeight / 2
                        //广告中心点离页面中心点偏移量不超过阈值，认为是合法广告位置
                        if (adPos <= halfPageHeight + showThreshold
                            && adPos >= halfPageHeight - showThreshold
                        ) {
                            // Centring example: at 3x density adHeight is 1128px, so on a 2000px
                            // page a top of 436px puts the centre at 1000px, inside 1000 ±
                            // showThreshold, and the item is returned.
                            return JNIAdItem().apply {
                                this.adType = adType
                                // The draw listener only builds views for items with this id.
                                adId = 1007
                                adForbidSelfPage = false
                                adRect = RectF(
                                    0f,
                                    adInsertPos,
                                    0f,
                                    adInsertPos + adHeight
                                )
                                // Carries the int key so that later callbacks can find the
                                // chapter, the page and the controller.
                                adDataSourceType = intKey
                                // Recorded only when an item is actually returned.
                                showedPage.add(intKey)
                            }
                        }
                    }
                }
            }
            return null
        }

        override fun onLoadPagePatchAdItem(
            drawWay: Int,
            chapterIndex: Int,
            pageIndex: Int,
            startPos: Int,
            interactiveAd: Boolean,
            rewardAd: Boolean
        ): Array<JNIAdItem>? {
            // Patch ad items are never supplied.
            return null
        }
    }

    override fun getAdPatchListener(): IAdPatchListener {
        return patchListener
    }

    override fun afterFragmentCreate() {

    }

    override fun afterSettingCreate() {
        // A font size of 0 falls back to the render config's font size; in both cases
        // lineThreshold (5dp) is added.
        viewModel?.browserSettingFontSize?.observe(this) {
            showThreshold = if (it == 0) {
                ConfigMgr.getInstance().readConfig.buildRenderConfig().fontSize + lineThreshold
            } else {
                it + lineThreshold
            }
        }
    }

    fun canShowAdPage(pageIndex: Int): Boolean {
        if (!AdManager.hasAd())
            return false
        // A showSteps of zero or less falls back to 3. With 3, page indexes 2, 5 and 8 qualify,
        // that is every third page.
        return (pageIndex + 1) % (AdConfigManager.showSteps.takeIf { it > 0 } ?: 3) == 0
    }

    /**
     * Requires native ads to be enabled, no asset on the view model, and a free chapter; a null
     * view model does not block the ad.
     */
    fun isChapterCanShowAd(chapterIndex: Int): Boolean {
        //章节是否有广告

        //判断当前是否有广告配置
        if (!AdConfigManager.isShowNativeAd) return false

        //判断当前是否有资产
        if (frag.viewModel?.hasAsset == true) return false

        return frag.isFreeChapter(chapterIndex)
    }


    private val drawListener = object : IAdDrawListener {
        override fun onDrawPageAdItem(context: PageView?, adItem: JNIAdItem?) {
            if (adItem != null && adItem.adId == 1007) {
                // The layout rect is looked up in the engine by the same int key the item carries.
                val adRect = frag.mCore.getPageAdLayoutRect(adItem.adDataSourceType)
                context?.let {
                    val adProvider =
                        NativeAdController(this@ReadAdPresenter)
                    // The chapter index passed here is decoded from the key, for example 200007 /
                    // 100000 = 2.
                    adProvider.createAdView(
                        it, adRect,
                        adItem.adDataSourceType / chapterMultiplier//chapterOrderIndex
                    )
                    // put replaces any controller already stored under the key.
                    adProviderMap.put(adItem.adDataSourceType, adProvider)
                }
            }
        }

        override fun activeAdImageRect(rectF: RectF?) {}

    }

    override fun getAdDrawListener(): IAdDrawListener {
        return drawListener
    }

    /**
     * 关闭广告
     */
    override fun cancelAd() {
        // Nothing happens when no controller exists, so showedPage survives and the chapter is not
        // reloaded.
        if (!adProviderMap.isEmpty()) {
            adProviderMap.entries.forEach {
                it.value.destroy()
            }
            adProviderMap.clear()
            // Reloading makes the engine lay out pages again. Clearing showedPage afterwards means
            // revisited pages do not reuse earlier ad decisions.
            frag.mCore.reloadChapter()
            showedPage.clear()
        }
    }

    fun destroy() {
        // Only drops the references; unlike cancelAd, it calls destroy on no controller.
        adProviderMap.clear()
    }

    private val itemCallback = object : JNIAdItemCallback {
        override fun onDestory(adItem: JNIAdItem?) {
            adItem?.let {
                // Removal and destroy are posted to the UI thread, so adProviderMap changes there
                // rather than on the caller's thread.
                UiThread.runOnUiThread {

                    adProviderMap.remove(it.adDataSourceType)?.destroy()
                }
            }
        }

        override fun onShow(adItem: JNIAdItem?) {
            if(adItem == null) return
            val provider = getAdProvider(adItem)
            // Tracking is skipped when no controller is stored for the item or when its frag is
            // null.
            val fragment = provider?.frag?:return
            fragment.doTrackEvent("get_read_content", JSONObject().apply {
                putIfAbsent("position", "read_ad_native_chapter")
            })
        }

        override fun onHide(adItem: JNIAdItem?) {
        }

        override fun onManageDetailPage() {
        }

    }

    override fun getAdPatchItemCallback(): JNIAdItemCallback {
        return itemCallback
    }

    override fun setView(view: IBrowserViewBase) {
    }

    override fun onChapterChange(oldChapterIndex: Int, newChapterIndex: Int) {
        super.onChapterChange(oldChapterIndex, newChapterIndex)

        // Pruning runs on every call, even when the chapter is unchanged.
        removeShowedPageExceptAdjacentChapters(newChapterIndex)

        //相隔多于一章的跳转记为跳章
        if (oldChapterIndex != newChapterIndex && oldChapterIndex != -1)
            // An old index of -1 means there is no previous chapter and leaves the flag untouched;
            // 3→5 sets it true and 3→4 sets it false.
            isSkipChapter = abs(newChapterIndex - oldChapterIndex) > 1
    }

    fun removeShowedPageByChapter(chapterIndex: Int) {
        // One chapter's keys fill the range from chapter*100000 up to (chapter+1)*100000, so
        // chapter 2 covers 200000 to 299999.
        val keySet = showedPage.filter {
            it >= chapterIndex * chapterMultiplier && it < (chapterIndex + 1) * chapterMultiplier
        }
        if (keySet.isEmpty())
            return
        showedPage.removeAll(keySet.toSet())
    }

    fun removeShowedPageExceptAdjacentChapters(chapterIndex: Int) {
        // For chapter 5, showedPage keeps the keys of chapters 4, 5 and 6, and loadedPageMap keeps
        // only those chapters.
        val removeSet = LinkedHashSet<Int>()
        //过滤上一章、当前章、下一章数据，其余进行清理
        val chapterRange = arrayOf(
            chapterIndex - 1, chapterIndex, chapterIndex + 1
        )
        val pageMapRemoveSet = LinkedHashSet<Int>()
        // Keys are gathered into separate sets and removed after the loop, because removing from a
        // HashSet or a keys view while iterating it throws ConcurrentModificationException.
        showedPage.forEach {
            val key = it
            val currentChapter = key / chapterMultiplier
            if (currentChapter !in chapterRange)
                removeSet.add(key)
        }
        showedPage.removeAll(removeSet)
        loadedPageMap.keys.forEach {
            if(it !in chapterRange)
                pageMapRemoveSet.add(it)
        }
        loadedPageMap.keys.removeAll(pageMapRemoveSet)

    }

    /**
     * Returns null when the item was never drawn or its controller was already removed.
     */
    fun getAdProvider(adItem: JNIAdItem): NativeAdController? {
        return adProviderMap[adItem.adDataSourceType]
    }
}
