/*
 * Shows a set of payment methods either as one collapsed entry with an expand button or as a
 * horizontal list, and passes item clicks to the caller. bindData picks the layout from whether
 * PayMethodListUI.single is set. The collapsed path starts a timer that hides the hint views, and
 * once the user expands it, showInsideList fills an inner list. Both lists are built by setupList,
 * which scrolls to the method matching PayViewModel.currPayType. The expanded flag is kept on
 * PayViewModel, so it survives rebinding this view.
 */
package com.torbedor.readnovel.wallet.impl.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.PayMethodItemBinding
import app.wallet.adapter.PayMethodAdapter
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodUI
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import app.config3.withDebounceClick
import wallet.pay.PayViewModel
import walletres.PayDrawables
import com.drakeet.multitype.MultiTypeAdapter as MultiItemAdapter

class PayMethodListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding = PayMethodItemBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Timer from the latest collapsed bind. It is null before the first such bind and after
     * releaseTimer.
     */
    private var timer: CountDownTimer? = null

    // ==================== 绑定数据 ====================
    fun bindData(
        item: PayMethodListUI,
        viewModel: PayViewModel,
        onPayMethodClick: (View, PayMethod) -> Unit,
        onPayMethodExpandedClicked: () -> Unit,
        viewExposedListener: ((self: View, expose: ExposedSource) -> Unit)?
    ) {
        // Sub-page items are not tracked. Other items register this view as trackable, reset its
        // exposed flag to false, and send a PageLoaded exposure at once.
        if (!item.fromSub) {
            UiTrack.setUiTrackable(this, item)
            (UiTrack.getUiTrack(this)?.trackable as? UiTrack.Exposable)?.isExposed = false
            viewExposedListener?.invoke(this, ExposedSource.PageLoaded)
        }
        // A non-null single selects the collapsed layout. Otherwise only the full horizontal list
        // is shown.
        if (item.single != null) {
            viewBinding.firstList.visibility = View.GONE
            viewBinding.contentLayout.visibility = View.VISIBLE
            // After one expand, the flag on the view model makes later binds show the inner list
            // directly instead of the collapsed hint.
            if (!viewModel.payMethodExpanded) {
                viewBinding.firstImage.visibility = View.VISIBLE
                viewBinding.secondImage.visibility = View.VISIBLE
                viewBinding.submitText.visibility = View.VISIBLE
                viewBinding.secondList.visibility = View.GONE
                if (item.isDark) {
                    viewBinding.firstImage.setImageResource(PayDrawables.dialog_pay_method_bg_dark)
                } else {
                    viewBinding.firstImage.setImageResource(PayDrawables.dialog_pay_method_bg_white)
                }
                // Cancels the timer from an earlier bind so its onFinish cannot hide this bind's
                // hint views early.
                releaseTimer()
                // Hides the expand hint after five seconds
                timer = object : CountDownTimer(5 * 1000, 1 * 1000) {
                    override fun onTick(millisUntilFinished: Long) {}
                    override fun onFinish() {
                        viewBinding.secondImage.visibility = View.GONE
                        viewBinding.submitText.visibility = View.GONE
                    }
                }
                timer?.start()

                // The flag is set first so later binds take the expanded path, and the caller is
                // told only after the inner list is shown.
                viewBinding.firstImage.withDebounceClick {
                    viewModel.payMethodExpanded = true
                    showInsideList(item, viewModel, onPayMethodClick, viewExposedListener)
                    onPayMethodExpandedClicked.invoke()
                }

            } else {
                showInsideList(item, viewModel, onPayMethodClick, viewExposedListener)
            }
            // The single entry is bound in both the collapsed and expanded states.
            viewBinding.payMethodView.bindData(item.single, viewModel.currPayType, item.fromSub, item.isDark)
            viewBinding.payMethodView.withDebounceClick {
                onPayMethodClick.invoke(viewBinding.payMethodView, item.single.data)
            }

        } else {
            viewBinding.firstList.visibility = View.VISIBLE
            viewBinding.contentLayout.visibility = View.GONE
            setupList(context, viewBinding.firstList, item.data, item.fromSub, item.isDark, viewModel, onPayMethodClick, viewExposedListener)
        }
    }

    // ==================== 显示列表 ====================
    private fun showInsideList(
        item: PayMethodListUI,
        viewModel: PayViewModel,
        onPayMethodClick: (View, PayMethod) -> Unit,
        viewExposedListener: ((self: View, expose: ExposedSource) -> Unit)?
    ) {
        // Also hides any hint views the timer has not yet hidden.
        viewBinding.firstImage.visibility = View.GONE
        viewBinding.secondImage.visibility = View.GONE
        viewBinding.submitText.visibility = View.GONE
        viewBinding.secondList.visibility = View.VISIBLE

        setupList(context, viewBinding.secondList, item.data, item.fromSub, item.isDark, viewModel, onPayMethodClick, viewExposedListener)
    }

    /**
     * Turns the adapter's row callback into the caller's PayMethod callback, scrolling to the
     * clicked row first. A click on an item no longer in the adapter's items is dropped, with no
     * scroll and no callback.
     */
    private class ScrollAndClickListener(
        private val adapter: MultiItemAdapter,
        private val layout: ListLayout,
        private val onClick: (View, PayMethod) -> Unit
    ) : (View, PayMethodUI) -> Unit {
        override fun invoke(view: View, payMethodItem: PayMethodUI) {
            if (adapter.items.contains(payMethodItem)) {
                // The position comes from an equality lookup, so among equal duplicates the first
                // is scrolled to.
                val position = adapter.items.indexOf(payMethodItem)
                layout.smoothScrollToPosition(position)
                onClick.invoke(view, payMethodItem.data)
            }
        }
    }

    // ==================== 设置列表 ====================
    private fun setupList(
        context: Context,
        listView: ListLayout,
        payMethodList: List<PayMethodUI>,
        fromVipCenter: Boolean,
        isDark: Boolean,
        viewModel: PayViewModel,
        onPayMethodClick: (View, PayMethod) -> Unit,
        viewExposedListener: ((self: View, expose: ExposedSource) -> Unit)?
    ) {
        // Every call builds a new adapter and layout manager, replacing whatever the list view
        // held.
        val adapter = MultiItemAdapter()
        val manager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val binder = PayMethodAdapter(
            fromVipCenter, isDark, viewExposedListener, viewModel, ScrollAndClickListener(adapter, listView, onPayMethodClick)
        )
        adapter.register(PayMethodUI::class.java, binder)
        listView.disallowParentInterceptTouchEvent = false
        listView.layoutManager = manager
        listView.adapter = adapter

        // The diff is taken against the adapter's items before they are replaced.
        val diff = DiffUtil.calculateDiff(DiffCallback(adapter.items, payMethodList))
        adapter.items = payMethodList
        diff.dispatchUpdatesTo(adapter)
        // The loop keeps the index of the last method whose payType equals currPayType. With three
        // methods and the current one at index 2, the list scrolls to 2. With no match, position
        // stays 0 and nothing scrolls.
        var position = 0
        payMethodList.onEachIndexed { index, payMethodUI ->
            if (payMethodUI.data.payType == viewModel.currPayType) {
                position = index
            }
        }

        // Index 0 needs no scroll because a new layout manager already starts there.
        if (position != 0) {
            listView.scrollToPosition(position)
        }
    }

    // ==================== 计时释放 ====================
    fun releaseTimer() {
        timer?.cancel()
        timer = null
    }

    // Treats every item as changed so all rows are rebound
    class DiffCallback(
        private val oldItems: List<Any>?,
        private val newList: List<Any>
    ) : DiffUtil.Callback() {
        /**
         * A null old list counts as empty, so the diff only inserts.
         */
        override fun getOldListSize(): Int = oldItems?.size ?: 0
        override fun getNewListSize(): Int = newList.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = false
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = true
    }

}
