package com.torbedor.readnovel.account.impl.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.account.bind.ReadHistoryViewModel
import app.mine.ui.BookShelfAdapter
import app.repository.EmptyListPage
import app.res.StringIds
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.account.impl.model.IBookItemUI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONObject
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent

/**
 * Read-history list page: it reports page-entry and exposure events and binds IBookItemUI rows
 * through a MultiTypeAdapter whose updates are applied as diffs.
 */
class BookViewedHistoryFragment : PageTrackable, EmptyListPage<List<IBookItemUI>>() {
    companion object {
        fun newInstance(): BookViewedHistoryFragment {
            return BookViewedHistoryFragment()
        }
    }

    private val viewModel by viewModels<ReadHistoryViewModel>()
    /**
     * Read lazily, so the view model is only touched the first time the base page asks for the
     * result LiveData.
     */
    private val resultLiveData by lazy {
        viewModel.dataResultLiveData
    }

    override fun getDataResultLiveData(): LiveData<LoadResult?> {
        return resultLiveData
    }

    override fun getDataLoader(): Loadable? {
        return dataLoader3
    }

    /**
     * Set by onPause and cleared by onResume, so exposure is rechecked only when returning from a
     * pause and not on the first resume.
     */
    private var paused = false
        set(value) {
            field = value
        }

    private var dataLoader3: Loadable? = null
        get() {
            return field
        }

    /**
     * Returns without binding if the adapter is not a MultiTypeAdapter. The diff between the
     * adapter's current items and the new list is computed on the IO dispatcher; applying it and
     * storing the new list both happen on the main dispatcher.
     */
    override suspend fun notifyListBindData(data: List<IBookItemUI>) {
        val oldAdapter = adapter as? MultiTypeAdapter ?: return
        val diff = withContext(Dispatchers.IO) {
            val callback = DiffCallback(oldAdapter.items, data)
            DiffUtil.calculateDiff(callback)
        }
        withContext(Dispatchers.Main) {
            diff.dispatchUpdatesTo(oldAdapter)

            oldAdapter.items = data
        }
    }

    /**
     * Old items are untyped because they come from the adapter; a null old list counts as empty.
     */
    class DiffCallback(private val oldList: List<*>?, private val newList: List<IBookItemUI>) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Rows match by book id, and two null ids also count as a match; an old entry that is not
         * an IBookItemUI never matches, so DiffUtil handles it as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem is IBookItemUI) {
                if (newItem?.iBookItem?.id != oldItem.iBookItem?.id) {
                    return false
                }
                return true
            }
            return false
        }

        /**
         * Only the shelf flag is compared, e.g. id 7 going from inShelf false to true gives a
         * change at that position, while changes to other fields give no update.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem is IBookItemUI) {
                if (newItem?.iBookItem?.inShelf != oldItem.iBookItem?.inShelf) {
                    return false
                }
                return true
            }
            return false
        }
    }

    override fun initStateView(view: View, target: View?, showLoading: Boolean) {
        super.initStateView(view, target, showLoading)
        this.stateView?.apply {
            setEmptyText(getString(StringIds.read_history_empty))
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true;
    }

    override fun onResume() {
        super.onResume()
        // The page-entry event is sent on every resume, including the first.
        doTrackEvent(PageEvents.getEnterPageEvent("readhistory"), JSONObject())
        if (paused) {
            val curExposeHelper = ExposeHelper.getExposeHelper(refreshList.listLayout)
            // Visible rows are rechecked with a fresh page-resume source, so items already on
            // screen can be exposed again after returning.
            curExposeHelper?.checkExpose(ExposedSource.generateRandomPageResume())
            paused = false
        }
    }

    override val pageType: String
        get() = "readhistory"

    override val pageName: String
        get() = "阅读历史"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(StringIds.read_history_title))
        // Attaches exposure tracking to the list
        ExposeHelper(refreshList.listLayout)
    }

    /**
     * Row actions for delete, add to shelf and open go straight to the view model, and the
     * exposure callback goes through the filtering in onViewExposed.
     */
    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.register(
            IBookItemUI::class.java, BookShelfAdapter(
                viewModel::deleteViewedHistory,
                viewModel::addBookShelf,
                viewModel::goToBookBrowser,
                this::onViewExposed,
            )
        )
    }

    /**
     * Forwards an exposure only for a measured row that overlaps the list's visible area.
     */
    private fun onViewExposed(v: View, source: ExposedSource) {
            // 首先，获取RecyclerView的显示区域
            val recyclerViewRect = ExposeHelper.getExpose(refreshList.listLayout).locationRect

            // 检查View是否与RecyclerView显示区域相交
            val exposeHelper = ExposeHelper.getExpose(v)
            // Refreshes the row's cached rectangle before reading it, so an out-of-date position
            // is not compared.
            exposeHelper.updateExposeRectIfDirty()
            val viewRect = exposeHelper.locationRect
            // 如果View的width或height为0，说明View未完成测量，不产生曝光
            if (viewRect.width() == 0 || viewRect.height() == 0) {
                Logger.d("BookViewedHistoryFragment", "View 未测量完成，不产生曝光")
                return
            }
            // Rect.intersects needs a real overlap: a list spanning top 0 to bottom 1000 and a row
            // starting at top 1000 only touch at an edge, so no exposure is sent.
            if (!Rect.intersects(recyclerViewRect, viewRect)) {
                Logger.d("BookViewedHistoryFragment", "页面和View显示区域不相交，不产生曝光")
                return
            }

            viewModel.onViewExposed(v, source)
    }
}
