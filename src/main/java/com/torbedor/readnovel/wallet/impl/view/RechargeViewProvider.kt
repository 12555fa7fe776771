/*
 * Builds and runs the checkout panel shown inside a reader chapter. onInit stores the host's
 * InitInfo and fetches three view models from the supplied store owner. onCreateView then inflates
 * and themes the layout, registers gear adapters, observes the host lifecycle, starts collecting
 * result flows and requests recharge data. A gear tap is routed by type: recharge and VIP gears
 * may first pass through a confirmation dialog when auto-pay is on for the current pay type, while
 * coin packs go straight to their own view model. Each purchase success calls the host back, adds
 * the book to the shelf and sends an order event.
 */
package com.torbedor.readnovel.wallet.impl.view

import com.drakeet.multitype.MultiTypeAdapter
import app.wallet.adapter.CoinPackGearAdapter2
import app.wallet.adapter.GearAdapter
import app.wallet.adapter.VipGearAdapter
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import appcontext.AppContextHolder
import billing.EventPurchaseParams
import billing.PurchaseState
import bookservice.BookShelfProvider
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readFunc.fee.manager.FeeManager
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.impl.manager.PayStatusCache
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import com.torbedor.readnovel.wallet.impl.viewmodel.RechargeViewModel
import app.binding.WalletPayBinding
import store.sections.ThemeSectionAdapter
import gear.RechargeGearUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import log.Logger
import vip.VipRightUI
import org.json.JSONObject
import app.dialog2.PaypalPopupFragment
import app.dialog2.PaypalRechargeDialog
import wallet.pay.CoinPackPayViewModel
import app.payment.DebounceClickChecker
import app.payment.RechargeResultHandler
import app.res.ColorIds
import app.resources.DrawableIds
import app.res.StringIds
import api.SettingsProvider
import reader.chapter.Trackable as PagePath
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import util.dpToPx
import app.config3.withDebounceClick
import app.vip.VipViewModel
import payprovider.RechargeViewProvider2
import payprovider.VipProvider
import payprovider.WalletAssetsProvider
import walletres.WalletDrawables

/**
 * Acts as a lifecycle observer of initInfo.lifecycleOwner so that onResume and onDestroy follow
 * the host page. onInit must be called before anything else, because nearly every member reads the
 * lateinit fields it sets.
 */
class RechargeViewProvider : RechargeViewProvider2, DefaultLifecycleObserver {

    /**
     * Assigned only in onInit. Reading it earlier throws UninitializedPropertyAccessException, and
     * so would any method here that touches it.
     */
    internal lateinit var initInfo: RechargeViewProvider2.InitInfo
    /**
     * All three view models come from initInfo.vmStoreOwner, so providers that share that owner
     * also share these instances and their selected gear and pay method.
     */
    internal lateinit var viewModel: RechargeViewModel
    internal lateinit var coinPackModel: CoinPackPayViewModel
    private lateinit var vipViewModel: VipViewModel

    /**
     * Assigned in initUI during onCreateView. getAutoOrder, setIsLastChapter, onResume and
     * onDestroy all assume the view has already been created.
     */
    internal lateinit var viewBinding: WalletPayBinding
    internal lateinit var rechargeAdapter: MultiTypeAdapter
    /**
     * Stays null until initUI runs. findPayDetainmentGear returns (-1, -1) while it is null.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Becomes true on the first onResume and stays true after that.
     */
    private var resumed = false

    /** 当前选中的档位 */
    private var selectedGear: PayGear? = null
    /** 防抖助手 */
    private val debounceHelper = DebounceClickChecker()
    /** 是否为短书 */
    private var braneTo: Boolean = false

    /**
     * Each helper picks between the short-reader value and the recharge-window value, so every
     * event from one panel carries a matching event name, page name and page type.
     */
    companion object {
        private const val TAG = "RechargeViewProvider"
        private const val PAGE_TYPE_RECHARGE = "rechargewindow"
        private const val PAGE_TYPE_SHORT_READ = "bellarix"
        private const val EVENT_POP_WINDOW = "pop_window"
        private const val EVENT_GET_SHORT_READ_CONTENT = "get_bellarix_content"
        private const val EVENT_CLICK_SHORT_READ_CONTENT = "click_bellarix_content"
        private const val EVENT_GET_RECHARGE_WINDOW_CONTENT = "get_rechargewindow_content"
        private const val EVENT_CLICK_RECHARGE_WINDOW_CONTENT = "click_rechargewindow_content"
        private const val EVENT_TASK_ADD_TO_BOOKSHELF = "task_add_to_bookshelf"
        /**
         * These labels are sent as the "page" parameter of exposure and click events.
         */
        private const val SHORT_READER_PAGE_NAME = "短篇阅读器"
        private const val READER_PAGE_NAME = "阅读器收银台"
        private const val PARAM_RECHARGE_SOURCE = "recharge_source"
        private const val PARAM_GEAR_ID = "gear_id"
        private const val PARAM_PRODUCT_ID = "product_id"
        private const val PARAM_BOOK_ID = "book_id"
        private const val PARAM_BOOK_NAME = "book_name"
        private const val PARAM_CID = "cid"
        private const val PARAM_PAYMENT_METHOD_ID = "payment_method_id"
        private const val PARAM_CASHIER_ID = "cashier_id"
        private const val PARAM_IS_AUTO_PURCHASE = "is_auto_purchase"
        private const val PARAM_POSITION = "position"
        private const val PARAM_PAGE = "page"
        private const val PARAM_PAGE_TYPE = "page_type"
        private const val PARAM_WINDOW_NAME = "window_name"
        private const val PARAM_SOURCE_SCENE = "source_scene"
        private const val PARAM_PAYMENT_METHOD_NAME = "payment_method_name"
        private const val PARAM_PAYMENT_METHOD_NUMBER = "payment_method_number"
        private const val PARAM_IS_USER_ADD = "is_user_add"
        private const val POSITION_RECHARGE_GEAR = "recharge_gear"
        private const val POSITION_MORE_PAYMENT_METHODS = "more_payment_methods"
        private const val POSITION_PAY_METHOD = "read_recharge_gear_pay_method"
        /**
         * initUI compares initInfo.position with these two values to decide whether to show the
         * price footer.
         */
        private const val POSITION_READ_CARBULKBUY = "read_carbulkbuy"
        private const val POSITION_READ_LISTBULKBUY = "read_listbulkbuy"

        // 工具函数：获取页面名称
        private fun getPageName(isBraneTo: Boolean): String {
            return if (isBraneTo) SHORT_READER_PAGE_NAME else READER_PAGE_NAME
        }

        // 工具函数：获取页面类型
        private fun getPageType(isBraneTo: Boolean): String {
            return if (isBraneTo) PAGE_TYPE_SHORT_READ else PAGE_TYPE_RECHARGE
        }

        // 工具函数：获取曝光事件名
        private fun getExposeEvent(isBraneTo: Boolean): String {
            // For example, a short book gives EVENT_GET_SHORT_READ_CONTENT and any other book
            // gives EVENT_GET_RECHARGE_WINDOW_CONTENT.
            return if (isBraneTo) EVENT_GET_SHORT_READ_CONTENT else EVENT_GET_RECHARGE_WINDOW_CONTENT
        }

        // 工具函数：获取点击事件名
        private fun getClickEvent(isBraneTo: Boolean): String {
            return if (isBraneTo) EVENT_CLICK_SHORT_READ_CONTENT else EVENT_CLICK_RECHARGE_WINDOW_CONTENT
        }
    }

    /**
     * The gear is stored in the view model first because payRecharge reads viewModel.selectedGear,
     * not this argument. When auto-pay is on for the current pay type, payment starts only from
     * the dialog's callback; otherwise it starts at once.
     */
    private fun selectGearAndPayRecharge(item: PayGear) {
        viewModel.selectedGear = item
        if (PayStatusCache.autoPay(viewModel.currPayType)) {
            PaypalRechargeDialog.show(
                initInfo.fragment.childFragmentManager,
                viewModel.findSelectedPayMethod(),
                item
            ) { payRecharge() }
        } else {
            payRecharge()
        }
    }

    /**
     * Gathers the activity, the selected pay method, the view model's selected gear, the cashier
     * id and event parameters with page type "read", then hands them to the VIP view model. The
     * result arrives later on vipViewModel.purchaseResult, which observeViewModel collects.
     */
    private fun payVip() {
        val activity = initInfo.fragment.activity
        val payMethodItem = viewModel.findSelectedPayMethod()
        val payGear = viewModel.selectedGear
        val cashierId = viewModel.dataManager.getCashierId()
        val eventPurchaseParams = EventPurchaseParams(
            initInfo.position,
            initInfo.bookId.toString(),
            pageType = "read",
        )
        vipViewModel.payVip(
            activity, payMethodItem, payGear, cashierId, eventPurchaseParams
        )
    }

    /**
     * Works the same way as selectGearAndPayRecharge, but uses the popup fragment and payVip.
     */
    private fun selectGearAndPayVip(item: PayGear) {
        viewModel.selectedGear = item
        if (PayStatusCache.autoPay(viewModel.currPayType)) {
            PaypalPopupFragment.show(
                initInfo.fragment.childFragmentManager,
                viewModel.findSelectedPayMethod(),
                item
            ) { payVip() }
        } else {
            payVip()
        }
    }

    /**
     * Starts five collectors, each in its own view model's scope. flowWithLifecycle limits
     * collection to the RESUMED state, so emissions made while the page is paused are handled
     * after it resumes. distinctUntilChanged drops a value equal to the one just before it, so two
     * equal successes in a row fire the success path only once. Called once from onCreateView.
     */
    private fun observeViewModel() {
        viewModel.viewModelScope.launch {
            viewModel.rechargeAction.flowWithLifecycle(initInfo.lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .distinctUntilChanged().collect(RechargeStateCollector(this@RechargeViewProvider))
        }
        viewModel.viewModelScope.launch {
            viewModel.updateAutoPayUI.flowWithLifecycle(initInfo.lifecycleOwner.lifecycle, Lifecycle.State.RESUMED)
                .distinctUntilChanged().collect(LoadingFlagCollector(this@RechargeViewProvider))
        }
        viewModel.viewModelScope.launch {
            // When inAppPurchaseResult is null, the safe calls end this coroutine without
            // collecting anything.
            viewModel.inAppPurchaseResult?.flowWithLifecycle(
                initInfo.lifecycleOwner.lifecycle,
                Lifecycle.State.RESUMED
            )?.distinctUntilChanged()?.collect(PurchaseStateCollector(this@RechargeViewProvider))
        }
        coinPackModel.viewModelScope.launch {
            // onSubscribeSuccess reports code 5 to the host, the same type code
            // onCoinPackGearClick passes to refreshGearSelectStatus.
            coinPackModel.purchaseResult?.flowWithLifecycle(
                initInfo.lifecycleOwner.lifecycle,
                Lifecycle.State.RESUMED
            )?.distinctUntilChanged()?.collect(SubscribeResultCollector(this@RechargeViewProvider))
        }
        vipViewModel.viewModelScope.launch {
            // A success carries the payMethod that decides whether the cancel-rules dialog may
            // show.
            vipViewModel.purchaseResult?.flowWithLifecycle(
                initInfo.lifecycleOwner.lifecycle,
                Lifecycle.State.RESUMED
            )?.distinctUntilChanged()?.collect(VipResultCollector(this@RechargeViewProvider))
        }
    }

    /**
     * The gear adapters call this. It clears detainment on every recharge or VIP item whose data
     * id matches, not just the first match, and skips all other item types. It then tells the view
     * model to drop its stored status for that id.
     */
    private fun removePayDetainmentById(payDetainmentGearId: String) {
        val gearList = rechargeAdapter.items
        for (item in gearList) {
            when (item) {
                is RechargeGearUI -> {
                    if (item.data?.id == payDetainmentGearId) {
                        item.removePayDetainment()
                    }
                }

                is VipGearUI -> {
                    if (item.data?.id == payDetainmentGearId) {
                        item.removePayDetainment()
                    }
                }

                else -> {}
            }
        }
        viewModel.removePayDetainmentStatus(payDetainmentGearId)
    }

    /**
     * The coin pack adapter also receives this callback; removal itself is left to the view model.
     */
    private fun removeGear(payDetainmentGear: PayGear) {
        viewModel.removeGear(payDetainmentGear)
    }

    /**
     * Reads this class's selectedGear, which the click handlers set, and sends nothing when no
     * gear was tapped. The product id falls back to an empty string when feeId is null.
     */
    private fun trackOrderSuccess() {
        val gear = selectedGear ?: return
        viewBinding.root.doTrackEvent(
            "tast_order_success",
            JSONObject().apply {
                putIfAbsent(PARAM_PAYMENT_METHOD_ID, viewModel.currPayType.toString())
                putIfAbsent(PARAM_CASHIER_ID, viewModel.dataManager.getCashierId())
                putIfAbsent(PARAM_GEAR_ID, gear.id)
                putIfAbsent(PARAM_PRODUCT_ID, gear.feeId ?: "")
                putIfAbsent(PARAM_RECHARGE_SOURCE, initInfo.position)
            }
        )
    }

    /**
     * Top padding is 50dp unless the book is short, plus 52dp when a pay method list exists.
     * Bottom padding is 22dp when updateAutoPayUI is true, plus 22dp for a short book or 45dp
     * otherwise, plus 30dp. Example: a normal book with a method list and auto-pay shown gets top
     * 102dp and bottom 97dp; a short book with neither gets top 0 and bottom 52dp.
     */
    internal fun updateContentPadding() {
        viewBinding.listLayout.setPadding(
            0,
            (if (initInfo.isBraneTo) 0 else 50.dpToPx()) + (if (viewModel.payMethodListUI == null) 0 else 52.dpToPx()),
            0,
            (if (viewModel.updateAutoPayUI.value == true) 22.dpToPx() else 0) + (if (initInfo.isBraneTo) 22.dpToPx() else 45.dpToPx()) + 30.dpToPx()
        )
    }

    /**
     * Gear adapters call this as their exposure callback. An event is sent only when the page is
     * RESUMED, the gear view has a measured non-empty rect, that rect intersects the list's rect,
     * and the item is not yet exposed or the source forces it. Only the gear view's rect is
     * refreshed first; the list's rect is read as last stored.
     */
    internal fun exposeRechargeView(exposeView: View, exposedSource: ExposedSource) {
        // 页面不可见时不产生曝光
        if (initInfo.lifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) {
            // chapIndex is zero-based, so the log shows 1 for the first chapter.
            Logger.d(TAG, "【${initInfo.chapIndex + 1}】不可见，不产生曝光")
            return
        }
        val listRect = ExposeHelper.getExpose(viewBinding.listLayout).visibleRect
        val viewRect = ExposeHelper.getExpose(exposeView).apply {
            updateExposeRectIfDirty()
        }.visibleRect
        if (viewRect.width() == 0 || viewRect.height() == 0) {
            Logger.d(TAG, "View 未测量完成，不产生曝光")
            return
        }
        if (!Rect.intersects(listRect, viewRect)) {
            Logger.d(TAG, "页面和View显示区域不相交，不产生曝光")
            return
        }
        // If the view has no UiTrack, this test passes, but the safe call below then sends
        // nothing.
        if (exposedSource.isForce || UiTrack.getUiTrack(exposeView)?.trackable?.isExposed != true) {
            UiTrack.getUiTrack(exposeView)?.onExpose(
                getExposeEvent(braneTo),
                JSONObject().apply {
                    putIfAbsent(PARAM_POSITION, POSITION_RECHARGE_GEAR)
                    putIfAbsent(PARAM_PAGE, getPageName(braneTo))
                    putIfAbsent(PARAM_PAGE_TYPE, getPageType(braneTo))
                }
            )
        }
    }

    /**
     * Handles two kinds of trackable. A PayMethodListUI sends an event only when it has a single
     * method. That event carries the method id, the method name, a count of "1" and the cashier
     * id, and a "more payment methods" event is added while the list is collapsed. A PayMethodUI
     * is exposed only once its rect is measured. Forced sources skip the already-exposed check.
     */
    private fun exposePayMethodView(exposeView: View, exposedSource: ExposedSource) {
        // 页面不可见时不产生曝光
        if (initInfo.lifecycleOwner.lifecycle.currentState != Lifecycle.State.RESUMED) {
            Logger.d(TAG, "【${initInfo.chapIndex + 1}】不可见，不产生曝光")
            return
        }
        if (!exposedSource.isForce && UiTrack.getUiTrack(exposeView)?.trackable?.isExposed == true) {
            return
        }
        if (UiTrack.getUiTrack(exposeView)?.trackable is PayMethodListUI) {
            val single = (UiTrack.getUiTrack(exposeView)?.trackable as? PayMethodListUI)?.single
            // When single is null, nothing is sent and the item is not marked exposed, so a later
            // call tries again.
            if (single != null) {
                viewBinding.root.doTrackEvent(
                    getExposeEvent(braneTo),
                    JSONObject().apply {
                        putIfAbsent(PARAM_POSITION, POSITION_PAY_METHOD)
                        putIfAbsent(PARAM_PAYMENT_METHOD_ID, single.data.payType)
                        putIfAbsent(PARAM_PAYMENT_METHOD_NAME, single.data.payMethodName)
                        putIfAbsent(PARAM_PAYMENT_METHOD_NUMBER, "1")
                        putIfAbsent(PARAM_CASHIER_ID, viewModel.dataManager.getCashierId())
                    }
                )
                // 支付方式未展开时同时曝光“更多支付方式”
                if (!viewModel.payMethodExpanded) {
                    viewBinding.root.doTrackEvent(
                        getExposeEvent(braneTo),
                        JSONObject().apply {
                            putIfAbsent(PARAM_POSITION, POSITION_MORE_PAYMENT_METHODS)
                            putIfAbsent(PARAM_PAGE, getPageName(braneTo))
                            putIfAbsent(PARAM_PAGE_TYPE, getPageType(braneTo))
                        }
                    )
                }
                // The item is marked exposed here so that the early return above skips it next
                // time unless the source is forced.
                UiTrack.getUiTrack(exposeView)?.trackable?.isExposed = true
            }
        }
        if (UiTrack.getUiTrack(exposeView)?.trackable is PayMethodUI) {
            val expose = ExposeHelper.getExpose(exposeView)
            expose.updateExposeRectIfDirty()
            val visibleRect = expose.visibleRect
            if (visibleRect.width() != 0 && visibleRect.height() != 0) {
                UiTrack.getUiTrack(exposeView)?.onExpose(
                    getExposeEvent(braneTo),
                    JSONObject().apply {
                        putIfAbsent(PARAM_POSITION, POSITION_PAY_METHOD)
                        putIfAbsent(PARAM_PAGE, getPageName(braneTo))
                        putIfAbsent(PARAM_PAGE_TYPE, getPageType(braneTo))
                    }
                )
            } else {
                Logger.d(TAG, "View 未测量完成，不产生曝光")
            }
        }
    }

    /**
     * Recomputes padding from the current state; updateContentPadding reads updateAutoPayUI.value
     * itself.
     */
    private fun onAutoPayListDataUpdate(yes: Boolean) {
        updateContentPadding()
    }

    /**
     * Only a success reaches onPurchaseSuccess. All other results are dropped here.
     */
    private fun onInAppPurchaseResultUpdate(it: PurchaseState) {
        when (it) {
            is PurchaseState.Failed -> {
                if (it.status.isSuccess()) onPurchaseSuccess()
            }

            else -> {}
        }
    }

    /**
     * Returns at once if the fragment has no activity. The work runs on Dispatchers.IO in the
     * activity's lifecycleScope, so it is cancelled when that activity is destroyed.
     */
    private fun addBookToShelf() {
        val activity = initInfo.fragment.activity ?: return
        activity.lifecycleScope.launch(Dispatchers.IO) {
            val bookId = initInfo.bookId
            // When no shelf provider instance exists, the insert is skipped, but the tracking
            // event below is still sent with is_user_add false.
            BookShelfProvider.insOrNull()?.apply {
                addBookToShelf(bookId, false, initInfo.isBraneTo)
            }
            viewBinding.root.doTrackEvent(
                EVENT_TASK_ADD_TO_BOOKSHELF,
                JSONObject().apply {
                    putIfAbsent(
                        PARAM_BOOK_ID,
                        bookId.toString()
                    )
                    putIfAbsent(PARAM_BOOK_NAME, initInfo.bookName)
                    putIfAbsent(PARAM_IS_USER_ADD, false)
                })
        }
    }

    /**
     * initUI has to run first, because every later step uses viewBinding. addObserver replays
     * lifecycle events up to the owner's current state, so onResume can run right here and read
     * the checkbox. That is why the observer is added only after the layout exists.
     */
    override fun onCreateView(container: ViewGroup): View {
        Logger.d(TAG, "创建第【${initInfo.chapIndex + 1}】章的收银台")
        initUI(container)
        // 为收银台内的埋点补充书籍和章节参数
        ViewTrackBase(viewBinding.root) { _: PagePath, _: String, params: JSONObject? ->
            params?.run {
                putIfAbsent(PARAM_BOOK_ID, initInfo.bookId.toString())
                putIfAbsent(PARAM_BOOK_NAME, initInfo.bookName)
                // The zero-based chapIndex is sent one-based, so chapter 0 is sent as cid "1".
                // Because putIfAbsent is used, keys an event already sets are left alone.
                putIfAbsent(PARAM_CID, (initInfo.chapIndex + 1).toString())
                putIfAbsent(PARAM_IS_AUTO_PURCHASE, viewBinding.checkBoxFirst.isChecked)
            }
            false
        }
        // Posted to the root view's message queue, so the pop event is sent after this method
        // returns the view.
        viewBinding.root.post { trackWindowPop() }
        initInfo.lifecycleOwner.lifecycle.addObserver(this)
        observeViewModel()
        fetchRechargeInfo()
        ExposeHelper(viewBinding.listLayout)
        viewBinding.checkBoxSecond.setOnCheckedChangeListener(::onPayPalAutoPayChanged)
        viewBinding.iconImage.withDebounceClick { onCloseClick() }
        return viewBinding.root
    }

    /**
     * The window name is always the recharge-window value, while page and page type still follow
     * braneTo.
     */
    private fun trackWindowPop() {
        viewBinding.root.doTrackEvent(
            EVENT_POP_WINDOW,
            JSONObject().apply {
                putIfAbsent(PARAM_WINDOW_NAME, PAGE_TYPE_RECHARGE)
                putIfAbsent(PARAM_PAGE, getPageName(braneTo))
                putIfAbsent(PARAM_PAGE_TYPE, getPageType(braneTo))
                putIfAbsent(PARAM_SOURCE_SCENE, initInfo.position)
            }
        )
    }

    /**
     * Flips the view model flag instead of assigning isChecked. onResume copies the flag back into
     * this checkbox.
     */
    private fun onPayPalAutoPayChanged(
        button: CompoundButton,
        isChecked: Boolean,
    ) {
        if (isChecked != viewModel.payPalAutoPay) viewModel.reversePayPalAutoPay()
    }

    /**
     * Does nothing when the host gave no close callback. withDebounceClick filters repeated taps.
     */
    private fun onCloseClick() {
        initInfo.onClickClose?.invoke()
    }

    /**
     * Sends the click event first, then selects the method with true as the second argument,
     * unlike a selection made from the list flow.
     */
    internal fun onPayMethodClick(view: View, payMethodItem: PayMethod) {
        UiTrack.getUiTrack(view)?.doTrackEvent(
            getClickEvent(braneTo),
            JSONObject().apply {
                putIfAbsent(PARAM_POSITION, POSITION_PAY_METHOD)
                putIfAbsent(PARAM_PAGE, getPageName(braneTo))
                putIfAbsent(PARAM_PAGE_TYPE, getPageType(braneTo))
            }
        )
        viewModel.updateSelectedPayMethod(payMethodItem, true, initInfo.isDark)
    }

    internal fun trackMorePayMethodsClick() {
        viewBinding.root.doTrackEvent(
            getClickEvent(braneTo),
            JSONObject().apply {
                putIfAbsent(PARAM_POSITION, POSITION_MORE_PAYMENT_METHODS)
                putIfAbsent(PARAM_PAGE, getPageName(braneTo))
                putIfAbsent(PARAM_PAGE_TYPE, getPageType(braneTo))
            }
        )
    }

    /**
     * Returns the centre of the gear that matches tradeAmount and gearType, or (-1, -1) when there
     * is no match, no layout manager, or the gear is not fully visible. A found index is stored in
     * selectedGearIndex even when (-1, -1) is returned later, because updateGearByPayDetainment
     * relies on it.
     */
    override fun findPayDetainmentGear(tradeAmount: String?, gearType: Int): Pair<Int, Int> {
        val gearIndex = viewModel.findGearIndexByTradeAmount(tradeAmount, gearType)
        if (gearIndex == -1) {
            return Pair(-1, -1)
        } else {
            selectedGearIndex = gearIndex

            val layoutManager = layoutManager ?: return Pair(-1, -1)

            val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()

            // Gears that are only partly visible count as not visible, because the
            // completely-visible positions are used.
            if (selectedGearIndex < firstVisibleItemPosition || selectedGearIndex > lastVisibleItemPosition) {
                return Pair(-1, -1)
            }

            // 获取指定位置的档位View
            val view = layoutManager.findViewByPosition(selectedGearIndex)
            view?.let {
                val locationOnScreen = IntArray(2)
                it.getLocationOnScreen(locationOnScreen)

                // 档位View的中心点
                val x = ((it.right - it.left) / 2f + it.left).toInt()
                val y = locationOnScreen[1] + ((it.bottom - it.top) / 2f).toInt()

                return Pair(x, y)
            }
        }
        return Pair(-1, -1)
    }

    /**
     * Releases the pay method list's timer when the host lifecycle is destroyed.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        viewBinding.payMethodList.releaseTimer()
    }

    /**
     * ViewModelProvider returns the instance already in the store for each class, so repeated
     * onInit calls with the same owner reuse the same view models. The factory is built from the
     * application context.
     */
    override fun onInit(initInfo: RechargeViewProvider2.InitInfo) {
        this.initInfo = initInfo
        viewModel = ViewModelProvider(initInfo.vmStoreOwner, ViewModelProvider.AndroidViewModelFactory(AppContextHolder.getContext())).get(RechargeViewModel::class.java)
        coinPackModel = ViewModelProvider(initInfo.vmStoreOwner, ViewModelProvider.AndroidViewModelFactory(AppContextHolder.getContext())).get(CoinPackPayViewModel::class.java)
        vipViewModel = ViewModelProvider(initInfo.vmStoreOwner, ViewModelProvider.AndroidViewModelFactory(AppContextHolder.getContext())).get(VipViewModel::class.java)
        braneTo = initInfo.isBraneTo
    }

    /**
     * On every resume, the second checkbox is reset from the view model's auto-pay flag.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        viewBinding.checkBoxSecond.isChecked = viewModel.payPalAutoPay
        if (!resumed) {
            resumed = true
        }
    }

    /**
     * Setting only logs the value. Reading reports the state of checkBoxFirst; the checkbox
     * starts checked in initUI, so this returns true until the user clears it.
     */
    override var autoOrder: Boolean
        get() = viewBinding.checkBoxFirst.isChecked
        set(value) {
            Logger.d(TAG, value.toString())
        }

    /**
     * Both branches pass false, so the list stops dispatching touch events whatever lastChapter or
     * the book type is.
     */
    override fun setIsLastChapter(lastChapter: Boolean) {
        if (initInfo.isBraneTo) {
            viewBinding.listLayout.needDispatchTouchEvent = false
        } else {
            viewBinding.listLayout.needDispatchTouchEvent = false
        }
    }

    /**
     * -1 means no gear has been located. Only findPayDetainmentGear sets this.
     */
    private var selectedGearIndex = -1

    /**
     * Ignored until findPayDetainmentGear has found a gear, so hosts must call that first.
     */
    override fun updateGearByPayDetainment(gear: PayGear, payDetainmentTime: Long) {
        if (selectedGearIndex != -1) {
            viewModel.updateGearByPayDetainment(gear, selectedGearIndex, payDetainmentTime)
        }
    }

    /**
     * Code 1 matches the type onGearClick passes to refreshGearSelectStatus. The balance
     * detainment data is loaded on IO only when the fragment is still attached, and the order
     * event comes last.
     */
    internal fun onPurchaseSuccess() {
        initInfo.onPurchaseFinished?.invoke(true, 1)
        addBookToShelf()
        RechargeResultHandler.onRechargeSuccess(initInfo.fragment.activity)
        initInfo.fragment.activity?.apply {
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.loadBalanceDetainmentDialogData(initInfo.bookId)
            }
        }
        trackOrderSuccess()
    }

    /**
     * Code 5 matches onCoinPackGearClick. coinPackModel is handed to the result handler along with
     * the activity.
     */
    fun onSubscribeSuccess() {
        initInfo.onPurchaseFinished?.invoke(true, 5)
        addBookToShelf()
        RechargeResultHandler.onSubscribeSuccess(initInfo.fragment.activity, coinPackModel, true)
        trackOrderSuccess()
    }

    internal val mutex: Mutex = Mutex()

    /**
     * Code 3 matches onVipGearClick. The cancel-rules dialog is allowed only for payMethod 45 when
     * VipProvider exists and agrees; a missing provider counts as no.
     */
    fun onVipPurchaseSuccess(payMethod: Int) {
        initInfo.onPurchaseFinished?.invoke(true, 3)
        addBookToShelf()
        // 根据支付方式决定是否显示VIP取消规则弹框
        val showVipCancelRulesDialog = payMethod == 45 && VipProvider.instOrNull()?.canShowVipCancelRulesDialog(braneTo) == true
        RechargeResultHandler.onVipSuccess(true, showVipCancelRulesDialog, initInfo.fragment.childFragmentManager)
        trackOrderSuccess()
    }

    /**
     * Short books keep infoLayout and checkBoxFirst INVISIBLE so they still take up space, while
     * the footer, the submit text and the close button are GONE. For other books, the two bulk-buy
     * positions show the price footer and every other position shows the submit text instead.
     */
    private fun initUI(container: ViewGroup) {
        val context = container.context
        val layoutInflater = LayoutInflater.from(context)
        viewBinding = WalletPayBinding.inflate(layoutInflater, container, false)
        // 短书页面禁止拦截和列表滚动
        if (braneTo) {
            viewBinding.root.canDisallowIntercept = false
            viewBinding.listLayout.cannotScroll = true
        }
        applyTheme(initInfo.isDark)
        if (initInfo.isBraneTo) {
            viewBinding.footerLayout.visibility = View.GONE
            viewBinding.submitText.visibility = View.GONE
            viewBinding.iconImage.visibility = View.GONE
            // 短书页面隐藏信息区和自动订阅选框
            viewBinding.infoLayout.visibility = View.INVISIBLE
            viewBinding.checkBoxFirst.visibility = View.INVISIBLE
        } else {
            viewBinding.iconImage.visibility = View.VISIBLE
            viewBinding.infoLayout.visibility = View.VISIBLE
            viewBinding.checkBoxFirst.visibility = View.VISIBLE
            if (initInfo.position == POSITION_READ_CARBULKBUY || initInfo.position == POSITION_READ_LISTBULKBUY) {
                viewBinding.footerLayout.visibility = View.VISIBLE
                viewBinding.submitText.visibility = View.INVISIBLE
                // A price that cannot be parsed counts as 0 and blanks the whole footer. The
                // original price is struck through only when the price-line switch is not off (a
                // missing provider counts as on) and the original price is above a positive price.
                // Example: price "30" and original "50" shows 50 struck through; original "30"
                // hides it.
                val price = (initInfo.price.toFloatOrNull() ?: 0f)
                val originPrice = (initInfo.originPrice.toFloatOrNull() ?: 0f)
                if (price > 0) {
                    viewBinding.priceText.text = initInfo.price
                    val canShowOriginPrice = SettingsProvider.instOrNull()?.priceLineSwitch != false && originPrice > 0 && originPrice > price
                    if (canShowOriginPrice) {
                        viewBinding.confirmText.apply {
                            // This assigns the whole flags field, so any other paint flags already
                            // set on confirmText are replaced.
                            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 添加删除线
                            visibility = View.VISIBLE
                            text = initInfo.originPrice
                        }
                    } else {
                        viewBinding.confirmText.visibility = View.GONE
                    }
                    viewBinding.tipText.text = context.getString(StringIds.payTitlePrice)
                } else {
                    viewBinding.priceText.text = ""
                    viewBinding.confirmText.visibility = View.GONE
                    viewBinding.tipText.text = ""
                }
            } else {
                viewBinding.footerLayout.visibility = View.INVISIBLE
                viewBinding.submitText.visibility = View.VISIBLE
            }
        }
        // Each balance shows 0 when the provider or its value is missing.
        viewBinding.balanceText.text = (WalletAssetsProvider.insOrNull()?.readCoin?.value ?: 0).toString()
        viewBinding.amountText.text = (WalletAssetsProvider.insOrNull()?.bonus?.value ?: 0).toString()

        // Each UI model class is paired with an adapter that receives this class's click, expose
        // and removal callbacks. The coin pack adapter gets no detainment-removal callback, and
        // VipRightUI items use a plain section adapter.
        rechargeAdapter = MultiTypeAdapter().apply {
            register(
                RechargeGearUI::class.java,
                GearAdapter(::onGearClick, updateGearList = ::removeGear, stringCallback = ::removePayDetainmentById, exposedListener = ::exposeRechargeView)
            )
            register(
                VipGearUI::class.java,
                VipGearAdapter(::onVipGearClick, updateGearList = ::removeGear, stringCallback = ::removePayDetainmentById, exposedListener = ::exposeRechargeView)
            )
            register(
                CoinPackGearUI::class.java,
                CoinPackGearAdapter2(::onCoinPackGearClick, onCountDownFinish = ::removeGear, exposedListener = ::exposeRechargeView)
            )
            register(VipRightUI::class.java, ThemeSectionAdapter())
        }
        viewBinding.listLayout.setAdapter(rechargeAdapter)
        val manager = LinearLayoutManager(context)
        layoutManager = manager
        viewBinding.listLayout.setLayoutManager(manager)
        // Auto-order starts on. payRecharge sends this state to FeeManager for the book.
        viewBinding.checkBoxFirst.isChecked = true
        // The error button retries the same request that onCreateView made.
        viewBinding.priceText.withDebounceClick {
            fetchRechargeInfo()
        }
    }

    private fun fetchRechargeInfo() {
        // The source string depends only on the book type. Theme, book id and chapter index are
        // passed along with it.
        val source = if (initInfo.isBraneTo) "short_reader" else "mix_reader_v1"
        viewModel.getRechargeInfo(
            source,
            true,
            initInfo.isDark,
            initInfo.bookId,
            initInfo.chapIndex
        )
    }

    /**
     * Short books use the same short-book background in both themes. Other books swap panel and
     * content backgrounds, and the light content background is ColorIds.primaryOnDark. Every text
     * colour and checkbox drawable is switched together for the theme.
     */
    private fun applyTheme(dark: Boolean) {
        val context = viewBinding.root.context
        if (dark) {
            if (initInfo.isBraneTo) {
                viewBinding.container.setBackgroundResource(ColorIds.braneToBackground)
                viewBinding.contentLayout.setBackgroundResource(ColorIds.braneToBackground)
            } else {
                viewBinding.container.setBackgroundResource(WalletDrawables.panelBackgroundDark)
                viewBinding.contentLayout.setBackgroundResource(ColorIds.darkContentBackground)
            }
            viewBinding.iconImage.setImageResource(WalletDrawables.closeIconDark)
            viewBinding.tipText.setTextColor(context.getColor(ColorIds.primaryOnDark))
            viewBinding.confirmText.setTextColor(context.getColor(ColorIds.secondaryOnDark))
            viewBinding.submitText.setTextColor(context.getColor(ColorIds.primaryOnDark))
            viewBinding.checkBoxFirst.setTextColor(context.getColor(ColorIds.secondaryOnDark))
            viewBinding.checkBoxFirst.setButtonDrawable(DrawableIds.checkBoxDark)
            viewBinding.checkBoxSecond.setTextColor(context.getColor(ColorIds.secondaryOnDark))
            viewBinding.checkBoxSecond.setButtonDrawable(DrawableIds.checkBoxDark)
            viewBinding.titleText.setTextColor(context.getColor(ColorIds.primaryOnDark))
            viewBinding.balanceText.setTextColor(context.getColor(ColorIds.primaryOnDark))
            viewBinding.feeText.setTextColor(context.getColor(ColorIds.secondaryOnDark))
            viewBinding.amountText.setTextColor(context.getColor(ColorIds.primaryOnDark))
            viewBinding.subtitleText.setTextColor(context.getColor(ColorIds.secondaryOnDark))
            viewBinding.noteText.setTextColor(context.getColor(ColorIds.primaryOnDark))
            viewBinding.priceText.setTextColor(context.getColor(ColorIds.primaryOnDark))
            viewBinding.priceText.setBackgroundResource(WalletDrawables.errorButtonDark)
        } else {
            if (initInfo.isBraneTo) {
                viewBinding.container.setBackgroundResource(ColorIds.braneToBackground)
                viewBinding.contentLayout.setBackgroundResource(ColorIds.braneToBackground)
            } else {
                viewBinding.container.setBackgroundResource(DrawableIds.panelBackgroundLight)
                viewBinding.contentLayout.setBackgroundResource(ColorIds.primaryOnDark)
            }
            viewBinding.iconImage.setImageResource(WalletDrawables.closeIconLight)
            viewBinding.tipText.setTextColor(context.getColor(ColorIds.primaryOnLight))
            viewBinding.confirmText.setTextColor(context.getColor(ColorIds.secondaryOnLight))
            viewBinding.submitText.setTextColor(context.getColor(ColorIds.primaryOnLight))
            viewBinding.checkBoxFirst.setTextColor(context.getColor(ColorIds.secondaryOnLight))
            viewBinding.checkBoxFirst.setButtonDrawable(DrawableIds.checkBoxLight)
            viewBinding.checkBoxSecond.setTextColor(context.getColor(ColorIds.secondaryOnLight))
            viewBinding.checkBoxSecond.setButtonDrawable(DrawableIds.checkBoxLight)
            viewBinding.titleText.setTextColor(context.getColor(ColorIds.primaryOnLight))
            viewBinding.balanceText.setTextColor(context.getColor(ColorIds.primaryOnLight))
            viewBinding.feeText.setTextColor(context.getColor(ColorIds.secondaryOnLight))
            viewBinding.amountText.setTextColor(context.getColor(ColorIds.primaryOnLight))
            viewBinding.subtitleText.setTextColor(context.getColor(ColorIds.secondaryOnLight))
            viewBinding.noteText.setTextColor(context.getColor(ColorIds.primaryOnLight))
            viewBinding.priceText.setTextColor(context.getColor(ColorIds.primaryOnLight))
            viewBinding.priceText.setBackgroundResource(WalletDrawables.errorButtonLight)
        }
    }

    /**
     * Returns without paying when the fragment is detached. It pays for viewModel.selectedGear,
     * not this class's selectedGear. The auto-order state is stored in FeeManager right after
     * payment starts, whatever its outcome.
     */
    private fun payRecharge() {
        val activity = initInfo.fragment.activity ?: return
        val payMethodItem = viewModel.findSelectedPayMethod()
        val payGear = viewModel.selectedGear
        val eventPurchaseParams = EventPurchaseParams(
            initInfo.position,
            initInfo.bookId.toString(),
            pageType = "read"
        )
        viewModel.payRecharge(activity, payMethodItem, payGear, eventPurchaseParams)

        // 付费自动订阅按钮设置
        FeeManager.getInstance().setAutoOrder(initInfo.bookId, viewBinding.checkBoxFirst.isChecked)
    }

    /**
     * A true result from the debounce check means the tap is dropped. Otherwise the gear is
     * recorded for trackOrderSuccess, the click is tracked, the gear is marked selected with type
     * 3, and VIP payment begins.
     */
    private fun onVipGearClick(view: View, data: PayGear) {
        if (debounceHelper.checkDebounceClick()) {
            return
        }
        selectedGear = data
        UiTrack.getUiTrack(view)?.doTrackEvent(
            getClickEvent(braneTo),
            JSONObject().apply {
                putIfAbsent(PARAM_POSITION, POSITION_RECHARGE_GEAR)
                putIfAbsent(PARAM_PAGE, getPageName(braneTo))
                putIfAbsent(PARAM_PAGE_TYPE, getPageType(braneTo))
            }
        )
        viewModel.refreshGearSelectStatus(data, 3)
        selectGearAndPayVip(data)
    }

    /**
     * Uses type 5 and never sets viewModel.selectedGear. Payment starts only when the view's
     * context is a FragmentActivity; otherwise the tap ends after tracking and selection. The
     * selected method's token is passed as it is, null included.
     */
    private fun onCoinPackGearClick(view: View, data: PayGear) {
        if (debounceHelper.checkDebounceClick()) {
            return
        }
        selectedGear = data
        UiTrack.getUiTrack(view)?.doTrackEvent(
            getClickEvent(braneTo),
            JSONObject().apply {
                putIfAbsent(PARAM_POSITION, POSITION_RECHARGE_GEAR)
                putIfAbsent(PARAM_PAGE, getPageName(braneTo))
                putIfAbsent(PARAM_PAGE_TYPE, getPageType(braneTo))
            }
        )
        viewModel.refreshGearSelectStatus(data, 5)
        view.context.let {
            if (it is FragmentActivity) {
                coinPackModel.payCoinPack(
                    it,
                    data,
                    viewModel.dataManager.getCashierId(),
                    initInfo.position,
                    "read",
                    viewModel.findSelectedPayMethod()?.payMethodToken,
                    initInfo.bookId.toString(),
                )
            }
        }
    }

    /**
     * Uses type 1. After tracking and marking the selection, the gear goes through
     * selectGearAndPayRecharge, which may ask for confirmation first.
     */
    private fun onGearClick(view: View, data: PayGear) {
        if (debounceHelper.checkDebounceClick()) {
            return
        }
        selectedGear = data
        UiTrack.getUiTrack(view)?.doTrackEvent(
            getClickEvent(braneTo),
            JSONObject().apply {
                putIfAbsent(PARAM_POSITION, POSITION_RECHARGE_GEAR)
                putIfAbsent(PARAM_PAGE, getPageName(braneTo))
                putIfAbsent(PARAM_PAGE_TYPE, getPageType(braneTo))
            }
        )
        viewModel.refreshGearSelectStatus(data, 1)
        selectGearAndPayRecharge(data)
    }

}
