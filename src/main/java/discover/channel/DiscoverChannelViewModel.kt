/*
 * Serves a book channel page inside the discover screen by turning taps on banners, diamonds,
 * tags, categories, books and the "more" and refresh buttons into navigation plus a "discover"
 * click-content tracking event. Selection taps on rank and category groups write the new index
 * straight into the shared region data objects and then call postLiveData on the one
 * BookChannelDataRepo, so observers redraw from the changed objects. Refreshes run as coroutines
 * in viewModelScope. The private builders add type, position and channel key and name to a route
 * before RouteDispatcher receives it. The payment part keeps the last order in payOrder so the
 * repeated-payment dialog can start that same order again.
 */
package discover.channel

import common.ActivityStack
import app.bookstore.channel.asDetail
import app.reader.browser.ReaderProvider
import app.route.RouteDispatcher
import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import com.torbedor.base.BaseViewModel
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.base.banner.BannerItem
import com.torbedor.readnovel.book.store.impl.fragment.channel.BookChannelDataRepo
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelTagItem
import com.torbedor.readnovel.book.store.impl.model.TagInfo
import com.torbedor.router.api.Router
import kotlinx.coroutines.launch
import org.json.JSONObject
import payprovider.PayDetainmentProvider
import billing.BillingProvider
import billing.EventPurchaseParams
import billing.Product as PurchaseProduct
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent

/**
 * One BookChannelDataRepo lives as long as this ViewModel, and every selection and refresh handler
 * works on that instance, so UI observing dataRepo sees their changes.
 */
class DiscoverChannelViewModel(application: Application) : BaseViewModel(application) {
    private val _dataRepo = BookChannelDataRepo()
    val dataRepo: BookChannelDataRepo
        get() = _dataRepo


    /**
     * The banner's routePath is dispatched unchanged with an empty tracking payload, unlike
     * diamonds, which get channel parameters appended.
     */
    fun onBannerClick(trackView: View, banner: BannerItem) {
        trackView.doTrackEvent(
            PageEvents.getClickContentEvent("discover"),
            JSONObject()
        )
        RouteDispatcher.dispatch(banner.routePath)
    }

    fun onDiamondClick(
        trackView: View,
        index: Int,
        banner: BannerItem,
        style: String,
        channelKey: String,
        channelName: String
    ) {
        // Tracking uses a fixed position name, the banner id and title, and index as block_number;
        // the route then gets style as param_type and no position, so buildUrl leaves
        // param_position out.
        trackView.doTrackEvent(
            PageEvents.getClickContentEvent("discover"),
            JSONObject().apply {
                putIfAbsent("position", "diamond_position")
                putIfAbsent("block_id", banner.id)
                putIfAbsent("block_name", banner.title)
                putIfAbsent("block_number", index)
            })
        RouteDispatcher.dispatch(buildUrl(banner.routePath, style, null, channelKey, channelName))
    }

    fun onTagClick(
        trackView: View,
        tagInfo: TagInfo,
        item: ChannelTagItem,
        channelKey: String,
        channelName: String
    ) {
        // Navigation needs a live Activity; when the top one is missing or finishing the method
        // returns before tracking, so no click event is recorded either.
        val activity = getActiveActivity() ?: return
        val url = "/main/book_store/book_tag"
        // Every extra is a string; regionTrackNum is converted here, so the tag page receives text
        // such as "3" rather than an Int.
        Router.getInstance().build(url)
            .withString("param_id", item.data.id)
            .withString("param_title", tagInfo.name)
            .withString("param_type", item.data.style)
            .withString("param_position", item.data.regionTrackNum.toString())
            .withString("param_channel_key", channelKey)
            .withString("param_channel_name", channelName)
            .navigation(activity)

        // When no UiTrack is bound to the view the event is skipped without error.
        UiTrack.UiTrackLookup.getUiTrack(trackView)?.doTrackEvent(
            PageEvents.getClickContentEvent("discover"),
            JSONObject()
        )
    }

    fun onCategoryClick(trackView: View, categoryInfo: CategoryInfo) {
        // Same early return as onTagClick: no Activity means no navigation and no event.
        val activity = getActiveActivity() ?: return
        val url = "/main/book_store/category_list"
        Router.getInstance().build(url)
            .withString("param_id", categoryInfo.id)
            .navigation(activity)

        UiTrack.UiTrackLookup.getUiTrack(trackView)?.doTrackEvent(
            PageEvents.getClickContentEvent("discover"),
            JSONObject()
        )
    }

    fun onBookClick(trackView: View, book: ChannelBook) {
        // Without a reader instance nothing opens, but the click is still tracked below.
        val reader = ReaderProvider.insOrNull()
        reader?.let {
            // The same bundle goes to either screen; it stays empty unless both download URLs are
            // present.
            val cache = Bundle()
            // Pre-download starts only when both URLs are non-blank, and those URLs are also put
            // into cache for the screen being opened.
            if (!book.resDownUrl.isNullOrBlank() && !book.chapDownUrl.isNullOrBlank()) {
                reader.preDownloadBook(
                    book.id,
                    1,
                    book.resDownUrl,
                    book.chapDownUrl
                )
                cache.putString("book_res_down_url", book.resDownUrl)
                cache.putString("book_chap_Down_url", book.chapDownUrl)
            }

            // Short stories open directly in the browser with directAdd = true; all other books
            // open the detail page. Both receive the same mapped detail and cache.
            if (book.shortStory()) {
                reader.gotoBookBrowser(
                    bookId = book.id,
                    position = "book_channel",
                    bookDetail = book.asDetail(),
                    bundle = cache,
                    isBraneTo = true,
                )
            } else {
                reader.gotoBookDetail(
                    bookId = book.id,
                    position = "book_channel",
                    bookDetail = book.asDetail(),
                    bundle = cache
                )
            }
        }

        UiTrack.UiTrackLookup.getUiTrack(trackView)?.let {
            val clickContentEvent = PageEvents.getClickContentEvent("discover")
            it.doTrackEvent(clickContentEvent, JSONObject())
        }
    }

    fun onRankMoreClick(trackView: View, ui: ChannelRankDataUI, channelKey: String, channelName: String) {
        // With no moreUrl nothing happens at all, neither routing nor tracking.
        ui.data.moreUrl?.let {
            RouteDispatcher.dispatch(buildRankUrl(it, ui, channelKey, channelName))
            trackView.getViewTrack()?.let { track ->
                track.doTrackEvent(
                    PageEvents.getClickContentEvent("discover"),
                    JSONObject().apply {
                        putIfAbsent("content", ui.data.moreTitle)
                        putIfAbsent("position", "blockmore")
                        // Only for the class_bill_ranking style is the id of the currently
                        // selected section added as ranking_tabid.
                        if (ui.data.style == "class_bill_ranking") {
                            val index = ui.data.selectedIndex
                            ui.data.sectionList?.get(index)?.id?.let { id ->
                                putIfAbsent("ranking_tabid", id)
                            }
                        }
                    }
                )
            }
        }

    }

    fun onClickReginMore(trackView: View, data: ChannelRegionData.Section, channelKey: String, channelName: String) {
        data.moreUrl?.let {
            // The parameter is already a Section, so buildSectionUrl always appends style and
            // position here rather than returning the URL as is.
            RouteDispatcher.dispatch(buildSectionUrl(it, data, channelKey, channelName))
            trackView.getViewTrack()?.let { track ->
                track.doTrackEvent(
                    PageEvents.getClickContentEvent("discover"),
                    JSONObject().apply {
                        putIfAbsent("content", data.moreTitle)
                        putIfAbsent("position", "blockmore")
                    }
                )
            }
        }
    }

    fun onClickRegionRefresh(trackView: View, data: ChannelRegionData.Section) {
        // The refresh is tied to the ViewModel's lifetime; tracking below fires at once without
        // waiting for it.
        viewModelScope.launch {
            _dataRepo.refreshChannelData(sectionId = data.id ?: "")
        }

        UiTrack.UiTrackLookup.getUiTrack(trackView)?.apply {
            doTrackEvent(
                PageEvents.getClickContentEvent("discover"),
                JSONObject().apply {
                    putIfAbsent("position", "click_refresh")
                }
            )
        }
    }

    // ============ 排行分组相关 =======================================================
    fun onSectionTagClick(trackView: View, index: Int, ui: ChannelRankDataUI) {
        // Re-tapping the selected tab returns early, giving no redraw and no duplicate event.
        if (ui.data.selectedIndex == index) return
        // The index is written into the shared data object before postLiveData, because observers
        // read selectedIndex when they redraw.
        ui.data.selectedIndex = index
        _dataRepo.postLiveData()

        UiTrack.UiTrackLookup.getUiTrack(trackView)?.apply {
            doTrackEvent(
                PageEvents.getClickContentEvent("discover"),
                JSONObject().apply {
                    putIfAbsent("position", "ranking_tab")
                    // getOrNull lets tracking tolerate an index beyond the list; content and
                    // ranking_tabid are then left out.
                    ui.data.sectionList?.getOrNull(index)?.let {
                        putIfAbsent("content", it.name)
                    }
                    ui.data.sectionList?.getOrNull(index)?.let {
                        putIfAbsent("ranking_tabid", it.id)
                    }
                }
            )
        }
    }

    // ============ 分类分组相关 ======================================================
    fun onCategoryTagClick(trackView: View, tagIndex: Int, ui: ChannelCategoryDataUI) {
        // The chosen tag is stored on each nav entry, so each nav tab keeps its own tag choice. If
        // categoryList is null, currentTagIndex is null, the check never matches, and the
        // selection is still written.
        val navIndex = ui.data.selectedNavIndex
        val currentTagIndex = ui.data.categoryList?.get(navIndex)?.currentSelectedTagIndex
        if (currentTagIndex == tagIndex) return

        // Written both at the top level and on the current nav entry so the two stay in step.
        ui.data.selectedTagIndex = tagIndex
        ui.data.categoryList?.get(navIndex)?.currentSelectedTagIndex = tagIndex
        _dataRepo.postLiveData()

        UiTrack.UiTrackLookup.getUiTrack(trackView)?.apply {
            doTrackEvent(
                PageEvents.getClickContentEvent("discover"),
                JSONObject().apply {
                    putIfAbsent("position", "ranking_tab")
                    ui.data.categoryList?.getOrNull(navIndex)?.let {
                        putIfAbsent("ranking_tabid", it.id)
                    }
                    ui.data.categoryList?.getOrNull(navIndex)?.tagList?.getOrNull(tagIndex)?.let {
                        putIfAbsent("content", it.name)
                    }
                    ui.data.categoryList?.getOrNull(navIndex)?.tagList?.getOrNull(tagIndex)?.let {
                        putIfAbsent("tag", it.name)
                    }
                }
            )
        }
    }

    fun onCategoryNavClick(trackView: View, navIndex: Int, ui: ChannelCategoryDataUI) {
        // Only the nav index changes; the newly shown entry keeps whatever currentSelectedTagIndex
        // it already stored.
        if (ui.data.selectedNavIndex == navIndex) return
        ui.data.selectedNavIndex = navIndex
        _dataRepo.postLiveData()

        UiTrack.UiTrackLookup.getUiTrack(trackView)?.apply {
            doTrackEvent(
                PageEvents.getClickContentEvent("discover"),
                JSONObject().apply {
                    putIfAbsent("position", "ranking_tab")
                    ui.data.categoryList?.getOrNull(navIndex)?.let {
                        putIfAbsent("content", it.name)
                    }
                    ui.data.categoryList?.getOrNull(navIndex)?.let {
                        putIfAbsent("ranking_tabid", it.id)
                    }
                }
            )
        }
    }

    fun onCategoryDataRefreshClickListener(trackView: View, dataUI: ChannelCategoryDataUI) {
        // Example: selectedNavIndex 1 whose entry has currentSelectedTagIndex 2 refreshes with
        // tabIndex 1, tagIndex 2, that entry's id as tabId and the name of its tagList[2] as tag.
        // tagIndex falls back to 0 when categoryList is null.
        val navIndex = dataUI.data.selectedNavIndex
        val tagIndex = dataUI.data.categoryList?.get(navIndex)?.currentSelectedTagIndex ?: 0
        val tabId = dataUI.data.categoryList?.get(navIndex)?.id
        val tabName = dataUI.data.categoryList?.get(navIndex)?.tagList?.get(tagIndex)?.name

        viewModelScope.launch {
            _dataRepo.refreshChannelData(dataUI.data.id ?: "",
                categoryPosition = navIndex,
                tagPosition = tagIndex,
                tagId = tabName ?: "",
                categoryId = tabId ?: "")
        }

        UiTrack.UiTrackLookup.getUiTrack(trackView)?.apply {
            doTrackEvent(
                PageEvents.getClickContentEvent("discover"),
                JSONObject().apply {
                    putIfAbsent("position", "click_refresh")
                }
            )
        }
    }

    fun onCategoryMoreListener(
        trackView: View,
        ui: ChannelCategoryDataUI,
        channelKey: String,
        channelName: String
    ) {

        // Routing and tracking happen only when moreUrl exists; the event also carries the id of
        // the selected nav entry.
        ui.data.moreUrl?.let {
            RouteDispatcher.dispatch(buildCategoryUrl(it, ui, channelKey, channelName))

            trackView.getViewTrack()?.apply {
                doTrackEvent(
                    PageEvents.getClickContentEvent("discover"),
                    JSONObject().apply {
                        putIfAbsent("content", ui.data.moreTitle)
                        putIfAbsent("position", "blockmore")
                        ui.data.categoryList?.get(ui.data.selectedNavIndex)?.id?.let {
                            putIfAbsent("ranking_tabid", it)
                        }
                    }
                )
            }
        }
    }

    /**
     * A view is reported once unless the source is forced. A ChannelRegionData trackable also
     * remembers its last ExposedSource, so the same source twice in a row is dropped even when
     * forced. For other trackables lastSource is null and only the isExposed check applies.
     */
    fun onViewExposed(trackView: View, exposedSource: ExposedSource) {
        UiTrack.UiTrackLookup.getUiTrack(trackView)?.let {
            if (!exposedSource.isForce && it.trackable?.isExposed == true) return
            val lastSource = (it.trackable as? ChannelRegionData)?.lastExposedSource
            if (lastSource == exposedSource) return
            (it.trackable as? ChannelRegionData)?.lastExposedSource = exposedSource
            it.onExpose("get_discover_content")
        }
    }

    /**
     * Each builder returns url untouched when the data is not the expected subtype, and otherwise
     * appends its style and regionTrackNum.
     */
    private fun buildSectionUrl(
        url: String,
        data: ChannelRegionData,
        cKey: String,
        cName: String
    ): String {
        if (data !is ChannelRegionData.Section) return url
        return buildUrl(
            url = url,
            type = data.style,
            position = data.regionTrackNum,
            cKey = cKey,
            cName = cName
        )
    }

    private fun buildRankUrl(
        url: String,
        data: ChannelRankDataUI,
        cKey: String,
        cName: String
    ): String {
        if (data.data !is ChannelRegionData.RankGroupData) return url
        return buildUrl(
            url = url,
            type = data.data.style,
            position = data.data.regionTrackNum,
            cKey = cKey,
            cName = cName
        )
    }

    private fun buildCategoryUrl(
        url: String,
        data: ChannelCategoryDataUI,
        cKey: String,
        cName: String
    ): String {
        if (data.data !is ChannelRegionData.CategoryGroupData) return url
        return buildUrl(
            url = url,
            type = data.data.style,
            position = data.data.regionTrackNum,
            cKey = cKey,
            cName = cName
        )
    }

    private fun buildUrl(
        url: String,
        type: String?,
        position: Int?,
        cKey: String,
        cName: String
    ): String {
        // buildUpon keeps the existing path and query and adds the new parameters after them.
        // Example: "/x?a=1" with type "grid", position 2, key "k" and name "n" becomes
        // "/x?a=1&param_type=grid&param_position=2&param_channel_key=k&param_channel_name=n".
        val builder = Uri.parse(url).buildUpon()
        if (!type.isNullOrEmpty()) {
            builder.appendQueryParameter("param_type", type)
        }
        if (position != null) {
            builder.appendQueryParameter("param_position", position.toString())
        }
        // Channel key and name are always appended, even when empty, while a null or empty type
        // and a null position are omitted.
        builder.appendQueryParameter("param_channel_key", cKey)
        builder.appendQueryParameter("param_channel_name", cName)
        return builder.build().toString()
    }

    private fun getActiveActivity(): Activity? {
        // Returns null when the stack has no top Activity or it is finishing, which callers treat
        // as "do not navigate".
        return ActivityStack.getInstance().topActivity?.let { if (it.isFinishing) null else it }
    }

    // ============ 支付相关 ======================================================

    private val _purchase = BillingProvider.instOrNull()
    /**
     * Read once at construction; null when no billing provider is present, and then every purchase
     * call below does nothing.
     */
    val purchaseResult = _purchase?.purchaseResult
    /**
     * The last order started by payVip, kept so the repeated-payment dialog can start it again.
     */
    private var payOrder: PurchaseProduct? = null

    fun payVip(
        activity: FragmentActivity?,
        platform: Int,
        source: String?,
        factorId: String?,
        gearId: String,
        channel: String?,
        factorTag: String?,
        subId: String?,
        shelf: String?,
        eventParams: EventPurchaseParams,
    ) {
        // A null activity does nothing. Null channel, factorTag and subId become empty strings,
        // while source, factorId and shelf are passed as given.
        activity?.let {
            viewModelScope.launch {
                val order = PurchaseProduct(
                    platform,
                    source,
                    factorId,
                    gearId,
                    3,
                    channel ?: "",
                    factorTag ?: "",
                    subId ?: "",
                    shelf,
                    0,
                    eventParams = eventParams
                )
                // Stored before the purchase starts, so a later repeated-payment dialog refers to
                // this order.
                payOrder = order
                _purchase?.startPurchase(activity, order)
            }
        }
    }

    private fun startPurchase(activity: FragmentActivity) {
        // No-op if payVip never ran; otherwise the stored order object itself gets protocolType 1
        // and is purchased again.
        payOrder?.let {
            it.protocolType = 1
            viewModelScope.launch {
                _purchase?.startPurchase(activity, it)
            }
        }
    }

    /**
     * The dialog appears only when an order exists and the detainment provider is present;
     * confirming it calls startPurchase with this activity, passing the order's gearId to the
     * dialog.
     */
    fun showRepeatedPaymentDialog(activity: FragmentActivity, fragmentManager: FragmentManager) {
        payOrder?.let { order ->
            PayDetainmentProvider.instOrNull()
                ?.showRepeatedPaymentDialog(fragmentManager, order.gearId) { startPurchase(activity) }
        }
    }

}
