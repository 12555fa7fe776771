/*
 * Runs the subscription center list page: each UI model type gets its own binder on the
 * MultiTypeAdapter, and list data from the page base class or from VipViewModel.updateUI is
 * swapped in through a DiffUtil pass. Clicking a VIP gear or a coin-pack gear stores it in
 * selectedGear, marks it selected through VipViewModel, and starts payment through VipViewModel or
 * CoinPackPayViewModel. Each view model's purchaseResult flow is collected while the page is at
 * least started. It shows or hides a progress dialog and, on success, reloads the data and reports
 * the order using the stored gear. The exposure callbacks share one gate: the page must be
 * resumed, the view must be measured, and the item must not already be exposed unless the source
 * forces it.
 */
package com.torbedor.readnovel.wallet.impl.vip

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.EventPurchaseParams
import billing.PurchaseState
import app.wallet.adapter.CoinPackGearAdapter
import app.wallet.adapter.CoinPackGearAdapter2
import app.wallet.adapter.PayMethodListAdapter
import app.wallet.adapter.VipGearAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.vip.model.CoinPackGearSubUI
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import com.torbedor.router.api.IProvider
import reader.dialog.DialogManagerProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import com.drakeet.multitype.MultiTypeAdapter
import org.json.JSONObject
import wallet.pay.CoinPackPayViewModel
import app.payment.DebounceClickChecker
import app.payment.RechargeResultHandler
import payprovider.VipProvider
import app.reader.browser.ReaderProvider
import app.repository.EmptyListPage
import app.res.ColorIds
import common.ScreenUtils
import store.sections.BlankSectionAdapter
import store.sections.RecommendSectionAdapter
import store.sections.VipRulesAdapter
import sections.VipUserBinder
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.config3.withDebounceClick
import app.binding.VipBinding
import app.vip.VipViewModel
import vip.VipBlankUI as BlankSectionUI
import vip.VipRecommendBookUI
import vip.VipRuleUI
import vip.VipUserUI

/**
 * A list page whose loading state comes from VipViewModel.dataRepo; the "from" argument decides
 * the header chrome, the refresh on resume, and the source labels sent with purchases and
 * tracking.
 */
class VipFragment : EmptyListPage<List<Any>>(), PageTrackable, IProvider {

    companion object {
        /**
         * Creates the fragment with no arguments, so getFromSource returns "" and the page acts as
         * neither the home tab nor the personal entry.
         */
        fun newInstance() = VipFragment()

        /**
         * 主页面神策页面名称
         */
        val vipFragmentPageName
            get() = "订阅中心"

        /**
         * 主页面神策pageType
         */
        val vipFragmentPageType
            get() = "subscription"


    }

    /**
     * Set in onCreateView; every later use goes through safe calls, so a missing binding silently
     * skips the header setup.
     */
    private var binding: VipBinding? = null
    /**
     * Both view models are scoped to this fragment, so their state and purchase flows last as long
     * as the fragment.
     */
    private val vipViewModel by viewModels<VipViewModel>()
    private val payViewModel by viewModels<CoinPackPayViewModel>()
    /**
     * One checker is shared by both gear click handlers, so VIP and coin-pack clicks are debounced
     * together.
     */
    private val debounceHelper = DebounceClickChecker()
    /**
     * Starts true so the first onResume after creation skips refreshOnResume entirely; every later
     * resume runs it.
     */
    private var skipNextResume = true

    /**
     * Overwritten on each accepted gear click of either kind and never cleared, so
     * trackOrderSuccess reports the last gear clicked.
     */
    private var selectedGear: PayGear? = null//用于保存当前选中的充值档位，以便在订单成功时获取档位信息上报埋点

    override fun getDataLoader(): Loadable = vipViewModel.dataRepo
    override fun getDataResultLiveData(): LiveData<LoadResult?> = vipViewModel.dataRepo.dataResultLiveData

    override val pageName: String
        get() = vipFragmentPageName
    override val pageType: String
        get() = vipFragmentPageType

    /**
     * Both a missing arguments bundle and a missing key give "", which fails every "FROM_HOME" and
     * "FROM_PERSONAL" check below.
     */
    private fun getFromSource(): String {
        return arguments?.getString("from") ?: ""
    }

    override fun isInitialLoadNeeded(): Boolean {
        return true
    }

    /**
     * MultiTypeAdapter picks a binder by item class, so only the model classes registered here can
     * be shown in the list.
     */
    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.apply {
            register(
                VipUserUI::class.java,
                VipUserBinder()
            )


            // The pay-method binder gets the view model itself plus the click, expand-toggle and
            // exposure callbacks.
            register(
                PayMethodListUI::class.java,
                PayMethodListAdapter(
                    vipViewModel,
                    ::onMethodItemClickListener,
                    ::onPayMethodExpandedClicked,
                    ::payMethodExposed
                )
            )
            // VIP gears and coin-pack gears share viewExposedListener but have separate click and
            // time-limit removal handlers.
            register(
                VipGearUI::class.java,
                VipGearAdapter(
                    ::onVipGearClicked,
                    ::removeTimeLimitVipGear,
                    null,
                    exposedListener = ::viewExposedListener
                )
            )
            register(
                CoinPackGearUI::class.java,
                CoinPackGearAdapter2(
                    ::onCoinPackClicked,
                    ::removeTimeLimitCoinPackGear,
                    exposedListener = ::viewExposedListener

                )
            )
            register(
                BlankSectionUI::class.java,
                BlankSectionAdapter()
            )
            // Sub items of a coin pack get only an exposure callback, with no click handling.
            register(
                CoinPackGearSubUI::class.java,
                CoinPackGearAdapter(::viewExposedListener)
            )
            register(
                VipRecommendBookUI::class.java,
                RecommendSectionAdapter(
                    ::onBookClick,
                    ::recommendBookExposed
                )
            )
            register(
                VipRuleUI::class.java,
                VipRulesAdapter()
            )

        }
    }

    /**
     * 国银充值档位曝光回调
     */
    fun viewExposedListener(exposeView: View, exposedSource: ExposedSource) {
        // Exposures are dropped while the page is not resumed; onResume runs checkExpose with a
        // page-resume source so visible items get another chance.
        if (!isResumed) {
            Logger.d("VipFragment", "Gear 页面未展示，不产生曝光")
            return
        }


        // The list's visible rectangle is the reference area an item must overlap to count as
        // seen.
        val exposeRect = ExposeHelper.getExpose(refreshList.listLayout).visibleRect

        val viewExpose = ExposeHelper.getExpose(exposeView)
        // The cached rectangle is refreshed first, because scrolling or relayout may have moved
        // the view since it was last computed.
        viewExpose.updateExposeRectIfDirty()
        val viewExposeRect = viewExpose.visibleRect
        // A zero width or height means the view has not been laid out yet, so it cannot be judged
        // visible.
        if (viewExposeRect.width() == 0 || viewExposeRect.height() == 0) {
            Logger.d("VipFragment", "Gear 未测量完成，不产生曝光")
            return
        }
        // For example, an item scrolled fully below the list bottom shares no area with the list
        // rectangle and is skipped.
        if (!Rect.intersects(exposeRect, viewExposeRect)) {
            Logger.d("VipFragment", "页面和View显示区域不相交，不产生曝光")
            return
        }

        // Forced sources skip the already-exposed check and report again; other sources report
        // each trackable once.
        if (!exposedSource.isForce) {
            val uiTrack = UiTrack.getUiTrack(exposeView)
            if (uiTrack?.trackable?.isExposed == true) {
                return
            }
        }

        UiTrack.getUiTrack(exposeView)?.onExpose(
            "get_subscription_content",
            JSONObject().apply {
                putIfAbsent("position", "recharge_gear")//充值档位
            }
        )
    }

    /**
     * 国银充值档位点击回调
     */
    private fun onCoinPackClicked(trackView: View, data: PayGear) {
        // A true result means the click came too soon after the previous one, so nothing is
        // recorded or paid.
        if (debounceHelper.checkDebounceClick()) {
            return
        }
        // Stored before payment starts so the success branch of the payViewModel collector can
        // report this gear.
        selectedGear = data
        UiTrack.getUiTrack(trackView)?.doTrackEvent(
            "click_subscription_content",
            JSONObject().apply {
                putIfAbsent("position", "recharge_gear")//充值档位
            }
        )
        (adapter as? MultiTypeAdapter)?.let {
            // The coin-pack path passes 5 and the VIP path passes 3, the same values their
            // time-limit removal handlers pass to removeGear.
            vipViewModel.refreshGearSelectStatus(
                data,
                5,
                it
            ) //刷新档位选中状态
        }

        // From "FROM_PERSONAL" the source is "vip_2_page", otherwise "vip_tab". The token is null
        // when no pay method is selected; the result arrives on payViewModel.purchaseResult.
        payViewModel.payCoinPack(
            activity = activity,
            data = data,
            schemeId = vipViewModel.dataManager.getCashierId(),
            position = if (getFromSource() == "FROM_PERSONAL") "vip_2_page" else "vip_tab",
            pageType = pageType,
            payMethodToken = vipViewModel.findSelectedPayMethod()?.payMethodToken
        )
    }

    /**
     * VIP充值档位点击回调
     */
    private fun onVipGearClicked(trackView: View, data: PayGear) {
        if (debounceHelper.checkDebounceClick()) {
            return
        }

        selectedGear = data

        UiTrack.getUiTrack(trackView)?.doTrackEvent(
            "click_subscription_content",
            JSONObject().apply {
                putIfAbsent("position", "recharge_gear")//充值档位
            }
        )

        (adapter as? MultiTypeAdapter)?.let {
            vipViewModel.refreshGearSelectStatus(
                data,
                3,
                it
            ) //刷新档位选中状态
        }

        // The VIP purchase goes through VipViewModel, so its result arrives on
        // vipViewModel.purchaseResult rather than the coin-pack flow.
        vipViewModel.payVip(
            activity,
            vipViewModel.findSelectedPayMethod(),
            data,
            vipViewModel.dataManager.getCashierId(),
            EventPurchaseParams(
                if (getFromSource() == "FROM_PERSONAL") "vip_2_page" else "vip_tab",
                null,
                null,
                vipFragmentPageType
            )
        )
    }

    /**
     * 点击支付方式的回调
     */
    private fun onMethodItemClickListener(trackView: View, payMethodItem: PayMethod) {
        // Unlike gear clicks, pay-method clicks are not debounced.
        UiTrack.getUiTrack(trackView)?.doTrackEvent(
            "click_subscription_content",
            JSONObject().apply {
                putIfAbsent("position", "recharge_gear_pay_method")
            }
        )
        // Passes the current adapter items, or null if the adapter is not a MultiTypeAdapter, so
        // the view model can update the selection in them.
        vipViewModel.updateSelectedPayMethod(payMethodItem, (adapter as? MultiTypeAdapter)?.items)
    }

    /**
     * Uses the same gate as viewExposedListener but without checking overlap with the list
     * rectangle.
     */
    private fun payMethodExposed(exposeView: View, exposedSource: ExposedSource) {
        if (!isResumed) {
            Logger.d("VipFragment", "payMethod 页面未展示，不产生曝光")
            return
        }
        val expose = ExposeHelper.getExpose(exposeView)
        expose.updateExposeRectIfDirty()
        val visibleRect = expose.visibleRect
        if (visibleRect.width() == 0 || visibleRect.height() == 0) {
            Logger.d("VipFragment", "payMethod 未测量完成，不产生曝光")
            return
        }

        if (!exposedSource.isForce) {
            val uiTrack = UiTrack.getUiTrack(exposeView)
            if (uiTrack?.trackable?.isExposed == true) {
                return
            }
        }

        val uiTrack = UiTrack.getUiTrack(exposeView)
        // A PayMethodListUI with a single method is reported through the page-level mViewTrack
        // with a count of "1", so it marks itself exposed afterwards instead of relying on
        // onExpose.
        if (uiTrack?.trackable is PayMethodListUI) {
            (UiTrack.getUiTrack(exposeView)?.trackable as? PayMethodListUI)?.single?.let { single ->
                mViewTrack.doTrackEvent(
                    "get_subscription_content",
                    JSONObject().apply {
                        putIfAbsent("position", "recharge_gear_pay_method")
                        putIfAbsent("payment_method_id", single.data.payType)
                        putIfAbsent("payment_method_name", single.data.payMethodName)
                        putIfAbsent("payment_method_number", "1")
                        putIfAbsent("cashier_id", vipViewModel.dataManager.getCashierId())
                    }
                )

                if (!vipViewModel.payMethodExpanded) {//如果折叠状态则上报更多支付方式曝光
                    mViewTrack.doTrackEvent(
                        "get_subscription_content",
                        JSONObject().apply {
                            putIfAbsent("position", "more_payment_methods")
                        }
                    )
                }
                //在这里标记交互元素为已曝光
                UiTrack.getUiTrack(exposeView)?.trackable?.isExposed = true
            }

        }
        // Individual pay-method rows report through their own UiTrack.onExpose.
        if (UiTrack.getUiTrack(exposeView)?.trackable is PayMethodUI) {
            UiTrack.getUiTrack(exposeView)?.onExpose(
                "get_subscription_content",
                JSONObject().apply {
                    putIfAbsent("position", "recharge_gear_pay_method")
                }
            )
        }
    }

    /**
     * 点击展开收起按钮的回调
     */
    private fun onPayMethodExpandedClicked() {
        // Reported on every toggle, whether the list is expanding or collapsing.
        mViewTrack.doTrackEvent(
            "click_subscription_content",
            JSONObject().apply {
                putIfAbsent("position", "more_payment_methods")
            }
        )
    }

    /**
     * The base class's binding path and the updateUI observer both end in updateListWithDiff.
     */
    override suspend fun notifyListBindData(data: List<Any>) {
        updateListWithDiff(data)
    }

    /**
     * A null old list counts as size 0, so the first bind is computed as pure insertions.
     */
    class DiffCallback(private val oldList: List<Any>?, private val newList: List<Any>) :
        DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList?.size ?: 0

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Always treated as different so every item is rebound.
            return false
        }

        /**
         * Because no item pair ever matches, DiffUtil never needs this check, and the result is a
         * removal of every old row plus an insertion of every new one.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }
    }

    /**
     * Returns without change if the adapter is not a MultiTypeAdapter; callers must be in a
     * coroutine, and both run on Main.
     */
    suspend fun updateListWithDiff(data: List<Any>) {
        // 确保 adapter 不为空并且是 MultiTypeAdapter 类型
        val multiTypeAdapter = adapter as? MultiTypeAdapter ?: return

        // 在IO线程中计算差异
        val diffResult = withContext(Dispatchers.IO) {
            // Reads the adapter's items as they are at calculation time, off the main thread.
            val diffCallback = DiffCallback(multiTypeAdapter.items, data)
            DiffUtil.calculateDiff(diffCallback)
        }

        // 在UI线程中应用差异
        withContext(Dispatchers.Main) {
            // Dispatching and replacing items both happen on Main, in the same block, so the
            // adapter is not rebound between the two.
            diffResult.dispatchUpdatesTo(multiTypeAdapter)
            // 更新 adapter 的数据
            multiTypeAdapter.items = data
        }
    }

    /**
     * Example: from "FROM_HOME", if VipProvider says the tab needs updating, the page reloads;
     * otherwise only the first row is rebound. Other sources skip both steps and only refresh the
     * recommended books.
     */
    private fun refreshOnResume() {
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        if (getFromSource() == "FROM_HOME") {
            if (VipProvider.instOrNull()
                    ?.shouldUpdateVipTab() == true
            ) {//满足更新vip tab的条件，进行页面刷新
                VipProvider.instOrNull()?.onUpdateVipTab()
                loadData()
            } else {
                adapter.notifyItemChanged(0)
            }

        }

        vipViewModel.updateRecommendBookData()

    }

    override fun onResume() {
        super.onResume()
        refreshOnResume()
        // The lookup is by the list view on which onViewCreated constructed an ExposeHelper; if
        // none is found, the check is skipped.
        val exposeHelper = ExposeHelper.getExposeHelper(refreshList.listLayout)
        exposeHelper?.checkExpose(ExposedSource.generateRandomPageResume())

        // Sent on every resume, including the first one that skipped the refresh.
        doTrackEvent("enter_subscription_page", null)
    }

    /**
     * Reloads as a pull-down; this runs after a successful purchase and when a home-tab resume
     * needs an update.
     */
    fun loadData() {
        load(Loadable.From.PULL_DOWN)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The list views built by the base page are placed inside the binding's container, under
        // the custom header.
        binding = VipBinding.inflate(inflater, container, false)
        binding?.container?.addView(initListViews())
        return binding?.root
    }

    /**
     * 点击书籍的回调
     */
    private fun onBookClick(book: RecommendBook) {
        // The book id goes into the click event before navigating away.
        doTrackEvent(
            "click_subscription_content",
            JSONObject().apply {
                putIfAbsent(
                    "position", "book_recommendations"
                )//推荐书籍位置
                putIfAbsent(
                    "book_id", book.bookId
                )//书籍ID
            }
        )
        // Short stories open straight into the reader; other books open their detail page.
        if (book.shortStory()) {
            ReaderProvider.insOrNull()?.gotoBookBrowser(
                bookId = book.bookId.toInt(),
                position = "vip_book_recommendations"
            )
        } else {
            ReaderProvider.insOrNull()?.gotoBookDetail(
                bookId = book.bookId.toInt(),
                position = "vip_book_recommendations",
            )
        }

    }

    /**
     * Measured in onViewCreated and used only to size the status bar placeholder.
     */
    private var statusBarHeight = 0
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusBarHeight = ScreenUtils.getStatusBarHeight(context)
        binding?.statusBarView?.layoutParams?.height = statusBarHeight
        binding?.statusBarView?.setBackgroundResource(ColorIds.headerBackground)
        // The status bar and title backgrounds start transparent and become opaque once the list
        // scrolls down.
        binding?.statusBarView?.alpha = 0f

        binding?.titleBgView?.setBackgroundResource(ColorIds.headerBackground)
        binding?.titleBgView?.alpha = 0f

        // On the home tab the title background, back button and divider are hidden, and the page
        // background takes the header color instead.
        if (getFromSource() == "FROM_HOME") {
            view?.setBackgroundResource(ColorIds.headerBackground)
            binding?.titleBgView?.visibility = View.GONE
            binding?.backButton?.visibility = View.GONE
            binding?.dividerView?.visibility = View.GONE
        } else {
            binding?.titleBgView?.visibility = View.VISIBLE
            binding?.backButton?.visibility = View.VISIBLE
            binding?.dividerView?.visibility = View.VISIBLE
        }
        refreshList.listLayout.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Example: dy 5 makes the header opaque; dy -5 with item 0 fully visible makes it
                // transparent again; a dy from -4 to 4 changes nothing.
                if (dy > 4) {
                    binding?.statusBarView?.alpha = 1f
                    binding?.titleBgView?.alpha = 1f
                } else if (dy < -4) {
                    val layoutManager =
                        refreshList.listLayout.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition =
                        layoutManager.findFirstCompletelyVisibleItemPosition()

                    if (firstVisibleItemPosition == 0) {
                        binding?.statusBarView?.alpha = 0f
                        binding?.titleBgView?.alpha = 0f
                    }
                }

            }
        })
        ExposeHelper(refreshList.listLayout)

        //与VipViewModel中的更新UI绑定
        vipViewModel.updateUI.observe(this) {
            // Null updates are ignored; non-null lists are applied on the main thread through the
            // same diff path.
            if (it != null) lifecycleScope.launch(Dispatchers.Main) {
                updateListWithDiff(it)//直接更新adapter的数据
            }
        }

        //与VipViewModel中推荐书籍绑定
        vipViewModel.recommendBook.observe(this) {
            (adapter as? MultiTypeAdapter)?.items?.let { items ->
                val indexOf =
                    items.indexOfLast { item -> item is VipRecommendBookUI }//找到最后出现的推荐书籍
                // Only the last recommendation section receives the books; if the list has none,
                // the update is dropped.
                if (indexOf != -1) {
                    (items[indexOf] as? VipRecommendBookUI)?.books = it
                    adapter.notifyItemChanged(indexOf)
                }
            }
        }



        // Collects only while the page is at least started, and distinctUntilChanged ignores
        // repeats of the same state. Completed shows the progress dialog, Idle hides it, and
        // Failed carries the final status, which may be a success.
        lifecycleScope.launchWhenCreated {
            // 订阅充值结果
            vipViewModel.purchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()?.collect {
                    when (it) {
                        is PurchaseState.Completed -> {
                            DialogManagerProvider.instOrNull()?.showCommonProgressDialog(
                                activity,
                                "recharge",
                                ColorIds.progressPrimaryColor,
                                ColorIds.progressSecondaryColor
                            )
                        }

                        is PurchaseState.Idle -> {
                            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                        }

                        is PurchaseState.Failed -> {
                            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()

                            // A Failed state whose status reports success is the purchase-success
                            // path.
                            if (it.status.isSuccess()) {
                                //购买成功
                                loadData()
                                // Every source except "FROM_HOME", including the empty default,
                                // counts as the vip_2 page.
                                val isVip2Page =
                                    getFromSource() != "FROM_HOME"
                                val canShowVipCancelRuleDialog: Boolean =
                                    it.payMethod == 45 && VipProvider.instOrNull()
                                        ?.canShowVipCancelRulesDialog(false) == true
                                RechargeResultHandler.onVipSuccess(
                                    isVip2Page, canShowVipCancelRuleDialog, childFragmentManager
                                )
                                // Reports only if a gear was clicked in this fragment, since it
                                // reads selectedGear.
                                trackOrderSuccess()
                            } else {
                                // A repeated payment shows its own dialog, and the general failure
                                // handling below still runs.
                                if (it.status.isRepeatedPayment()) {
                                    activity?.let { activity ->
                                        vipViewModel.showRepeatedPaymentDialog(
                                            activity, childFragmentManager
                                        )
                                    }
                                }
                                RechargeResultHandler.onVipFail(
                                    activity,
                                    it.status
                                )
                            }
                        }
                        else -> Unit
                    }
                }
        }

        // Mirrors the VIP collector for coin-pack purchases, with the "recharge_sub" progress tag
        // and the subscribe result handlers.
        lifecycleScope.launchWhenCreated {
            // 订阅充值结果
            payViewModel.purchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()?.collect {
                    when (it) {
                        is PurchaseState.Completed -> {
                            DialogManagerProvider.instOrNull()?.showCommonProgressDialog(
                                activity,
                                "recharge_sub",
                                ColorIds.progressPrimaryColor,
                                ColorIds.progressSecondaryColor
                            )
                        }

                        is PurchaseState.Idle -> {
                            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                        }

                        is PurchaseState.Failed -> {
                            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()

                            if (it.status.isSuccess()) {
                                //购买成功
                                loadData()
                                val isVip2Page =
                                    getFromSource() != "FROM_HOME"
                                RechargeResultHandler.onSubscribeSuccess(
                                    childFragmentManager,
                                    payViewModel,
                                    isVip2Page
                                )
                                trackOrderSuccess()
                            } else {
                                if (it.status.isRepeatedPayment()) {
                                    activity?.let { activity ->
                                        payViewModel.showRepeatedPaymentDialog(
                                            activity, childFragmentManager
                                        )
                                    }
                                }
                                RechargeResultHandler.onSubscribeFail(
                                    context,
                                    payViewModel,
                                    it.status
                                )
                            }
                        }
                        else -> Unit
                    }
                }
        }
        // The back button is shown only when the page is not the home tab; a debounced click
        // closes the page.
        binding?.backButton?.let {
            it.withDebounceClick(listener = { v ->
                finish()
            })
        }
    }

    /**
     * The list shows no load-more footer.
     */
    override fun isSupportLoadMore(): Boolean {
        return false
    }

    /**
     * 推荐书籍item的曝光事件
     */
    fun recommendBookExposed(exposeView: View, exposedSource: ExposedSource) {
        // Same visibility gate as payMethodExposed.
        if (!isResumed) {
            Logger.d("VipFragment", "RecommendBook 页面未展示，不产生曝光")
            return
        }
        val expose = ExposeHelper.getExpose(exposeView)
        expose.updateExposeRectIfDirty()
        val visibleRect = expose.visibleRect
        if (visibleRect.width() == 0 || visibleRect.height() == 0) {
            Logger.d("VipFragment", "RecommendBook 未测量完成，不产生曝光")
            return
        }

        if (!exposedSource.isForce) {
            val uiTrack = UiTrack.getUiTrack(exposeView)
            if (uiTrack?.trackable?.isExposed == true) {
                return
            }
        }

        UiTrack.getUiTrack(exposeView)?.apply {
            // Only recommendation sections are reported; other trackables on the view are ignored
            // here.
            if (trackable is VipRecommendBookUI) {
                onExpose(
                    "get_subscription_content",
                    JSONObject().apply {
                        putIfAbsent("position", "book_recommendations")
                    }
                )
            }
        }

    }

    /**
     * 移除Vip限时礼包
     */
    fun removeTimeLimitVipGear(gear: PayGear) {
        // Passes 3, the same value onVipGearClicked uses for selection.
        vipViewModel.removeGear(gear, 3, (adapter as? MultiTypeAdapter)?.items)
    }

    /**
     * 移除代币限时礼包
     */
    fun removeTimeLimitCoinPackGear(gear: PayGear) {
        // Passes 5, matching onCoinPackClicked.
        vipViewModel.removeGear(
            gear,
            5,
            (adapter as? MultiTypeAdapter)?.items
        )
    }

    /**
     * Sends nothing if no gear has been clicked; a null feeId is sent as an empty product_id.
     */
    fun trackOrderSuccess() {
        selectedGear?.let { gear ->
            //订单成功埋点
            mViewTrack.doTrackEvent(
                "tast_order_success",
                JSONObject().apply {
                    // The pay type comes from the view model's current value at success time, not
                    // from when the gear was clicked.
                    putIfAbsent("payment_method_id", vipViewModel.currPayType.toString())
                    putIfAbsent("cashier_id", vipViewModel.dataManager.getCashierId())
                    putIfAbsent("gear_id", gear.id)
                    putIfAbsent("product_id", gear.feeId ?: "")
                    putIfAbsent(
                        "recharge_source",
                        if (getFromSource() == "FROM_PERSONAL") "vip_2_page" else "vip_tab"
                    )
                }
            )
        }
    }
}
