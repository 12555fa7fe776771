/*
 * Shows one kind of wallet consumption record (coins, bonus or points) in a list. The kind comes
 * from the serialized fragment argument and picks both the view model fetch and the live data that
 * delivers results. On page creation, load() first binds the records cached in WalletConfig and
 * then asks the view model to fetch. notifyListBindData computes a diff on an IO thread and
 * applies it on the main thread, carrying exposure flags over to the new items. Exposure reporting
 * is held back while the fragment is not resumed: pendingExpose records that a recheck is owed,
 * and it is flushed after onResume.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.repository.BaseListFragment
import app.res.StringIds
import app.wallet.adapter.RecordAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import com.torbedor.readnovel.wallet.impl.viewmodel.ConsumptionHistoryViewModel
import consumption.ConsumptionHistoryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import com.drakeet.multitype.MultiTypeAdapter

class ConsumptionHistoryFragment : BaseListFragment<List<ConsumptionHistoryItem>>() {
    /**
     * Set by onPause, or when a bind finishes while the fragment is not resumed. Only
     * flushPendingExpose reads it and clears it.
     */
    var pendingExpose = false

    companion object {
        /**
         * Does nothing unless a recheck is owed. It clears the flag before doing any work, so a
         * second resume without a pause does not repeat it. It then launches a coroutine that
         * resets every current item's isExposed and rebinds the same list, and asks the list's
         * ExposeHelper to check visibility again with a page-resume source.
         */
        private fun flushPendingExpose(fragment: ConsumptionHistoryFragment) {
            if (fragment.pendingExpose) {
                fragment.pendingExpose = false
                fragment.lifecycleScope.launch {
                    (fragment.adapter as? MultiTypeAdapter)?.let { adapter ->
                        @Suppress("UNCHECKED_CAST")
                        (adapter.items as List<ConsumptionHistoryItem>).forEach { it.isExposed = false }
                        @Suppress("UNCHECKED_CAST")
                        fragment.notifyListBindData(adapter.items as List<ConsumptionHistoryItem>)
                    }
                }
                ExposeHelper.getExposeHelper(fragment.refreshList.listLayout)?.checkExpose(ExposedSource.generateRandomPageResume())
            }
        }

        /**
         * Stores the type under "param_key", the key recordType reads. A fragment built without
         * this argument throws when recordType casts the missing value to the non-null RecordBean.
         */
        fun newInstance(type: RecordBean): ConsumptionHistoryFragment {
            val args = Bundle()
            args.putSerializable("param_key", type)

            val fragment = ConsumptionHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * oldList is untyped because adapter items are untyped. A null old list counts as size 0, and
     * old entries that are not ConsumptionHistoryItem never match.
     */
    class ItemDiffCallback(
        private val oldList: List<*>?,
        private val newList: List<ConsumptionHistoryItem>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList?.size ?: 0
        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem !is ConsumptionHistoryItem) return false
            // 按订单号判断是否为同一条记录
            return newItem?.orderId == oldItem.orderId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem !is ConsumptionHistoryItem) return false
            // 比较记录内容是否相同
            return newItem == oldItem
        }
    }

    /**
     * Re-read from the arguments on every access rather than cached.
     */
    private val recordType: RecordBean
        get() = arguments?.getSerializable("param_key") as RecordBean

    private val viewModel: ConsumptionHistoryViewModel by viewModels()

    override fun isInitialLoadNeeded(): Boolean = false

    override fun getDataLoader(): Loadable? = null
    override fun getDataResultLiveData(): LiveData<LoadResult> = dataResultLiveDataLazy.value

    /**
     * Lazy, so the arguments are read on first use rather than at construction. Any type other
     * than the three listed falls back to the coins stream.
     */
    private val dataResultLiveDataLazy = lazy {
        when (recordType) {
            RecordBean.USED_COINS -> viewModel.coinsDataResultLiveData
            RecordBean.USED_BONUS -> viewModel.bonusDataResultLiveData
            RecordBean.USED_POINTS -> viewModel.pointsDataResultLiveData
            else -> {
                viewModel.coinsDataResultLiveData
            }
        }
    }

    /**
     * Runs after the base setup, so the consumption-history empty text is the one applied to the
     * state view.
     */
    override fun initStateView(view: View, target: View?, showLoading: Boolean) {
        super.initStateView(view, target, showLoading)
        stateView?.setEmptyText(getString(StringIds.emptyConsumptionHistory))
    }

    /**
     * Reports nothing here; row exposure events are sent from viewExposedListener.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        return false
    }

    /**
     * Only PAGE_CREATE binds the cached records first, in a coroutine, while the fetch starts at
     * once. Other sources only fetch. Types outside the three branches do nothing.
     */
    override fun load(from: Loadable.From, bundle: Bundle?) {
        when (recordType) {
            RecordBean.USED_COINS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.usedCoins ?: emptyList())
                    }
                }
                viewModel.getCoinsConsumptionHistory(from)
            }

            RecordBean.USED_BONUS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.usedBonus ?: emptyList())
                    }
                }
                viewModel.getBonusConsumptionHistory(from)
            }

            RecordBean.USED_POINTS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.usedPoints ?: emptyList())
                    }
                }
                viewModel.getPointsConsumptionHistory(from)
            }
            else -> Unit
        }
    }

    /**
     * An empty list returns early, so it never replaces rows already shown. An adapter that is not
     * MultiTypeAdapter is also skipped.
     */
    override suspend fun notifyListBindData(data: List<ConsumptionHistoryItem>) {
        if (data.isEmpty()) return
        val adapter: MultiTypeAdapter = (adapter as? MultiTypeAdapter) ?: return
        withContext(Dispatchers.Main) {
            @Suppress("UNCHECKED_CAST")
            (adapter.items as List<ConsumptionHistoryItem>).forEach { oldItem ->
                if (getDataResultLiveData().value?.from == Loadable.From.PULL_DOWN) {
                    oldItem.isExposed = false
                } else {
                    data.filter { oldItem == it && oldItem.orderId == it.orderId }.forEach { newItem ->
                        newItem.isExposed = oldItem.isExposed
                    }
                }
            }
        }
        val diffResult = withContext(Dispatchers.IO) {
            // adapter.items still holds the old list here, so the diff compares old against new.
            DiffUtil.calculateDiff(ItemDiffCallback(adapter.items, data))
        }
        // Adapter notifications and the items swap happen on the main thread.
        withContext(Dispatchers.Main) {
            diffResult.dispatchUpdatesTo(adapter)
            adapter.items = data
            // A bind while paused may leave visible rows unchecked, so a recheck is owed for the
            // next resume.
            if (!isResumed) {
                pendingExpose = true
            }
        }
    }

    override fun onAdapterReady(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder?>) {
        super.onAdapterReady(adapter)
        if (adapter is MultiTypeAdapter) {
            // Each ConsumptionHistoryItem row is bound by a RecordAdapter of this record type,
            // which receives the view model's click tracker and viewExposedListener as callbacks.
            adapter.register(ConsumptionHistoryItem::class.java, RecordAdapter(recordType, viewModel::clickEventTrack, ::viewExposedListener))
        }
    }

    override fun onPause() {
        super.onPause()
        // Rows bound or shown while paused have not been checked, so the next resume rechecks
        // them.
        pendingExpose = true
    }

    override fun onResume() {
        super.onResume()
        // Posting queues the flush behind work already in the view's message queue instead of
        // running it inside onResume.
        view?.post {
            flushPendingExpose(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshList.listLayout.useScrollEventToMonitorLoadMore()
        // Attaches the helper to the list layout. flushPendingExpose and viewExposedListener later
        // look it up from that layout.
        ExposeHelper(refreshList.listLayout)
    }

    private fun viewExposedListener(exposeView: View, exposedSource: ExposedSource) {
        val logger = Logger
        val force = exposedSource.isForce
        logger.d("ConsumptionHistoryFragment", "触发曝光$exposedSource----$force---${UiTrack.getUiTrack(exposeView)?.trackable?.isExposed}")
        // No exposure is reported while paused; onPause has already marked a recheck as owed.
        if (!isResumed) return
        val layoutRect = ExposeHelper.getExpose(refreshList.listLayout).visibleRect
        val exposeRect = ExposeHelper.getExpose(exposeView).apply {
            updateExposeRectIfDirty()
        }.visibleRect
        // A zero width or height means the row has not been measured yet.
        if (exposeRect.width() == 0 || exposeRect.height() == 0) {
            logger.d("ConsumptionHistoryFragment", "View 未测量完成，不产生曝光")
            return
        }

        // A row outside the list's visible area is not counted as seen.
        if (!Rect.intersects(layoutRect, exposeRect)) {
            logger.d("ConsumptionHistoryFragment", "页面和View显示区域不相交，不产生曝光")
            return
        }
        //如果非强制且已曝光 则return
        if (!exposedSource.isForce && UiTrack.getUiTrack(exposeView)?.trackable?.isExposed == true) {
            return
        }

        val isForce = exposedSource.isForce
        val isExposed = UiTrack.getUiTrack(exposeView)?.trackable?.isExposed
        logger.d("ConsumptionHistoryFragment", "执行曝光$exposedSource----$isForce---${isExposed}")
        val event = PageEvents.getGetContentEvent("wallet")
        val trackParams = JSONObject()
        // Every type uses the same item_type and differs only in position. An unknown type returns
        // before sending, so the row is not marked.
        when (recordType) {
            RecordBean.USED_COINS -> {
                putIfAbsent(trackParams,"position","coins_used")
                putIfAbsent(trackParams,"item_type","消费纪录")
            }
            RecordBean.USED_BONUS -> {
                putIfAbsent(trackParams,"position","bonus_used")
                putIfAbsent(trackParams,"item_type","消费纪录")

            }
            RecordBean.USED_POINTS -> {
                putIfAbsent(trackParams,"position","points_used")
                putIfAbsent(trackParams,"item_type","消费纪录")
            }

            else -> return
        }
        exposeView.doTrackEvent(event, trackParams)
        // Marking after sending makes later non-forced calls stop at the check above until a
        // pull-down or resume clears the flag.
        UiTrack.getUiTrack(exposeView)?.trackable?.isExposed = true

    }
}
