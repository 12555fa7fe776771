/*
 * Builds the reader's chapter batch-purchase panel. onInit gets a ChapOrderViewModel and stores
 * the InitInfo. onCreateView then inflates the option grid and price header, wires clicks and
 * exposure tracking, and calls observeViewModel, so onInit must run first. The view model's
 * request status controls the status view and whether the panel is visible. The selected config
 * item controls the price header, the pay button text and a diffed rebuild of the option grid.
 * Tapping an option only changes that selection; the pay button either buys at once or opens a
 * recharge dialog that buys after recharging.
 */
package com.torbedor.eva.readUI.ui.fee

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.read.fee.FeeViewModel
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.eva.readUI.ui.fee.viewbinder.ChapFeeItemViewBinder
import com.torbedor.eva.readUI.ui.fee.viewmodel.ChapOrderViewModel
import com.torbedor.readFunc.fee.manager.FeeManager
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.chapter.charge.ChapFeeCfgItem
import app.chapter.charge.ChapPayResult
import app.binding2.CheckableListItemBinding
import app.binding2.StrikethroughPriceBinding
import app.reader.feeorder.ChapterOrderDialog
import app.config3.fastUpdateValue
import app.config3.withDebounceClick
import log.Logger
import app.reader.browser.ReaderPanel
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringIds
import api.SettingsProvider
import util.ToastHelper
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import appcontext.AppContextHolder
import common.ToastUtils
import com.drakeet.multitype.MultiTypeAdapter

/**
 * Also observes the host lifecycle, registered in onCreateView, so that onResume can fire the
 * one-time show event.
 */
class FeeChapOrderView : ReaderPanel, DefaultLifecycleObserver {

    companion object {
        private const val TAG_PLACEHOLDER = ""
    }

    /**
     * Assigned only in onInit. Touching it earlier, from observeViewModel or onReadThemeChanged,
     * throws an uninitialized-property error.
     */
    private lateinit var viewModel: ChapOrderViewModel

    /**
     * Both bindings stay null until onCreateView assigns them, so every use goes through a safe
     * call and does nothing before the view exists.
     */
    private var binding: CheckableListItemBinding? = null
    private var assetsBinding: StrikethroughPriceBinding? = null

    /**
     * Holds the book, chapter, lifecycle owner, status control and host callbacks. Most methods
     * return early or skip their work while it is null.
     */
    private var initInfo: ReaderPanel.InitInfo? = null

    /**
     * Model items are bound by ChapFeeItemViewBinder, which sends taps to onClickItem and
     * visibility checks to viewExposedListener. The selection observer replaces the items list as
     * a whole.
     */
    private val adapter = MultiTypeAdapter().apply {
        register(
            ChapFeeItemViewBinder.Model::class.java,
            ChapFeeItemViewBinder(this@FeeChapOrderView::onClickItem, this@FeeChapOrderView::viewExposedListener)
        )
    }

    /**
     * Guards onResume so the show event is tracked only on the first resume in this panel's
     * lifetime.
     */
    private var resumed = false

    /**
     * Copied into every item model built by the selection observer. It stays the night theme until
     * onReadThemeChanged replaces it.
     */
    private var theme: ThemeBean = ReadTheme.DEF_THEME_NIGHT.theme

    /**
     * Returns early without InitInfo. Both observers are bound to the InitInfo lifecycle owner,
     * and they fill binding and assetsBinding, which is why onCreateView assigns those before
     * calling this.
     */
    private fun observeViewModel() {
        val initInfo = initInfo ?: return
        viewModel.requestStatusLiveData.observe(initInfo.lifecycleOwner) {
            when (it) {
                // Status 2 is the only branch that reveals the panel. Every other branch keeps the
                // root INVISIBLE, so it still takes up its layout space behind the status view.
                2 -> {
                    initInfo.statusControl?.hideStatusView()
                    binding?.root?.visibility = View.VISIBLE
                }

                // Statuses 3 and 1 show an error whose retry requests the config list again for
                // the same book and chapter.
                3, 1 -> {
                    initInfo.statusControl?.showStatusError(
                        onClick = { viewModel.requestChapFeeCfgList(initInfo.bookId, initInfo.chapIndex) }
                    )
                    binding?.root?.visibility = View.INVISIBLE
                }

                // When the host supplied a close callback, status 4 closes the panel and shows a
                // toast instead of an error. Without that callback it falls back to the same
                // retryable error as 3 and 1.
                4 -> {
                    if (initInfo.onClickClose != null) {
                        initInfo.onClickClose?.invoke()
                        ToastHelper.centerShow(StringIds.chapter_order_unavailable)
                    } else {
                        initInfo.statusControl?.showStatusError(onClick = { viewModel.requestChapFeeCfgList(initInfo.bookId, initInfo.chapIndex) })
                        binding?.root?.visibility = View.INVISIBLE
                    }
                }

                else -> {
                    // Any other status value shows the loading view.
                    initInfo.statusControl?.showStatusLoading()
                    binding?.root?.visibility = View.INVISIBLE
                }
            }
        }
        // Needs both a non-null selection and a loaded config list. A selection that arrives
        // before the list does is dropped, not queued.
        viewModel.selectedCfgItemLiveData.observe(initInfo.lifecycleOwner) selectCfg@{
            it ?: return@selectCfg
            val cfgInfo = viewModel.chapFeeCfgList ?: return@selectCfg
            assetsBinding?.let { b ->
                b.virtualMoneyText.text = cfgInfo.chargingInfo?.virtualMoneyAmount ?: "0"
                b.voucherText.text = cfgInfo.chargingInfo?.voucherAmount ?: "0"
                //控制开关
                val isPriceLineEnable =
                    (it.discount >= 0 && it.discount < 1) || SettingsProvider.instOrNull()?.priceLineSwitch != false
                // The struck-through original price appears when the discount is in [0, 1) or the
                // settings switch is on or unavailable, and only if the original price exceeds the
                // price. For example, discount 0.8 with original 10 and price 8 shows 10. Original
                // 8 with price 8 hides it whatever the switch says.
                if (isPriceLineEnable && it.originalPrice > it.price) {
                    b.originalPriceLayout.visibility = View.VISIBLE
                    b.originalPriceText.text = it.originalPrice.toString()
                } else {
                    b.originalPriceLayout.visibility = View.GONE
                }
                b.priceText.text = it.price.toString()
            }
            // The label follows isEnough, which is the same flag onPayClick branches on: pay now
            // when the balance covers the price, recharge and pay otherwise.
            binding?.let { b ->
                b.payBtn.text = b.root.context.getText(
                    if (it.isEnough) StringIds.pay_now
                    else StringIds.recharge_and_pay)
            }
            // Builds one model per batch option, using its list index as position. An option
            // counts as selected when its count equals the selected item's count, so matching is
            // by count, not by id.
            val newList = mutableListOf<ChapFeeItemViewBinder.Model>()
            cfgInfo.batchList.forEach { item ->
                val gearModel = ChapFeeItemViewBinder.Model(
                    it.count == item.count,
                    newList.size,
                    theme,
                    item
                ).apply {
                    // Carries over the exposed flag from the old model with the same id. Without
                    // this, rebuilding the list on every selection or theme change would reset
                    // items that were already reported as seen.
                    isExposed = (adapter.items.filterIsInstance<ChapFeeItemViewBinder.Model>()
                        .firstOrNull { model -> model.cfgItem.id == item.id }
                        ?.isExposed ?: false)
                }
                newList.add(gearModel)
            }
            // Diffs the current items against the new models with move detection on, dispatches
            // the change notifications to the adapter, and then swaps the list in.
            val diffResult = DiffUtil.calculateDiff(
                DiffCallBack(adapter.items, newList),
                true
            )
            diffResult.dispatchUpdatesTo(adapter)
            adapter.items = newList
        }

        // Starts the first load for the current book and chapter; the error branches above repeat
        // this same call to retry.
        viewModel.requestChapFeeCfgList(initInfo.bookId, initInfo.chapIndex)
    }


    //region 工具
    private fun isResumed() =
        initInfo?.lifecycleOwner?.lifecycle?.currentState == Lifecycle.State.RESUMED
    //endregion

    //region 适配器点击
    private inner class DiffCallBack(
        val oldList: List<Any>,
        val newList: List<ChapFeeItemViewBinder.Model>
    ) : DiffUtil.Callback() {

        /**
         * Old entries that are not Model cast to null. Items match when their config items are
         * equal and also share an id.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldGear = oldList.getOrNull(oldItemPosition) as? ChapFeeItemViewBinder.Model
            val newGear = newList.getOrNull(newItemPosition)
            return oldGear?.cfgItem == newGear?.cfgItem && oldGear?.cfgItem?.id == newGear?.cfgItem?.id
        }

        /**
         * Contents match only when selected, id, count and discount all agree. So switching the
         * selection from count 10 to count 20 changes just those two models, and only they are
         * rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldGear = oldList.getOrNull(oldItemPosition) as? ChapFeeItemViewBinder.Model
            val newGear = newList.getOrNull(newItemPosition)
            return oldGear?.selected == newGear?.selected && oldGear?.cfgItem?.id == newGear?.cfgItem?.id
                    && oldGear?.cfgItem?.count == newGear?.cfgItem?.count
                    && oldGear?.cfgItem?.discount == newGear?.cfgItem?.discount
        }

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }
    }

    /**
     * Only replaces the selected config item; the selection observer then redraws the header,
     * button and grid. A switch click event is tracked on the tapped view.
     */
    internal fun onClickItem(view: View, item: ChapFeeItemViewBinder.Model) {
        Logger.i("BB_FeeChap", "【${initInfo?.chapIndex}】切换支付配置为：${item.cfgItem}")
        viewModel.selectedCfgItemLiveData.fastUpdateValue(item.cfgItem)
        val params = JSONObject()
        params.putIfAbsent(
            "click_result",
            "switch"
        )
        view.doTrackEvent("click_read_content", params)
    }

    /**
     * 允许外层父布局重新拦截资产区域的触摸事件
     */
    private fun consumeTouch(v: View, event: MotionEvent): Boolean {
        // Returning false leaves the event unconsumed, so the header's own touch handling still
        // runs after interception is re-allowed two levels up.
        v.parent.parent.requestDisallowInterceptTouchEvent(false)
        return false
    }

    /**
     * Does nothing when nothing is selected. It first tracks the click through the selected
     * option's model using the pay-button tracker, and again on the button itself, and only then
     * branches on balance.
     */
    private fun onPayClick(payBtnViewTrack: ViewTrackBase, view: View) { //设置了 withDebounceClick ，这里内部不需要再做防抖处理
        val payCfgItem = viewModel.selectedCfgItemLiveData.value ?: return
        val info = initInfo
        Logger.i("BB_FeeChap", "【${info?.chapIndex}】点击支付，需要支付配置信息为：$payCfgItem")
        val params = JSONObject()
        adapter.items
            .filterIsInstance<ChapFeeItemViewBinder.Model>()
            .firstOrNull { it.cfgItem.id == payCfgItem.id }
            ?.onTrackEvent(payBtnViewTrack, "click_read_content", params)
        view.doTrackEvent("click_read_content", params)
        if (!payCfgItem.isEnough) {
            Logger.d("BB_FeeChap", "【${info?.chapIndex}】余额不够，弹出收银台")
            // The position falls back to TAG_PLACEHOLDER when InitInfo or its position is null.
            showRechargeDialog(payCfgItem, initInfo?.position ?: TAG_PLACEHOLDER)
        } else {
            Logger.d("BB_FeeChap", "【${info?.chapIndex}】余额足够，走支付接口，直接购买")
            pay(payCfgItem, true)
        }
    }

    private fun onCloseClick(view: View) {
        initInfo?.onClickClose?.invoke()
    }

    private fun trackConsumeShow() {
        val v = binding?.root ?: return
        val params = JSONObject()
        params.putIfAbsent("position", "read_consume")
        v.doTrackEvent("get_read_content", params)
    }
    //endregion

    //region 支付业务

    internal fun pay(payCfgItem: ChapFeeCfgItem, showSuccessToast: Boolean) {
        // Launches in the view model's scope on IO, so the order request is tied to the view model
        // rather than to this view. Every UI step switches to Main.
        val info = initInfo ?: return
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) {
                    info.statusControl?.showStatusLoading()
                }
                // If this throws, every success step below is skipped and control goes to the
                // catch block.
                val result: ChapPayResult = viewModel.requestPayOrder(
                    info.bookId, info.chapIndex, info.chapIndexSingleDown, payCfgItem
                )
                Logger.d("BB_FeeChap", "【${info.chapIndex}】支付成功，回调吊起页面")
                Logger.d("BB_FeeChap", "【${info.chapIndex}】单章Download地址，${result.singleUrl}")
                Logger.d("BB_FeeChap", "【${info.chapIndex}】多章Download地址，${result.multiUrl}")

                withContext(Dispatchers.Main) {
                    // After a purchase, refreshes balance detainment reward data on the
                    // activity-scoped BookBrowserViewModel. This is skipped when the fragment has
                    // no activity.
                    val activity = info.fragment.activity
                    if (activity != null) {
                        val vm = ViewModelProvider(
                            activity,
                            ViewModelProvider.AndroidViewModelFactory(activity.application)
                        )[BookBrowserViewModel::class.java]
                        activity.lifecycleScope.launch(Dispatchers.IO) {
                            vm.loadBalanceDetainmentRewardData()
                        }
                    }
                    if (showSuccessToast) ToastUtils.centerShow(info.fragment.context?.getString(StringIds.pay_success))
                    // Hands the host the highest chapter id covered by the order, plus the single
                    // and multi download URLs.
                    info.chapPaySuccessBlock?.invoke(
                        payCfgItem.maxDownloadChapterId,
                        result.singleUrl,
                        result.multiUrl
                    )
                    // The auto-order checkbox state is saved for the book only after a successful
                    // purchase; with no binding, false is saved.
                    FeeManager.getInstance().setAutoOrder(info.bookId, binding?.checkBox?.isChecked ?: false)
                }
            } catch (e: Exception) {
                Logger.e("BB_FeeChap", "【${info.chapIndex}】支付失败", e)
                ToastHelper.centerShow(StringIds.pay_failed)
                withContext(Dispatchers.Main) {
                    info.statusControl?.hideStatusView()
                }
                // Only a parse failure reloads the config list, which refreshes prices and the
                // selection. Other failures keep the current options as they are.
                if (e is HttpParseException) {
                    viewModel.requestChapFeeCfgList(info.bookId, info.chapIndex)
                }
            }
        }
    }

    /**
     * 展示充值弹窗
     * @param payCfgItem 付费项
     * @param position 来源位置
     */
    private fun showRechargeDialog(payCfgItem: ChapFeeCfgItem?, position: String) {
        // Prices that are missing are sent to the dialog as zero.
        val info = initInfo ?: return
        ChapterOrderDialog.show(
            info.fragment, info.bookId, info.bookName,
            info.chapIndex, payCfgItem?.price?.toFloat() ?: 0f, payCfgItem?.originalPrice?.toFloat() ?: 0f, position
        ) {
            // When the dialog calls back, the cached fee info on the activity-scoped FeeViewModel
            // is cleared and the same item is paid without a success toast. A null item makes the
            // callback do nothing.
            if (payCfgItem != null) {
                Logger.i("BB_FeeChap", "【${info.chapIndex}】充值成功，需要支付配置信息为：$payCfgItem")
                info.fragment.activity?.let {
                    ViewModelProvider(it, ViewModelProvider.AndroidViewModelFactory(it.application))
                        .get(FeeViewModel::class.java)
                        .clearCacheFeeInfo()
                }
                pay(payCfgItem, false)
            }
        }
    }
    //endregion

    internal fun viewExposedListener(exposeView: View, exposedSource: ExposedSource) {
        // An exposure is reported only if all of these hold: the host is RESUMED, the list's
        // visible rect is known, and the item's visible rect is non-empty and overlaps it. Unless
        // the source is forced, the item's trackable must also not be marked exposed yet.
        if (!isResumed()) {
            return
        }
        val listLayout: ListLayout = binding?.list ?: return
        val parentViewRect =
            ExposeHelper.getExpose(listLayout)?.visibleRect ?: return
        // The child's rect is refreshed when dirty before it is read, so the overlap test uses the
        // current scroll position.
        val childViewRect = ExposeHelper.getExpose(exposeView).apply { updateExposeRectIfDirty() }.visibleRect
        if (childViewRect.width() == 0 || childViewRect.height() == 0) {
            return
        }
        if (!Rect.intersects(parentViewRect, childViewRect)) {
            return
        }
        if (!exposedSource.isForce) {
            val uiTrack = UiTrack.getUiTrack(exposeView)
            if (uiTrack != null && uiTrack.trackable != null &&
                uiTrack.trackable!!.isExposed) {
                return
            }
        }
        UiTrack.getUiTrack(exposeView)?.onExpose("get_read_content")
    }

    //region 继承
    override var autoOrder: Boolean
        get() = binding?.checkBox?.isChecked ?: false
        set(value) {
        }

    /**
     * Depends on onInit having run. Without InitInfo, the lifecycle observer, the toolbar form and
     * both observers are all skipped. The root's tracker callback fills book, chapter,
     * auto-purchase and source params when params exist. cid is the chapter index plus one, so
     * index 0 is reported as 1.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(container: ViewGroup): View {
        val context = container.context
        val inflater = LayoutInflater.from(context)
        val b = CheckableListItemBinding.inflate(inflater, container, false)
        // Inflated without a parent and then added below as the list's header view.
        val assetsBinding = StrikethroughPriceBinding.inflate(inflater)
        ViewTrackBase(b.root) { _, _, params ->
            if (params != null) {
                params.putIfAbsent("book_id", initInfo?.bookId.toString())
                params.putIfAbsent("book_name", initInfo?.bookName)
                params.putIfAbsent("cid", initInfo?.let { it.chapIndex + 1 }.toString())
                params.putIfAbsent("is_auto_purchase", autoOrder)
                params.putIfAbsent("position_from", initInfo?.position.toString())
            }
            false
        }

        initInfo?.lifecycleOwner?.lifecycle?.addObserver(this)
        b.list.addHeaderView(assetsBinding.root)
        assetsBinding.root.setOnTouchListener { v, event -> consumeTouch(v, event) }
        assetsBinding.originalPriceLayout.strikethroughColor = context.getColor(ColorIds.strikethrough)
        // Every position gets a span of 1 out of 3, so options fill the grid three to a row.
        val lm = GridLayoutManager(context, 3)
        // Item按照一行三个填充对齐
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        b.list.layoutManager = lm
        b.list.disallowParentInterceptTouchEvent = true
        b.list.adapter = adapter
        ExposeHelper(b.list)
        // Adds the button's position and its current label, pay now or recharge and pay, to the
        // params of its click events.
        val payBtnViewTrack = ViewTrackBase(b.payBtn) { _, _, params ->
            params?.put("position", "read_consume_paybutton")
            params?.put("content", b.payBtn.text)
            false
        }
        b.payBtn.withDebounceClick(listener = { view -> onPayClick(payBtnViewTrack, view) })


        // Form 2 replaces the top indicator with a toolbar that has a title and a close button.
        // The close button calls the host's onClickClose.
        if (initInfo?.form == 2) {
            b.toolBar.title.text = context.getText(StringIds.chapter_order_title)
            b.toolBar.root.visibility = View.VISIBLE
            b.topIndicator.visibility = View.GONE
            b.toolBar.close.withDebounceClick(listener = { view -> onCloseClick(view) })
        }

        // Assigned before observeViewModel so the observers it attaches can fill these bindings.
        this.binding = b
        this.assetsBinding = assetsBinding

        observeViewModel()
        return b.root
    }

    override fun onInit(initInfo: ReaderPanel.InitInfo) {
        // Scoped to the InitInfo vmStoreOwner, so panels with the same owner share one
        // ChapOrderViewModel and therefore its status and selection.
        viewModel = ViewModelProvider(
            initInfo.vmStoreOwner,
            ViewModelProvider.AndroidViewModelFactory(AppContextHolder.getContext())
        )[ChapOrderViewModel::class.java]
        this@FeeChapOrderView.initInfo = initInfo
        Logger.i("BB_FeeChap", "【${initInfo.chapIndex}】初始化章节批量购买，书籍id：${initInfo.bookId}")
    }

    override fun onReadThemeChanged(theme: ThemeBean) {
        this.theme = theme
        // Posting the current selection again reruns the selection observer. That rebuilds the
        // grid with models carrying the new theme, because the item views get their colors only
        // through the models.
        viewModel.selectedCfgItemLiveData.value?.let { viewModel.selectedCfgItemLiveData.postValue(it) }
        binding?.let {
            val resources = it.root.resources
            // Night and day differ only in the colors and drawables applied to the root tint, the
            // checkbox, the header texts and the toolbar.
            if (theme.isNightMode) {
                it.root.backgroundTintList = ColorStateList.valueOf(resources.getColor(ColorIds.panel_bg_night))
                it.checkBox.setTextColor(resources.getColor(ColorIds.text_secondary_night))
                it.checkBox.setButtonDrawable(DrawableIds.checkbox_night)
                assetsBinding?.let { b ->
                    b.priceTitle.setTextColor(resources.getColor(ColorIds.text_primary_night))
                    b.priceUnit.setTextColor(resources.getColor(ColorIds.text_primary_night))
                    b.balanceTitle.setTextColor(resources.getColor(ColorIds.text_secondary_night))
                    b.virtualMoneyText.setTextColor(resources.getColor(ColorIds.text_secondary_night))
                    b.virtualMoneyUnit.setTextColor(resources.getColor(ColorIds.text_secondary_night))
                    b.voucherText.setTextColor(resources.getColor(ColorIds.text_secondary_night))
                    b.voucherUnit.setTextColor(resources.getColor(ColorIds.text_secondary_night))

                    b.balanceHint.setTextColor(resources.getColor(ColorIds.white))
                }
                it.toolBar.close.setImageResource(DrawableIds.close_night)
                it.toolBar.title.setTextColor(resources.getColor(ColorIds.white))
            } else {
                it.root.backgroundTintList = ColorStateList.valueOf(resources.getColor(ColorIds.white))
                it.checkBox.setTextColor(resources.getColor(ColorIds.text_secondary_day))
                it.checkBox.setButtonDrawable(DrawableIds.checkbox_day)
                assetsBinding?.let { b ->
                    b.priceTitle.setTextColor(resources.getColor(ColorIds.text_primary_day))
                    b.priceUnit.setTextColor(resources.getColor(ColorIds.text_primary_day))
                    b.balanceTitle.setTextColor(resources.getColor(ColorIds.text_secondary_day))
                    b.virtualMoneyText.setTextColor(resources.getColor(ColorIds.text_secondary_day))
                    b.virtualMoneyUnit.setTextColor(resources.getColor(ColorIds.text_secondary_day))
                    b.voucherText.setTextColor(resources.getColor(ColorIds.text_secondary_day))
                    b.voucherUnit.setTextColor(resources.getColor(ColorIds.text_secondary_day))

                    b.balanceHint.setTextColor(resources.getColor(ColorIds.black))
                }
                it.toolBar.close.setImageResource(DrawableIds.close_day)
                it.toolBar.title.setTextColor(resources.getColor(ColorIds.black))
            }
        }
    }


    /**
     * The show event is posted on the root view rather than fired immediately, and the resumed
     * flag keeps later resumes from tracking it again.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (resumed) return
        resumed = true
        binding?.root?.post { trackConsumeShow() }
    }

    //endregion
}
