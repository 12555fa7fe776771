/*
 * Shows a recharge screen where coin, VIP and coin-pack gears share one multi-type list, with an
 * optional pay-method bar above it, and starts the purchase that matches the tapped gear.
 * RechargeViewModel supplies the page data: onViewCreated builds the adapter, starts the flow
 * collectors and then requests the data, and a Success state fills the list and the bar. Three
 * purchase flows (recharge, coin pack, VIP) each show and hide a shared progress dialog. Each flow
 * sends success to a handler that reloads the page, shows the result and records a success event
 * for the gear stored in selectedGear. Gear taps share one debounce checker, and the exposure
 * callbacks log impression events only for items that have a measured, visible area.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import billing.EventPurchaseParams
import billing.PurchaseState
import cashier.SectionHeaderUI
import app.config3.withDebounceClick
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.impl.manager.PayStatusCache
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import com.torbedor.readnovel.wallet.impl.viewmodel.RechargeViewModel
import commonres.R
import stateview.StateViewIds
import consumption.RechargeState
import app.binding.RechargeBinding
import reader.dialog.DialogManagerProvider
import gear.RechargeGearUI
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import log.Logger
import org.json.JSONObject
import app.dialog2.PaypalPopupFragment
import app.dialog2.PaypalRechargeDialog
import app.payment.DebounceClickChecker
import app.payment.RechargeResultHandler
import payprovider.VipProvider
import store.sections.ThemeSectionAdapter
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import base.BaseFragment2
import util.dpToPx
import vip.VipRightUI
import app.vip.VipViewModel
import app.wallet.adapter.CashierGearAdapter
import app.wallet.adapter.CoinPackGearAdapter2
import app.wallet.adapter.GearAdapter
import app.wallet.adapter.VipGearAdapter
import wallet.pay.CoinPackPayViewModel

class RechargeFragment : BaseFragment2(), PageTrackable {

    /**
     * Assigned in onCreateContentView, and every other method reads it, so they all rely on the
     * content view having been created first.
     */
    lateinit var viewBinding: RechargeBinding
    /**
     * Created in setupViews. Only the Success branch of observeFlows replaces its items, and it
     * does so while holding mutex.
     */
    lateinit var rechargeAdapter: MultiTypeAdapter

    /**
     * All three view models are scoped to this fragment by viewModels(). Each one exposes its own
     * purchase-result flow, which observeFlows collects separately.
     */
    val rechargeViewModel by viewModels<RechargeViewModel>()
    val subscribeViewModel by viewModels<CoinPackPayViewModel>()
    val vipViewModel by viewModels<VipViewModel>()

    /**
     * A single checker is shared by onGearClick, onCoinPackClick and onGearSelectedFromList, so
     * taps on all gear types are throttled by the same checker.
     */
    private val debounceHelper = DebounceClickChecker()
    /**
     * Held only around the adapter item swap in the Success branch.
     */
    val mutex = Mutex()
    /**
     * Holds the last gear tapped in any of the three lists. trackRechargeSuccess reads it and logs
     * nothing while it is null, so a success event is recorded only after a gear tap on this page.
     */
    private var selectedGear: PayGear? = null

    /**
     * Read once from the hosting activity's intent extras. A missing or non-String extra gives "".
     * It is sent as popId or popUpId with every purchase.
     */
    private val popId: String by lazy {
        activity?.intent?.extras?.get("pop_id") as? String ?: ""
    }
    /**
     * Read the same way as popId. It is sent as the purchase position and as recharge_source in
     * the success event.
     */
    private val position: String by lazy {
        activity?.intent?.extras?.get("position") as? String ?: ""
    }

    override val pageName: String = "个人充值页"

    override val pageType: String = "recharge"

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it, and the binding is kept. Then root and
        // rechargeList are handed to the base state view, so the showStateView calls switch
        // between the status views and the list.
        return RechargeBinding.inflate(inflater, container, false).apply {
            viewBinding = this
            initStateView(
                root,
                rechargeList,
                false
            )
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters here: setupViews must create rechargeAdapter before a Success state can
        // assign items to it, and the collectors are launched before the first request is sent.
        setupViews()
        observeFlows()
        requestRechargeInfo()
        // Later exposure checks fetch this list's helper through
        // ExposeHelper.getExpose(viewBinding.rechargeList).
        ExposeHelper(viewBinding.rechargeList)
        // Each tap, debounced by 200 ms, toggles the auto-pay flag in the view model. onResume
        // reads the flag back into the checkbox.
        viewBinding.autoPay.withDebounceClick(200L) { onAutoPayClick() }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewBinding.payMethodView.releaseTimer()
    }

    override fun onResume() {
        super.onResume()
        // Every resume logs a page-entry event and re-syncs the checkbox from payPalAutoPay, so a
        // change made while the page was hidden shows on return.
        mViewTrack.doTrackEvent("enter_recharge_page", null)
        viewBinding.autoPay.isChecked = rechargeViewModel.payPalAutoPay
    }

    private fun setupViews() {
        setTitle(getString(R.string.recharge_title))

        // One binder is registered per item type, and each gear binder also receives removeGear
        // and viewExposedListener. Taps are routed by type: RechargeGearUI goes to onGearClick,
        // VipGearUI to onGearSelectedFromList, CoinPackGearUI to onCoinPackClick, and section
        // headers open showGearDialog.
        rechargeAdapter = MultiTypeAdapter().apply {
            register(SectionHeaderUI::class.java, CashierGearAdapter(::showGearDialog))
            register(
                RechargeGearUI::class.java,
                GearAdapter(
                    ::onGearClick,
                    ::removeGear,
                    null,
                    ::viewExposedListener
                )
            )
            register(
                VipGearUI::class.java,
                VipGearAdapter(
                    ::onGearSelectedFromList,
                    ::removeGear,
                    null,
                    ::viewExposedListener
                )
            )
            register(
                CoinPackGearUI::class.java,
                CoinPackGearAdapter2(::onCoinPackClick, ::removeGear, ::viewExposedListener)
            )
            // VipRightUI rows are bound without any callbacks.
            register(VipRightUI::class.java, ThemeSectionAdapter())
        }
        viewBinding.rechargeList.adapter = rechargeAdapter
        viewBinding.rechargeList.layoutManager = LinearLayoutManager(context)
        viewBinding.autoPay.setTextColor(resources.getColor(R.color.auto_pay_text))
        viewBinding.autoPay.setButtonDrawable(R.drawable.auto_pay_checkbox)
    }

    private fun observeFlows() {
        lifecycleScope.launchWhenCreated {
            // Maps each page-data state onto the base state view. States outside the four listed
            // are ignored.
            rechargeViewModel.rechargeAction.collect {
                when (it) {
                    is RechargeState.Idle -> {
                        showStateViewLoading()
                    }

                    is RechargeState.Loading -> {
                        showStateViewEmpty()
                    }

                    is RechargeState.Error -> {
                        showStateViewRetry()
                        // A null or empty message keeps the default retry text.
                        if (it.errorMsg?.isNotEmpty() == true) {
                            stateView?.findViewById<TextView>(StateViewIds.retryTv)?.text = it.errorMsg
                        }
                    }

                    is RechargeState.Success -> {
                        // A Success with null data returns from the lambda for this emission only.
                        // The state view stays as it was, and later emissions are still handled.
                        val item = it.data ?: return@collect
                        showStateViewContent()
                        // The bar is hidden and the list margin reset to 0 first, so a reload
                        // without pay methods leaves no gap. For example, with pay methods the
                        // list sits 52dp below the bar; without them it sits at 0.
                        viewBinding.payMethodView.visibility = View.GONE
                        (viewBinding.rechargeList.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                            0, 0, 0, 0
                        )
                        val payList = rechargeViewModel.payMethodListUI
                        if (payList != null) {
                            viewBinding.payMethodView.visibility = View.VISIBLE
                            viewBinding.payMethodView.bindData(
                                payList,
                                rechargeViewModel,
                                ::onPayMethodClick,
                                ::onMorePayMethodsClick,
                                ::payMethodExposed
                            )
                            (viewBinding.rechargeList.layoutParams as ConstraintLayout.LayoutParams).setMargins(
                                0, 52.dpToPx(), 0, 0
                            )
                        }
                        // withLock suspends the collector until the lock is free. The whole list
                        // is redrawn because the item list is replaced in one step.
                        mutex.withLock {
                            rechargeAdapter.items = item
                            rechargeAdapter.notifyDataSetChanged()
                        }
                    }

                    else -> Unit
                }
            }
        }

        lifecycleScope.launchWhenCreated {
            // The result flow is nullable, so a null flow means this collector does nothing. It
            // collects only while the lifecycle is at least STARTED, restarting when the fragment
            // starts again, and distinctUntilChanged drops an emission equal to the one before it.
            rechargeViewModel.inAppPurchaseResult?.flowWithLifecycle(
                lifecycle,
                Lifecycle.State.STARTED
            )
                ?.distinctUntilChanged()
                ?.collect {
                    when (it) {
                        is PurchaseState.Completed -> {
                            // Completed shows the shared progress dialog under the tag "recharge".
                            // Idle and Failed both hide it.
                            DialogManagerProvider.instOrNull()?.showCommonProgressDialog(
                                activity,
                                "recharge",
                                R.color.progress_dialog_primary,
                                R.color.progress_dialog_secondary
                            )
                        }

                        is PurchaseState.Idle -> {
                            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                        }

                        is PurchaseState.Failed -> {
                            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                            // The outcome is decided by the status that Failed carries. isSuccess
                            // leads to handleRechargeSuccess. Otherwise a repeated payment first
                            // shows the view model's dialog, and then the generic failure handler
                            // runs.
                            if (it.status.isSuccess()) {
                                handleRechargeSuccess()
                            } else {
                                if (it.status.isRepeatedPayment()) {
                                    // Inside this let, it is the activity, not the purchase state.
                                    // Nothing is shown when the fragment is detached.
                                    activity?.let { rechargeViewModel.showRepeatedPaymentDialog(it, childFragmentManager) }
                                }
                                RechargeResultHandler.onRechargeFail(context, it.status)
                            }
                        }

                        else -> Unit
                    }
                }
        }

        lifecycleScope.launchWhenCreated {
            // Follows the same pattern for coin packs, with the dialog tag "recharge_sub". Success
            // goes to handleSubscribeSuccess, and failures go to onSubscribeFail together with
            // subscribeViewModel.
            subscribeViewModel.purchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()
                ?.collect {
                    when (it) {
                        is PurchaseState.Completed -> {
                            DialogManagerProvider.instOrNull()?.showCommonProgressDialog(
                                activity,
                                "recharge_sub",
                                R.color.progress_dialog_primary,
                                R.color.progress_dialog_secondary
                            )
                        }

                        is PurchaseState.Idle -> {
                            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                        }

                        is PurchaseState.Failed -> {
                            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                            if (it.status.isSuccess()) {
                                handleSubscribeSuccess()
                            } else {
                                if (it.status.isRepeatedPayment()) {
                                    activity?.let { subscribeViewModel.showRepeatedPaymentDialog(it, childFragmentManager) }
                                }
                                RechargeResultHandler.onSubscribeFail(context, subscribeViewModel, it.status)
                            }
                        }

                        else -> Unit
                    }
                }
        }

        lifecycleScope.launchWhenCreated {
            // Follows the same pattern for VIP, with the dialog tag "recharge". The pay method
            // carried in the state is passed on to handleVipSuccess.
            vipViewModel.purchaseResult?.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                ?.distinctUntilChanged()
                ?.collect {
                    when (it) {
                        is PurchaseState.Completed -> {
                            DialogManagerProvider.instOrNull()?.showCommonProgressDialog(
                                activity,
                                "recharge",
                                R.color.progress_dialog_primary,
                                R.color.progress_dialog_secondary
                            )
                        }

                        is PurchaseState.Idle -> {
                            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                        }

                        is PurchaseState.Failed -> {
                            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()
                            if (it.status.isSuccess()) {
                                handleVipSuccess(it.payMethod)
                            } else {
                                if (it.status.isRepeatedPayment()) {
                                    activity?.let { vipViewModel.showRepeatedPaymentDialog(it, childFragmentManager) }
                                }
                                RechargeResultHandler.onVipFail(activity, it.status)
                            }
                        }

                        else -> Unit
                    }
                }
        }

        // 专门收集自动续费 UI 状态
        lifecycleScope.launchWhenCreated {
            // This flow is not nullable. The emitted boolean maps directly to VISIBLE or GONE for
            // the auto-pay checkbox.
            rechargeViewModel.updateAutoPayUI
                .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                .distinctUntilChanged()
                .collect { isVisible ->
                    viewBinding.autoPay.visibility = if (isVisible) View.VISIBLE else View.GONE
                }
        }
    }

    /**
     * A debounced tap stores the gear, logs the click and marks the gear selected in
     * rechargeViewModel. It then buys the pack through subscribeViewModel with the current cashier
     * id and the selected pay method's token, which is null if no method is selected. Unlike the
     * other gear types, it has no auto-pay confirmation step, and its result arrives through
     * subscribeViewModel.purchaseResult.
     */
    fun onCoinPackClick(itemView: View, payGear: PayGear) {
        if (debounceHelper.checkDebounceClick()) {
            return
        }

        selectedGear = payGear

        val positionValue = "recharge_gear"
        UiTrack.getUiTrack(itemView)?.let { track ->
            val paramsJson = JSONObject()
            paramsJson.putIfAbsent("position", positionValue)
            track.doTrackEvent("click_recharge_content", paramsJson)
        }

        rechargeViewModel.refreshGearSelectStatus(payGear, 5)
        subscribeViewModel.payCoinPack(
            activity = activity,
            data = payGear,
            schemeId = rechargeViewModel.dataManager.getCashierId(),
            position = position,
            pageType = "recharge",
            payMethodToken = rechargeViewModel.findSelectedPayMethod()?.payMethodToken,
            popId = popId
        )
    }

    private fun onAutoPayClick() {
        rechargeViewModel.reversePayPalAutoPay()
    }

    fun payMethodExposed(itemView: View, source: ExposedSource) {
        // 页面未展示不应该产生曝光
        if (!isResumed) {
            Logger.d("RechargeFragment", "payMethod 页面未展示，不产生曝光")
            return
        }


        val position = "recharge_gear_pay_method"
        val uiTrack = UiTrack.getUiTrack(itemView)
        // Non-forced callbacks skip items already marked exposed; forced ones log again.
        if (!source.isForce && (uiTrack?.trackable?.isExposed == true)) {
            return
        }

        //单层列表
        val viewTrack = UiTrack.getUiTrack(itemView)
        // A single-level list logs directly, sending the method id, name, a count of "1" and the
        // cashier id. While the list is collapsed it also logs a separate "more_payment_methods"
        // impression.
        if (viewTrack != null && viewTrack.trackable is PayMethodListUI) {
            (UiTrack.getUiTrack(itemView)?.trackable as? PayMethodListUI)?.single?.let {
                val paramsJson = JSONObject()
                paramsJson.putIfAbsent("position", position)
                paramsJson.putIfAbsent("payment_method_id", it.data.payType)
                paramsJson.putIfAbsent("payment_method_name", it.data.payMethodName)
                paramsJson.putIfAbsent("payment_method_number", "1")
                paramsJson.putIfAbsent("cashier_id", rechargeViewModel.dataManager.getCashierId())
                mViewTrack.doTrackEvent("get_recharge_content", paramsJson)
                if (!rechargeViewModel.payMethodExpanded) {
                    val positionExpand = "more_payment_methods"
                    val paramsJsonExpand = JSONObject()
                    paramsJsonExpand.putIfAbsent("position", positionExpand)
                    mViewTrack.doTrackEvent("get_recharge_content", paramsJsonExpand)
                }
                // Marks the item as exposed, so the next non-forced callback stops at the
                // isExposed check above.
                UiTrack.getUiTrack(itemView)?.trackable?.isExposed = true
            }
        }

        //双层列表
        if ((UiTrack.getUiTrack(itemView)?.trackable is PayMethodUI)) {
            // A two-level item needs a refreshed visible rect first. A zero width or height means
            // the item is unmeasured or fully clipped, and then no exposure is sent.
            val helper = ExposeHelper.getExpose(itemView)
            helper.updateExposeRectIfDirty()
            val visibleRect = helper.visibleRect
            if (visibleRect.width() == 0 || visibleRect.height() == 0) {
                Logger.d("RechargeFragment", "payMethod 未测量完成，不产生曝光")
                return
            }
            UiTrack.getUiTrack(itemView)?.let { track ->
                val paramsJson = JSONObject()
                paramsJson.putIfAbsent("position", position)
                track.onExpose("get_recharge_content", paramsJson)
            }
        }
    }

    /**
     * Takes the gear from rechargeViewModel.selectedGear, not from the fragment's selectedGear, so
     * selectGearAndSubscribe must set it first. The method is public because it is also handed to
     * the popup as the callback that starts payment.
     */
    fun startVipPayment() {
        vipViewModel.payVip(
            activity,
            rechargeViewModel.findSelectedPayMethod(),
            rechargeViewModel.selectedGear,
            rechargeViewModel.dataManager.getCashierId(),
            EventPurchaseParams(position, pageType = pageType, popId = popId)
        )
    }

    private fun selectGearAndSubscribe(payGear: PayGear) {
        rechargeViewModel.selectedGear = payGear
        // When PayStatusCache.autoPay is true for the current pay type, payment waits for the
        // popup to call startVipPayment. Otherwise it starts at once.
        if (PayStatusCache.autoPay(rechargeViewModel.currPayType)) {
            PaypalPopupFragment.show(
                childFragmentManager,
                rechargeViewModel.findSelectedPayMethod(),
                payGear,
                ::startVipPayment
            )
        } else {
            startVipPayment()
        }
    }

    fun startRecharge() {
        // Does nothing when the fragment has no activity. Like startVipPayment, it reads the gear
        // from rechargeViewModel.selectedGear.
        activity?.let {
            rechargeViewModel.payRecharge(
                it,
                rechargeViewModel.findSelectedPayMethod(),
                rechargeViewModel.selectedGear,
                EventPurchaseParams(position, pageType = pageType, popId = popId)
            )
        }
    }

    private fun selectGearAndRecharge(payGear: PayGear) {
        rechargeViewModel.selectedGear = payGear
        // Follows the same auto-pay branching as selectGearAndSubscribe, with a recharge
        // confirmation dialog whose callback is startRecharge.
        if (PayStatusCache.autoPay(rechargeViewModel.currPayType)) {
            PaypalRechargeDialog.show(
                childFragmentManager,
                rechargeViewModel.findSelectedPayMethod(),
                payGear,
                ::startRecharge
            )
        } else {
            startRecharge()
        }
    }

    private fun requestRechargeInfo() {
        // Uses a fixed page key. It runs on view creation, on retry, and after every successful
        // purchase, so the list reloads after each payment.
        rechargeViewModel.getRechargeInfo("mix_personal_v1")
    }

    override fun stateViewOnRetryClick() {
        requestRechargeInfo()
    }

    /**
     * Handles a coin-gear tap: it is debounced, tracked and marked selected, and then it goes
     * through the auto-pay check to startRecharge.
     */
    fun onGearClick(itemView: View, payGear: PayGear) {
        if (debounceHelper.checkDebounceClick()) {
            return
        }

        selectedGear = payGear

        val positionValue = "recharge_gear"
        UiTrack.getUiTrack(itemView)?.let { track ->
            val paramsJson = JSONObject()
            paramsJson.putIfAbsent("position", positionValue)
            track.doTrackEvent("click_recharge_content", paramsJson)
        }

        rechargeViewModel.refreshGearSelectStatus(payGear, 1)
        selectGearAndRecharge(payGear)
    }

    private fun trackRechargeSuccess() {
        // Uses whichever gear was tapped last and currPayType as it is when the success arrives. A
        // null feeId is sent as "".
        val gear = selectedGear ?: return
        val track = mViewTrack
        val paramsJson = JSONObject()
        paramsJson.putIfAbsent("payment_method_id", rechargeViewModel.currPayType.toString())
        paramsJson.putIfAbsent("cashier_id", rechargeViewModel.dataManager.getCashierId())
        paramsJson.putIfAbsent("gear_id", gear.id)
        paramsJson.putIfAbsent("product_id", gear.feeId ?: "")
        paramsJson.putIfAbsent("recharge_source", position)
        track.doTrackEvent("tast_order_success", paramsJson)
    }

    fun handleRechargeSuccess() {
        // Runs only while the fragment is attached. Inside apply, this is the activity, which is
        // what onRechargeSuccess receives.
        activity?.apply {
            requestRechargeInfo()
            RechargeResultHandler.onRechargeSuccess(this)
            trackRechargeSuccess()
        }
    }

    fun handleSubscribeSuccess() {
        // The activity has no childFragmentManager, so the name inside apply still resolves to the
        // fragment's own child manager.
        activity?.apply {
            requestRechargeInfo()
            RechargeResultHandler.onSubscribeSuccess(childFragmentManager, subscribeViewModel, true)
            trackRechargeSuccess()
        }
    }

    fun handleVipSuccess(payMethod: Int) {
        activity?.apply {
            requestRechargeInfo()

            // Both conditions must hold. A missing VipProvider counts as false, so the success
            // handler then gets isCsjh = false.
            val isCsjh = payMethod == 45 && VipProvider.instOrNull()
                ?.canShowVipCancelRulesDialog(false) == true

            RechargeResultHandler.onVipSuccess(true, isCsjh, childFragmentManager)
            trackRechargeSuccess()
        }
    }

    /**
     * Section headers pass their gear level here to open the tip dialog.
     */
    fun showGearDialog(gearLevel: Int) {
        WalletGearTipDialog.show(childFragmentManager, gearLevel)
    }

    /**
     * This removal callback is shared by all three gear binders and forwards the gear to the view
     * model.
     */
    fun removeGear(payGear: PayGear) {
        rechargeViewModel.removeGear(payGear)
    }

    /**
     * Handles a VIP gear tap: it is debounced, tracked and marked selected, and then it goes
     * through the auto-pay check to startVipPayment.
     */
    fun onGearSelectedFromList(itemView: View, model: PayGear) {
        if (debounceHelper.checkDebounceClick()) {
            return
        }

        selectedGear = model
        val positionValue = "recharge_gear"
        UiTrack.getUiTrack(itemView)?.let { track ->
            val paramsJson = JSONObject()
            paramsJson.putIfAbsent("position", positionValue)
            track.doTrackEvent("click_recharge_content", paramsJson)
        }
        rechargeViewModel.refreshGearSelectStatus(model, 3)
        selectGearAndSubscribe(model)
    }

    /**
     * Logs the tap, then stores the method in the view model. Later purchases read it through
     * findSelectedPayMethod.
     */
    fun onPayMethodClick(itemView: View, payMethodItem: PayMethod) {
        val positionValue = "recharge_gear_pay_method"
        UiTrack.getUiTrack(itemView)?.let { track ->
            val paramsJson = JSONObject()
            paramsJson.putIfAbsent("position", positionValue)
            track.doTrackEvent("click_recharge_content", paramsJson)
        }
        rechargeViewModel.updateSelectedPayMethod(payMethodItem, false, false)
    }

    /**
     * Only logs the click; this method changes no state.
     */
    fun onMorePayMethodsClick() {
        val positionValue = "more_payment_methods"
        val paramsJson = JSONObject()
        paramsJson.putIfAbsent("position", positionValue)
        mViewTrack.doTrackEvent("click_recharge_content", paramsJson)
    }

    /**
     * Runs for gear items. The list's rect is read as it stands, while the item's rect is
     * refreshed first. An item is logged only if its area is non-empty and overlaps the list. For
     * example, a list at (0,0,1080,1800) and an item at (0,1900,1080,2100) do not intersect, so
     * nothing is logged.
     */
    fun viewExposedListener(view: View, source: ExposedSource) {
        fun requestRectNum(): Rect {
            val helper = ExposeHelper.getExpose(viewBinding.rechargeList)
            return helper.visibleRect
        }


        val parent = requestRectNum()

        val itemHelper = ExposeHelper.getExpose(view)
        itemHelper.updateExposeRectIfDirty() // 确保 visibleRect 已更新
        val itemExposeRect = itemHelper.visibleRect

        // 检查 item 的可见区域是否为空
        if (itemExposeRect.width() == 0 || itemExposeRect.height() == 0) {
            Logger.d("RechargeFragment", "View 未测量完成，不产生曝光")
            return
        }

        if (!Rect.intersects(parent, itemExposeRect)) {
            Logger.d("RechargeFragment", "页面和View显示区域不相交，不产生曝光")
            return
        }

        // 如果不是强制曝光，并且 view 已曝光，则直接返回
        val viewTrack = UiTrack.getUiTrack(view)
        // The already-exposed check comes after the geometry checks, so a forced exposure of an
        // off-screen item is still dropped.
        if (!source.isForce && (viewTrack?.trackable?.isExposed == true)) {
            return
        }

        UiTrack.getUiTrack(view)?.let { track ->
            val positionValue = "recharge_gear"
            val paramsJson = JSONObject()
            paramsJson.putIfAbsent("position", positionValue)
            track.onExpose("get_recharge_content", paramsJson)
        }
    }

    companion object {
        /**
         * Takes no arguments. popId and position are read from the hosting activity's intent
         * instead.
         */
        fun newInstance(): RechargeFragment {
            return RechargeFragment()
        }
    }
}
