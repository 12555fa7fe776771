/*
 * Connects a book-store channel list to its click and exposure handlers, picks a binder class for
 * each section, tag-group and category-group item from its style string, and prepares new channel
 * data for display. Before a list update, VIP pay information from the wallet service can be
 * copied into every VIP module of the incoming data. A DiffUtil result is then computed between
 * the adapter's current items and the new ui list. Because each callback property has a getter,
 * every read builds a fresh function reference rather than caching one.
 */
/*
 * Shows one store channel as a two-column staggered list. The channel key and name come from the
 * fragment arguments, and onCreate passes the key to the view model's data repo. Each loaded
 * ChannelData is diffed against the adapter's current items in notifyListBindData and then
 * applied. onAdapterReady maps every UI model class to its binders. It wires clicks to view-model
 * handlers that also receive the channel key and name, and exposure callbacks to onViewExposed.
 * Purchase results, login state and VIP state are observed from onViewCreated. onPause and
 * onResume toggle shouldRefreshOnResume so that exposure is sent again when the page returns.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.readnovel.sdk.layout.list.NestedMultiTypeAdapter
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.banner.BannerItem
import com.torbedor.readnovel.book.store.impl.model.ChannelCategoryDataUI
import com.torbedor.readnovel.book.store.impl.model.ChannelData
import com.torbedor.readnovel.book.store.impl.model.ChannelRankDataUI
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import com.torbedor.readnovel.book.store.impl.model.ChannelTagItem
import com.torbedor.readnovel.book.store.impl.model.ChannelVipData
import com.torbedor.readnovel.book.store.impl.model.TagInfo
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.router.api.Router
import decoration.GridSpaceItemDecoration
import discover.channel.DiscoverChannelViewModel
import util.DensityUtil
import app.bookstore.channel.DiffItem
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONObject
import app.repository.BaseListFragment
import billing.EventPurchaseParams
import ui.StatusBarUtils
import store.viewmodel.BookStoreViewModel
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import payprovider.VipProvider
import app.store.channel.CategoryRowAdapter
import app.store.channel.TagFlowAdapter
import app.bookstore.channel.ChannelVipUI
import com.torbedor.readnovel.book.store.impl.model.CategoryGroupItem
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.SectionItem
import kotlinx.coroutines.coroutineScope
import payprovider.PayDetainmentProvider
import kotlin.reflect.KClass
import app.store.channel.BannerDelegate
import app.store.channel.BookCardAdapter
import app.store.channel.BookRowAdapter
import app.store.channel.BookRowDelegate
import app.store.channel.CategoryAdapter
import app.store.channel.CategoryBookAdapter
import app.store.channel.CategoryTabAdapter
import app.store.channel.ChannelSectionAdapter
import app.store.channel.ChannelSectionAdapter2
import app.store.channel.NewGroupAdapter
import app.store.channel.PaddedBookRowDelegate
import app.store.channel.RankBookAdapter2
import app.store.channel.RankGroupAdapter
import app.store.channel.RankTabAdapter
import app.store.channel.RegionAdapter
import app.store.channel.RegionDelegate
import app.store.channel.RegionDelegate2
import app.store.channel.SectionBookAdapter
import app.store.channel.SectionMoreAdapter
import app.store.channel.SingleBookAdapter3
import app.store.channel.TagTabAdapter
import app.store.channel.TrackableAdapter
import app.store.channel.VipGearAdapter
import app.store.channel.ViewPagerAdapter
import app.bookstore.channel.ChannelRegionMightLikeHeaderUI
import app.bookstore.channel.ChannelRegionTitleUI
import com.drakeet.multitype.ItemViewDelegate
import com.torbedor.readnovel.book.store.impl.model.BannerItem2
import com.torbedor.readnovel.book.store.impl.model.ChannelSectionItem
import com.torbedor.readnovel.book.store.impl.model.FooterUiItem
import com.torbedor.readnovel.book.store.impl.model.HeaderUiItem
import com.torbedor.readnovel.book.store.impl.model.TabUiItem
import com.torbedor.readnovel.book.store.impl.model.UnknowTypeDataItem
import delegate.ChannelDefaultDelegate

class BookChannelFragment : BaseListFragment<ChannelData>() {

    // ==================== 点击与曝光回调 ====================

    private val onBookClickCallback: (View, ChannelBook) -> Unit
        get() = channelViewModel::onBookClick

    /**
     * Being a getter, each read binds to the current channelViewModel, so binders always reach
     * the current handler.
     */
    private val onCategoryClickCallback: (View, CategoryInfo) -> Unit
        get() = channelViewModel::onCategoryClick

    private val onSectionTagClickCallback: (View, Int, ChannelRankDataUI) -> Unit
        get() = channelViewModel::onSectionTagClick

    /**
     * Exposure, tag and VIP callbacks go to this class's own methods rather than to channelViewModel.
     */
    private val onViewExposedCallback: (View, ExposedSource) -> Unit
        get() = ::onViewExposed

    private val onTagClickCallback: (View, TagInfo, ChannelTagItem) -> Unit
        get() = ::onTagItemClick

    private val onVipMoreClickCallback: (View) -> Unit
        get() = ::openVipPage

    private val onVipGearClickCallback: (View, PayGear, ChannelVipData) -> Unit
        get() = ::onPayGearClick

    // ==================== 多 ItemType 路由 ====================

    /** 按模块样式选择对应的 Binder，样式为空或未知时使用默认 Binder */
    private val sectionLinker: (Int, SectionItem) -> KClass<*> = { _, data ->
        when (data.data.style) {
            "SECTION_STYPE_1COLUMN_FEED" -> BookRowAdapter::class
            "VIP_2_n_tag" -> ChannelSectionAdapter::class
            "billboard_1_n_tag" -> RegionAdapter::class
            "billboard_1_n_abord" -> RegionAdapter::class
            "billboard_1_4_abord" -> ChannelSectionAdapter2::class
            "content_1_4_tag" -> SectionBookAdapter::class
            "billboard_2_4_new" -> ChannelSectionAdapter2::class
            "billboard_2_n_tag" -> RegionAdapter::class
            "content_feed_n_tag" -> SingleBookAdapter3::class
            "class_bill_2nfeed_os" -> BookCardAdapter::class
            "SECTION_STYPE_SIDELIP_BIGLPIC" -> PaddedBookRowDelegate::class
            "SECTION_STYPE_2ROWS_4COLUMNS" -> ChannelSectionAdapter2::class
            "SECTION_STYPE_SIDELIP_SMAALLPIC" -> BookRowDelegate::class
            else -> ChannelDefaultDelegate::class
        }
    }

    /** 标签组：单行样式与多行样式使用不同 Binder */
    private val tagGroupLinker: (Int, ChannelTagItem) -> KClass<*> = { _, data ->
        if (data.data.style == "TAG_STYLE_SINGLE_ROW") TagFlowAdapter::class else TagFlowAdapter::class
    }

    /** 分类组：单行样式与网格样式使用不同 Binder */
    private val categoryGroupLinker: (Int, CategoryGroupItem) -> KClass<*> = { _, data ->
        if (data.data.style == "CATEGORY_STYLE_SINGLE_ROW") CategoryRowAdapter::class else CategoryRowAdapter::class
    }

    // ==================== VIP 数据 ====================

    /** 请求书城会员信息，并写入渠道数据中的所有 VIP 模块；无服务或无数据时返回 null */
    private suspend fun loadVipInfo(data: ChannelData): Unit? = coroutineScope {
        // If the wallet service instance is absent or returns no pay info, the let block is
        // skipped and the whole function yields null; otherwise it yields Unit, even when the list
        // holds no VIP items.
        val info = PayDetainmentProvider.instOrNull()?.requestPayInfoForBookStore()
        info?.let {
            // The same pay info is written into every ChannelVipUI in the list, so two VIP
            // modules end up showing identical gears and pay method.
            for (item in data.uiList) {
                if (item is ChannelVipUI) {
                    // A new list is assigned before adding, so calling this twice on the same data
                    // does not double the gears, and any list object previously held by the item
                    // is left unchanged.
                    item.data.vipList = ArrayList()
                    item.data.vipList = item.data.vipList + it.vipList
                    item.data.schemeId = it.schemeId
                    item.data.payMethodName = it.payMethodName
                    item.data.payMethodType = it.payMethodType
                    item.data.payMethodToken = it.payMethodToken
                }
            }
        }
    }

    /** 计算当前列表与新渠道数据之间的差异 */
    private suspend fun calculateChannelDiff(adapter: MultiTypeAdapter, data: ChannelData): DiffUtil.DiffResult =
        coroutineScope {
            // The old side is the adapter's current items and the new side is data.uiList.
            // coroutineScope does not switch dispatcher, so the diff runs on the caller's thread.
            DiffUtil.calculateDiff(ChannelDiffCallback(adapter.items, data.uiList, true))
        }


    /**
     * Scoped to this fragment, while toolbarViewModel is scoped to the parent fragment when there
     * is one, so it reads the toolbar height published by the hosting page.
     */
    internal val channelViewModel: DiscoverChannelViewModel by viewModels()
    private val toolbarViewModel: BookStoreViewModel by viewModels(
        ownerProducer = { parentFragment ?: this }
    )

    /**
     * Read lazily, so the view model is created on first access; getDataResultLiveData always
     * returns this same LiveData instance.
     */
    private val resultLiveData by lazy { channelViewModel.dataRepo.dataResultLiveData }
    override fun getDataLoader(): Loadable = channelViewModel.dataRepo

    override fun getDataResultLiveData(): LiveData<LoadResult?> = resultLiveData

    /**
     * Read from the arguments on every access; a missing or non-String value gives an empty
     * string, so a null name passed to newInstance becomes "" here.
     */
    private val channelKey: String
        get() = arguments?.get(PARAM_KEY) as? String ?: ""
    private val channelName: String
        get() = arguments?.get(PARAM_NAME) as? String ?: ""

    /**
     * Binders receive these forwarders as function references; each one adds the channel key and
     * name before delegating to the view model.
     */
    fun onCategoryMoreListener(moreView: View, uiModel: ChannelCategoryDataUI) {
        channelViewModel.onCategoryMoreListener(moreView, uiModel, channelKey, channelName)
    }

    fun onClickReginMoreClick(moreView: View, uiModel: ChannelRegionData.Section) {
        channelViewModel.onClickReginMore(moreView, uiModel, channelKey, channelName)
    }

    fun onDiamondClick(view: View, position: Int, bannerItem: BannerItem, itemName: String) {
        channelViewModel.onDiamondClick(view, position, bannerItem, itemName, channelKey, channelName)
    }

    fun onReginMoreClick(view: View, item: ChannelRankDataUI) {
        channelViewModel.onRankMoreClick(view, item, channelKey, channelName)
    }

    fun onTagItemClick(view: View, item: TagInfo, uiModel: ChannelTagItem) {
        channelViewModel.onTagClick(view, item, uiModel, channelKey, channelName)
    }

    /**
     * 列表item曝光
     */
    fun onViewExposed(view: View, item: ExposedSource) {
        // Exposures are dropped while the fragment is not resumed; onResume checks exposure again
        // after the page returns.
        if (!isResumed) {
            // 不可见时不进行曝光
            return
        }
        // Clearing the flag here means a posted onResume check that runs after this call skips its
        // forced re-exposure.
        if (shouldRefreshOnResume) {
            shouldRefreshOnResume = false
        }
        // 列表可视区域
        val listVisibleRect = ExposeHelper.getExpose(refreshList.listLayout).run {
            updateExposeRectIfDirty()
            visibleRect.apply {
                // 单独加上 paddingTop
                top += refreshList.listLayout.paddingTop
            }
        }
        // view的可视区域
        val viewVisibleRect = ExposeHelper.getExpose(view).run {
            updateExposeRectIfDirty()
            visibleRect
        }
        // A zero width or height means the view has no laid-out area yet, so it cannot be exposed.
        if (viewVisibleRect.width() == 0 || viewVisibleRect.height() == 0) {
            // view未测量完成，不要产生曝光
            Logger.d(TAG, "View 未测量完成，不产生曝光")
            return
        }
        // Rect.intersects is true only when the two rects overlap with positive area, so a view
        // that just touches the list edge is not exposed.
        if (!Rect.intersects(listVisibleRect, viewVisibleRect)) {
            // view不在list可视区域，不要产生曝光
            return
        }
        channelViewModel.onViewExposed(view, item)
    }

    /**
     * The gear, pay type and scheme id are stored before paying, so that trackPaySuccess can
     * report them when a PurchaseSuccess arrives later.
     */
    fun onPayGearClick(view: View, gear: PayGear, headerModel: ChannelVipData) {
        UiTrack.getUiTrack(view)?.doTrackEvent("click_discover_content", null)
        currentGear = gear
        currentPayType = headerModel.payMethodType
        currentSchemeId = headerModel.schemeId
        // "discover_topup" matches the recharge_source that trackPaySuccess reports.
        val extTrackMap = EventPurchaseParams("discover_topup", pageType = "discover")
        channelViewModel.payVip(
            activity,
            headerModel.payMethodType,
            headerModel.payMethodName,
            headerModel.payMethodToken,
            gear.id,
            gear.feeId,
            gear.subBasePlanId,
            gear.gearToken,
            headerModel.schemeId,
            extTrackMap
        )
    }

    fun openVipPage(view: View) {
        // Does nothing when the fragment has no activity.
        activity?.let {
            Router.getInstance()
                .build("/main/vip/vip")
                .navigation(it)
        }
    }

    /**
     * Written by onPayGearClick and read by trackPaySuccess; while currentGear is null, no success
     * event is sent.
     */
    private var currentGear: PayGear? = null
    private var currentPayType: Int = 0
    private var currentSchemeId: String = ""

    /**
     * Each key is put only if absent, and a null feeId is reported as an empty string.
     */
    fun trackPaySuccess() {
        currentGear?.let {
            val extData = JSONObject().apply {
                putIfAbsent("payment_method_id", currentPayType.toString())
                putIfAbsent("cashier_id", currentSchemeId)
                putIfAbsent("gear_id", it.id)
                putIfAbsent("product_id", it.feeId ?: "")
                putIfAbsent("recharge_source", "discover_topup")
            }
            mViewTrack.doTrackEvent("tast_order_success", extData)
        }
    }

    /**
     * Reloads as a pull-down. The error binders, TaskBinder and the login and VIP observers all
     * use this.
     */
    fun reloadData() {
        load(Loadable.From.PULL_DOWN)
    }

    override fun createAdapter(context: Context): RecyclerView.Adapter<*> {
        return NestedMultiTypeAdapter()
    }

    /**
     * super runs first. If the adapter is not a MultiTypeAdapter, no binders are registered and the items have
     * nothing to render them.
     */
    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.run {
            // Types with one binder are registered by Java class; the multi-binder types below are
            // registered one-to-many, with a linker that returns the binder class to use.
            register(ChannelRegionTitleUI::class.java, RegionDelegate(::onViewExposed))
            register(ChannelRegionMightLikeHeaderUI::class.java, RegionDelegate2(::onViewExposed))
            register(FooterUiItem::class.java, TrackableAdapter())
            register(ChannelRankDataUI::class)
                .to(
                    RankTabAdapter(channelViewModel::onSectionTagClick, ::onViewExposed),
                    SectionMoreAdapter(::onReginMoreClick, ::onViewExposed),
                    RankGroupAdapter(channelViewModel::onBookClick, ::onViewExposed),
                    RankBookAdapter2(channelViewModel::onBookClick, ::onViewExposed)
                )
                .withKotlinClassLinker { i, d -> RankDataTypeClassLambda(i, d).binder<ChannelRankDataUI>() }
            register(ChannelCategoryDataUI::class)
                .to(
                    CategoryTabAdapter(::onCategoryMoreListener, channelViewModel::onCategoryNavClick, ::onViewExposed),
                    TagTabAdapter(channelViewModel::onCategoryTagClick, ::onViewExposed),
                    CategoryAdapter(channelViewModel::onCategoryDataRefreshClickListener, channelViewModel::onBookClick, ::onViewExposed),
                    CategoryBookAdapter(channelViewModel::onCategoryDataRefreshClickListener, channelViewModel::onBookClick, ::onViewExposed)
                )
                .withKotlinClassLinker { i, d -> CategoryClassResolver(i, d).binder<ChannelCategoryDataUI>() }
            register(SectionItem::class)
                .to(
                    BookRowAdapter(channelViewModel::onBookClick, ::onViewExposed),
                    ChannelSectionAdapter(::onClickReginMoreClick, channelViewModel::onBookClick, ::onViewExposed),
                    ChannelSectionAdapter2(::onClickReginMoreClick, channelViewModel::onClickRegionRefresh, channelViewModel::onBookClick, ::onViewExposed),
                    RegionAdapter(::onClickReginMoreClick, channelViewModel::onBookClick, ::onViewExposed),
                    SectionBookAdapter(::onClickReginMoreClick, channelViewModel::onBookClick, ::onViewExposed),
                    SingleBookAdapter3(onBookClickCallback, ::onViewExposed),
                    BookCardAdapter(onBookClickCallback, ::onViewExposed),
                    PaddedBookRowDelegate(onBookClickCallback, ::onViewExposed),
                    BookRowDelegate(onBookClickCallback, ::onViewExposed),
                    ChannelDefaultDelegate().binder<SectionItem>()
                )
                .withKotlinClassLinker { i, d -> sectionLinker(i, d).binder<SectionItem>() }
            register(ChannelTagItem::class.java, TagFlowAdapter(::onTagItemClick, ::onViewExposed))
            register(CategoryGroupItem::class.java, CategoryRowAdapter(onCategoryClickCallback, ::onViewExposed))
            register(BannerItem2::class)
                .to(
                    BannerDelegate(channelViewModel::onBannerClick, ::onViewExposed),
                    NewGroupAdapter(::onDiamondClick, ::onViewExposed),
                    ChannelDefaultDelegate().binder<BannerItem2>()
                )
                .withKotlinClassLinker { i, d -> ChannelHolderClassSelector(i, d).binder<BannerItem2>() }
            // Rows no binder of their own draws.
            register(HeaderUiItem::class.java, ChannelDefaultDelegate().binder<HeaderUiItem>())
            register(TabUiItem::class.java, ChannelDefaultDelegate().binder<TabUiItem>())
            register(ChannelSectionItem::class.java, ChannelDefaultDelegate().binder<ChannelSectionItem>())
            register(UnknowTypeDataItem::class.java, ChannelDefaultDelegate().binder<UnknowTypeDataItem>())
            register(
                ChannelVipUI::class.java,
                VipGearAdapter(::openVipPage, ::onPayGearClick, ::onViewExposed)
            )
        }
    }

    /** A binder registered for rows of type T, or the binder class a linker picked for them. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> ItemViewDelegate<*, *>.binder() = this as ItemViewDelegate<T, *>

    @Suppress("UNCHECKED_CAST")
    private fun <T> KClass<*>.binder() = this as KClass<out ItemViewDelegate<T, *>>

    /**
     * Two vertical spans, matching the span count of 2 passed to GridSpaceItemDecoration in
     * onViewCreated.
     */
    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        // 初始化为2列
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    /**
     * Returns false for every load source.
     */
    override fun isShieldLoadFrom(from: Loadable.From): Boolean {
        return false
    }

    /**
     * Runs only when loadMoreView exists. Its view is added as a full-span footer, and a blank
     * View is added as a list header.
     */
    override fun addFooterItem(listLayout: ListLayout) {
        loadMoreView?.let { footer ->
            // 列表头部增加一个空View用于占位
            refreshList.listLayout.addHeaderView(View(context))
            // 只能用FullSpan模式，避免在瀑布流布局时错位，这里放在列表最后面，所以就算增加了FullSpan也没影响首页的展示
            listLayout.addFullSpanFooterView(footer.view)
            // Tapping the footer's error state retries with LOAD_ERROR_CLICK.
            footer.onErrorClick {
                load(Loadable.From.LOAD_ERROR_CLICK)
            }
        }
    }

    /**
     * The channel key makes each channel's page name distinct.
     */
    override val pageName: String get() = "频道 $channelKey"

    /**
     * Auto-refresh is skipped while a load or refresh is already running, so two loads never
     * overlap from this call.
     */
    fun doRefresh() {
        try {
            if (!refreshList.isLoading && !refreshList.isRefreshing) {
                refreshList.autoRefresh()
            }
        } catch (ex: UninitializedPropertyAccessException) {
            // 列表尚未初始化时忽略
        }
    }

    /**
     * Load-more is turned off when the repo reports no network data.
     */
    override fun isSupportLoadMore(): Boolean {
        return !channelViewModel.dataRepo.hasNoneNetData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key is set in onCreate, which precedes onViewCreated and any list load, so requests
        // target this channel.
        channelViewModel.dataRepo.channelKey = channelKey
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Method handles are looked up once per view creation and made accessible, so the scroll
        // listener can invoke them on every scroll.
        mCheckForGapMethod = StaggeredGridLayoutManager::class.java.getDeclaredMethod(
            "checkForGaps"
        )
        mCheckForGapMethod?.isAccessible = true
        mMarkItemDecorInsetsDirtyMethod = RecyclerView::class.java.getDeclaredMethod(
            "markItemDecorInsetsDirty"
        )
        mMarkItemDecorInsetsDirtyMethod?.isAccessible = true

        // With a known toolbar height, the margin is that height plus 1dp, e.g. 150px + 3px at a
        // density of 3. Otherwise a fixed 84dp plus the status bar height is used.
        toolbarViewModel.toolBarHeightLiveData.observe(viewLifecycleOwner) { toolBarHeight ->
            val height = if (toolBarHeight > 0) {
                // 已知toolbar高度
                (toolBarHeight + DensityUtil.dpToPx(1))
            } else {
                DensityUtil.dpToPx(84) + StatusBarUtils.getStatusBarHeight(requireContext())
            }
            (refreshList.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = height
        }
        // Spacing of 12dp and 8dp across 2 columns.
        refreshList.listLayout.addItemDecoration(
            GridSpaceItemDecoration(DensityUtil.dpToPx(12), DensityUtil.dpToPx(8), 2)
        )
        refreshList.listLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // After each scroll, if checkForGaps returns true, the item decoration insets are
            // marked dirty so spacing is measured again. The result is compared with == true
            // because invoke returns a nullable Any.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mCheckForGapMethod?.invoke(refreshList.listLayout.layoutManager) == true) {
                    mMarkItemDecorInsetsDirtyMethod?.invoke(refreshList.listLayout)
                }
            }

            // Records the first child's adapter position and top edge on every scroll-state
            // change. A banner holder clears both, so no scroll position is restored later.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                refreshList.listLayout.let {
                    val child = it.getChildAt(0)
                    val viewHolder = it.getChildViewHolder(child)
                    if (viewHolder is ViewPagerAdapter.ViewPagerViewHolder) {
                        scrollItemOffset = null
                        scrollItemPosition = null
                    } else {
                        // For example, a top of -40 at position 7 is restored by
                        // notifyListBindData after a load-more.
                        scrollItemOffset = child.top
                        scrollItemPosition = viewHolder.absoluteAdapterPosition
                    }
                }

            }
        })

        // Creates the exposure helper for the list; onResume later looks it up through
        // ExposeHelper.getExposeHelper.
        ExposeHelper(refreshList.listLayout)
        // Collection starts once the fragment is created but runs only while it is at least
        // STARTED. distinctUntilChanged drops a result equal to the previous one. A null
        // purchaseResult means nothing is collected.
        lifecycleScope.launchWhenCreated {
            channelViewModel.purchaseResult
                ?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()
                ?.collect(PaymentStatusCollector(this@BookChannelFragment))
        }

        // These observers reload only when the last bound data contained a ChannelVipUI. The flag is
        // false until data is first bound, so the initial callback delivered on registration does
        // nothing before that.
        account().loginStatusLiveData.observe(viewLifecycleOwner) {
            if (shouldReloadOnLogin) {
                reloadData()
            }
        }
        // When VipManager has no instance, no VIP-state observer is added.
        VipProvider.instOrNull()?.vipState?.observe(viewLifecycleOwner) {
            if (shouldReloadOnLogin) {
                reloadData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The work is posted, so it runs after the list's pending layout. It forces exposure on
        // the last successful result, then checks exposure with a fresh page-resume source. The
        // enter-page event is sent on every resume.
        refreshList.listLayout.post {
            if (shouldRefreshOnResume) {
                shouldRefreshOnResume = false
                (getDataResultLiveData().value as? LoadResult.Success)?.let {
                    lifecycleScope.launch(block = ForceExposeSuspend(it))
                }
                ExposeHelper.getExposeHelper(refreshList.listLayout)?.checkExpose(ExposedSource.generateRandomPageResume())
            }
            mViewTrack.doTrackEvent(
                PageEvents.getEnterPageEvent("discover"),
                JSONObject().apply {
                    putIfAbsent("bar_tab", "discover")
                }
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks the next resume to send exposure again.
        shouldRefreshOnResume = true
    }

    /**
     * Adds the tab id and name to every event's params without overwriting existing keys. Null
     * params return false at once, and the method returns false in every case.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        params ?: return false
        params.putIfAbsent("top_tab_id", channelKey)
        params.putIfAbsent("top_tab", channelName)
        return false
    }

    companion object {
        private const val TAG = "BookChannel_Fragment"

        /**
         * @param key 频道key
         * @param name 频道名称
         */
        fun newInstance(key: String, name: String?): BookChannelFragment =
            BookChannelFragment().apply {
                // The name may be null; channelName then reads it back as "".
                arguments = Bundle().apply {
                    putString(PARAM_KEY, key)
                    putString(PARAM_NAME, name)
                }
            }

    }

    /**
     * 列表第一个可见item的位置和偏移，加载更多后用于恢复滚动位置
     */
    private var scrollItemPosition: Int? = null
    /**
     * A scroll position is restored only when both this and scrollItemPosition are non-null.
     */
    private var scrollItemOffset: Int? = null
    /**
     * Null until onViewCreated assigns them; the scroll listener skips a null handle through
     * ?.invoke.
     */
    var mCheckForGapMethod: Method? = null
    var mMarkItemDecorInsetsDirtyMethod: Method? = null

    /**
     * Set by onPause, or by a first-page bind while not resumed. It is cleared by the onResume
     * runnable or by onViewExposed.
     */
    private var shouldRefreshOnResume = false
    /**
     * True only when the last bound uiList contains a ChannelVipUI.
     */
    private var shouldReloadOnLogin = false

    /**
     * With refreshData true, every pair compares as different, so DiffUtil removes all old rows
     * and inserts all new ones. Otherwise each new DiffItem compares itself against the old
     * item, which is typed as Any.
     */
    inner class ChannelDiffCallback(
        val oldList: List<Any>,
        val newList: List<DiffItem>,
        val refreshData: Boolean,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return if (refreshData) {
                false
            } else {
                val oldItem = oldList.getOrNull(oldItemPosition)
                val newItem = newList.getOrNull(newItemPosition)
                // getOrNull turns an out-of-range index into null. A missing new item matches only
                // when the old item is also missing.
                newItem?.areItemsTheSame(oldItem) ?: (oldItem == null)
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return if (refreshData) {
                false
            } else {
                val oldItem = oldList.getOrNull(oldItemPosition)
                val newItem = newList.getOrNull(newItemPosition)
                newItem?.areContentsTheSame(oldItem) ?: (oldItem == null)
            }

        }

    }

    /**
     * Returns at once if the adapter is not a MultiTypeAdapter. VIP info is loaded on IO before diffing. A
     * page that is null or not page 1 is treated as appended data and diffed item by item. Page 1
     * replaces everything.
     */
    override suspend fun notifyListBindData(data: ChannelData) {
        val tempAdapter = adapter as? MultiTypeAdapter ?: return
        shouldReloadOnLogin = data.uiList.any { it is ChannelVipUI }
        if (shouldReloadOnLogin) {
            withContext(Dispatchers.IO) {
                loadVipInfo(data)
            }
        }
        val page = data.page
        // For example, curPage 2 takes this branch, and curPage 1 takes the replacing branch.
        if (page == null || page.curPage != 1) {
            // The diff is computed on IO against the adapter's items at that moment, and
            // dispatched back on the calling context.
            val diff: DiffUtil.DiffResult = withContext(Dispatchers.IO) {
                val collectData = data.uiList
                DiffUtil.calculateDiff(ChannelDiffCallback(tempAdapter.items, collectData, false))
            }
            val position = scrollItemPosition
            val offset = scrollItemOffset
            if (offset != null && position != null) {
                // 恢复到上次记录的位置
                val manager = layoutManager as StaggeredGridLayoutManager
                // A non-zero offset has the list's paddingTop subtracted, e.g. 120 - 20 = 100; an
                // offset of 0 is kept as 0.
                manager.scrollToPositionWithOffset(
                    position,
                    if (offset != 0) offset - refreshList.listLayout.paddingTop else offset
                )
            }
            diff.dispatchUpdatesTo(tempAdapter)
            tempAdapter.items = data.uiList
        } else {
            // 首页数据，直接替换原有内容
            val diff: DiffUtil.DiffResult = withContext(Dispatchers.IO) {
                DiffUtil.calculateDiff(ChannelDiffCallback(tempAdapter.items, data.uiList, true))
            }
            diff.dispatchUpdatesTo(tempAdapter)
            tempAdapter.items = data.uiList
            // If page 1 is bound while the fragment is hidden, its exposure is deferred to the
            // next resume.
            if (!isResumed) {
                shouldRefreshOnResume = true
            }
        }
    }

    /**
     * After the base empty view is shown, it is given full width, wrapped height and a fixed top
     * margin of 130dp.
     */
    override fun showStateViewEmpty() {
        super.showStateViewEmpty()
        stateView?.getChildAt(0)?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = DensityUtil.dpToPx(130)
        }
    }

}

/**
 * Argument keys shared by newInstance and the channelKey and channelName getters.
 */
private const val PARAM_KEY = "param_key"
private const val PARAM_NAME = "param_name"
