/*
 * Shows one kind of wallet record list and reports exposure tracking events for its rows. The
 * record type comes from the fragment arguments, and it decides which view-model stream is used,
 * which cached WalletConfig list is used, which adapter binder is registered and which tracking
 * params are sent. On page creation, load binds the cached list first and then asks the view model
 * for fresh history. notifyListBindData diffs the new list by orderId on an IO thread and applies
 * the result on the main thread. pendingExpose is set on pause, or when data arrives while the
 * fragment is not resumed; onResume consumes it by resetting every item's exposed flag and
 * re-checking visibility.
 */
package com.torbedor.readnovel.wallet.impl.fragment

import com.drakeet.multitype.MultiTypeAdapter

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
import app.wallet.adapter.RecordAdapter2

import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.TrackEventNames
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import com.torbedor.readnovel.wallet.impl.viewmodel.RechargeHistoryViewModel

import consumption.RechargeHistoryItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import log.Logger

import org.json.JSONObject

import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

/**
 * 充值记录页面
 */
class RechargeHistoryFragment : BaseListFragment<List<RechargeHistoryItem>>() {
    companion object {
        /**
         * Stores the type under "param_key", the same key recordType reads back, so the two must
         * stay in step.
         */
        fun newInstance(type: RecordBean): RechargeHistoryFragment {
            return RechargeHistoryFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("param_key", type)
                }
            }
        }
    }

    /**
     * Re-read from the arguments on every access; the cast expects the fragment to have been built
     * through newInstance.
     */
    private val recordType: RecordBean
        get() = arguments?.getSerializable("param_key") as RecordBean

    private val viewModel by viewModels<RechargeHistoryViewModel>()
    override fun getDataLoader(): Loadable? = null

    override fun isInitialLoadNeeded(): Boolean {
        return false
    }
    
    /**
     * Resolved once on first use, so getDataResultLiveData returns the same stream for the
     * fragment's lifetime; any type not listed falls back to the coins stream.
     */
    private val resultLiveData by lazy {
        when (recordType) {
            RecordBean.ACQUIRED_COINS -> {
                viewModel.coinsResultLiveData
            }
            RecordBean.ACQUIRED_BONUS -> {
                viewModel.bonusResultLiveData
            }
            RecordBean.EXPIRED_BONUS -> {
                viewModel.expiredResultLiveData
            }
            RecordBean.ACQUIRED_POINTS -> {
                viewModel.pointsResultLiveData
            }
            RecordBean.EXPIRED_POINTS -> {
                viewModel.expiredPointsResultLiveData
            }
            else -> {
                viewModel.coinsResultLiveData
            }
        }
    }
    
    override fun getDataResultLiveData(): LiveData<LoadResult> {
        return resultLiveData
    }
    
    override fun initStateView(view: View, target: View?, showLoading: Boolean) {
        super.initStateView(view, target, showLoading)
        // Called after super so the state view set up there exists; the safe call skips the text
        // when it is absent.
        stateView?.setEmptyText(getString(StringIds.empty_record))
    }

    /**
     * For a PAGE_CREATE load, each type first binds its cached WalletConfig list so the page is
     * not blank, then always requests fresh history; for any other source only the request runs. A
     * type not listed here requests nothing.
     */
    override fun load(from: Loadable.From, bundle: Bundle?) {
        when (recordType) {
            RecordBean.ACQUIRED_COINS -> { // 获取金币
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        // A null cache becomes an empty list, which notifyListBindData ignores, so
                        // the page waits for the request's result.
                        notifyListBindData(WalletConfig.acquiredCoins ?: emptyList())
                    }
                }
                viewModel.getCoinsHistory(from)
            }
            RecordBean.ACQUIRED_BONUS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.acquiredBonus ?: emptyList())
                    }
                }
                viewModel.getBonusHistory(from)
            }
            RecordBean.EXPIRED_BONUS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.expiredBonus ?: emptyList())
                    }
                }
                viewModel.getExpiredHistory(from)
            }
            RecordBean.ACQUIRED_POINTS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.acquiredPoints ?: emptyList())
                    }
                }
                viewModel.getPointsHistory(from)
            }
            RecordBean.EXPIRED_POINTS -> {
                if (from == Loadable.From.PAGE_CREATE) {
                    lifecycleScope.launch {
                        notifyListBindData(WalletConfig.expiredPoints ?: emptyList())
                    }
                }
                viewModel.getPointsExpiredHistory(from)
            }
            else -> Unit
        }
    }

    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        // Registration is skipped if the base supplies another adapter type; the binder gets the
        // record type, the view model's click tracker and viewExposedListener as its exposure
        // callback.
        val multiTypeAdapter = adapter as? MultiTypeAdapter ?: return
        multiTypeAdapter.register(RechargeHistoryItem::class.java, RecordAdapter2(recordType, viewModel::clickEventTrack, this::viewExposedListener))
    }

    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The helper attached here is found again later: checkExposeOnResume gets it through
        // getExposeHelper, and viewExposedListener reads the list's visible rect through
        // getExpose.
        refreshList.listLayout.useScrollEventToMonitorLoadMore()
        ExposeHelper(refreshList.listLayout)
    }

    /**
     * True when rows may need reporting again after the page was hidden; set in onPause and by
     * notifyListBindData, cleared only in checkExposeOnResume.
     */
    private var pendingExpose = false

    override fun onPause() {
        super.onPause()
        pendingExpose = true
    }

    override fun onResume() {
        super.onResume()
        // Posted so the check runs after onResume returns rather than inside it.
        view?.post {
            checkExposeOnResume()
        }
    }

    /**
     * Example: three rows were reported before a pause; on resume all three flags go false and are
     * rebound, then the helper re-checks with a fresh page-resume source, so each visible row can
     * fire once more.
     */
    private fun checkExposeOnResume() {
        if (pendingExpose) {
            pendingExpose = false

            lifecycleScope.launch {
                val adapter = adapter as? MultiTypeAdapter
                if (adapter != null) {
                    (adapter.items as List<RechargeHistoryItem>).forEach {
                        it.isExposed = false
                    }
                    // The items are the same objects already in the adapter, so the orderId diff
                    // finds no moves or changes and only the list reference is reassigned.
                    notifyListBindData(adapter.items as List<RechargeHistoryItem>)
                }
            }
            // Uses the helper attached in onViewCreated; nothing is checked if none is found.
            val helper = ExposeHelper.getExposeHelper(refreshList.listLayout)
            helper?.checkExpose(ExposedSource.generateRandomPageResume())
        }
    }

    /**
     * Called by the row binder. A row is reported only if the fragment is resumed, the row has
     * non-zero size, and its rect overlaps the list's visible rect. Unless the source is forced,
     * the row must also not already be exposed. The single event uses params chosen by record
     * type.
     */
    fun viewExposedListener(view: View, source: ExposedSource) {
        Logger.d("RechargeHistoryFragment", "$this 触发曝光来源：$source")
        if (!isResumed) {
            return
        }

        val exposableRect = ExposeHelper.getExpose(refreshList.listLayout).visibleRect
        val expose = ExposeHelper.getExpose(view)
        // Recomputes the row's rect only if it is marked dirty, so a row that has moved since its
        // last measure is not judged by its old position.
        expose.updateExposeRectIfDirty()
        val viewExposeRect = expose.visibleRect

        if (viewExposeRect.width() == 0 || viewExposeRect.height() == 0) {
            Logger.d("RechargeHistoryFragment", "View 未测量完成，不产生曝光")
            return
        }

        // Edges that only touch do not count: if the list's visible rect ends at bottom 1000 and
        // the row's rect starts at top 1000, no event is sent.
        if (!Rect.intersects(exposableRect, viewExposeRect)) {
            Logger.d("RechargeHistoryFragment", "页面和View显示区域不相交，不产生曝光")
            return
        }

        // 当没有强制曝光且view已经曝光过，不重复曝光
        if (!source.isForce) {
            UiTrack.getUiTrack(view)?.trackable?.let {
                if (it.isExposed) {
                    return
                }
            }
        }

        Logger.d("RechargeHistoryFragment", "$this 曝光打点：$source")

        // Every type sends the same event name; only position and item_type differ.
        val eventKey = TrackEventNames.getGetContentEvent("wallet")
        val params = JSONObject()
        when (recordType) {
            RecordBean.ACQUIRED_COINS -> {
                params.putIfAbsent("position", "coins_acquired")
                params.putIfAbsent("item_type", "充值记录")
                view.doTrackEvent(eventKey, params)
            }
            RecordBean.ACQUIRED_BONUS -> {
                params.putIfAbsent("position", "bonus_acquired")
                params.putIfAbsent("item_type", "充值记录")
                view.doTrackEvent(eventKey, params)
            }
            RecordBean.EXPIRED_BONUS -> {
                params.putIfAbsent("position", "bonus_expired")
                params.putIfAbsent("item_type", "过期纪录")
                view.doTrackEvent(eventKey, params)
            }
            RecordBean.ACQUIRED_POINTS -> {
                params.putIfAbsent("position", "points_acquired")
                params.putIfAbsent("item_type", "充值记录")
                view.doTrackEvent(eventKey, params)
            }
            RecordBean.EXPIRED_POINTS -> {
                params.putIfAbsent("position", "points_expired")
                params.putIfAbsent("item_type", "过期纪录")
                view.doTrackEvent(eventKey, params)
            }
            else -> Unit
        }
        // Set after sending, so a later non-forced source stops at the exposed check above until
        // checkExposeOnResume clears it.
        UiTrack.getUiTrack(view)?.trackable?.isExposed = true

    }

    /**
     * An empty list returns early, so an empty result never clears rows already shown. The diff
     * runs off the main thread against the adapter's current items, and the dispatch and item swap
     * happen together on main. If the fragment is not resumed, pendingExpose makes the new rows
     * report on return.
     */
    override suspend fun notifyListBindData(data: List<RechargeHistoryItem>) {
        if (data.isEmpty()) {
            return
        }
        val adapter = adapter as? MultiTypeAdapter ?: return
        val diffResult = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(OrderDiffCallback(adapter.items, data))
        }
        withContext(Dispatchers.Main) {
            diffResult.dispatchUpdatesTo(adapter)
            adapter.items = data
            if (!isResumed) {
                pendingExpose = true
            }
        }
    }

    /**
     * Rows match by orderId. Any old entry that is not a RechargeHistoryItem never matches, and a
     * null old list counts as size 0, so every new row is inserted. Example: old [1, 2], new [2,
     * 3] gives 1 removed, 3 inserted, 2 kept.
     */
    class OrderDiffCallback(private val oldList: List<*>?, private val newList: List<RechargeHistoryItem>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem !is RechargeHistoryItem) {
                return false
            }
            if (newItem?.orderId != oldItem.orderId) {
                return false
            }
            return true
        }

        /**
         * Contents compare the whole item, so a kept row whose other fields changed is marked as
         * changed by the diff and rebound.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem !is RechargeHistoryItem) {
                return false
            }
            return newItem == oldItem
        }

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }
    }
}
