/*
 * Shows one ranking list of books, loading through the view model's repository for the rank id
 * read from the fragment arguments. Each load result is diffed against the adapter's items off the
 * main thread and then applied on it. Book rows report exposure through onViewExposed, which
 * passes a row to the view model only when the fragment is resumed and the row is measured and
 * overlaps the list's rect. The exposePending flag carries exposure across pauses: on the next
 * resume the current items are forced to expose again and rebound.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.repository.BaseListFragment
import app.store.channel.RankBookDelegate
import bookrank.BookRankViewModel
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent
import com.drakeet.multitype.MultiTypeAdapter

class BookRankFragment : BaseListFragment<BookListData>() {


    /**
     * Set by onPause and by binding data while not resumed; cleared by the first pending check or
     * exposed row after resuming.
     */
    private var exposePending = false

    private val viewModel: BookRankViewModel by viewModels()

    private val dataResultLive by lazy { viewModel.dataRepo.dataResultLiveData }

    companion object {
        fun newInstance(rankId: Int) = BookRankFragment().apply {
                // The id is stored as an Int, though getRankId also accepts a String under the
                // same key.
                arguments = Bundle().apply { putInt("param_id", rankId) }
            }
    }

    private fun getRankId(): Int {
        // A string argument is parsed; anything unparsable falls back to 0
        return (arguments?.takeIf { it.containsKey("param_id") }?.get("param_id")?.let { value ->
            if (value is String) {
                try {
                    value.toInt()
                } catch (e: Exception) {
                    null
                }
            } else {
                // Any other type, such as a Long, yields null and so 0.
                value as? Int
            }
        }
            ?: 0)
    }


    override fun getDataLoader(): Loadable {
        return viewModel.dataRepo
    }

    override fun getDataResultLiveData(): LiveData<LoadResult?> {
        return dataResultLive
    }

    override val pageName: String
        get() = "排行 ${getRankId()} ${hashCode()}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The repository gets the rank id here, before the view is created.
        viewModel.dataRepo.rankId = getRankId()
    }


    override fun onPause() {
        super.onPause()
        exposePending = true
    }

    override fun onResume() {
        super.onResume()
        view?.apply {
            // Posted to the view's queue, so the check runs after work already queued there, such
            // as layout, rather than inside onResume.
            post {
                checkPendingExpose(this@BookRankFragment)
            }
        }
    }

    private fun checkPendingExpose(fragment: BookRankFragment) {
        if (fragment.exposePending) {
            exposePending = false
            when (val value = getDataResultLiveData().value) {
                is LoadResult.Success -> {
                    // Rebinding is a suspend call, so it runs in the lifecycle scope, and
                    // forceExpose on every item comes first so the rebound rows report exposure
                    // again.
                    lifecycleScope.launch {
                        (value.data as BookListData).dataList?.forEach { item: ChannelBook -> item.forceExpose() }
                        notifyListBindData(value.data as BookListData)
                        ExposeHelper.getExposeHelper(refreshList.listLayout)?.checkExpose(ExposedSource.generateRandomPageResume())
                    }
                }
                else -> Unit
            }
            ExposeHelper.getExposeHelper(refreshList.listLayout)?.checkExpose(ExposedSource.generateRandomPageResume())
        }
    }

    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        params?.apply {
            putIfAbsent("ranking_id", getRankId().toString())
        }
        // Returning false leaves the event for further handling; ranking_id is added only when
        // absent.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ExposeHelper(refreshList.listLayout)
    }


    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.register(
            ChannelBook::class.java,
            RankBookDelegate(viewModel::onBookClick, this::onViewExposed)
        )
    }

    fun onViewExposed(view: View, exposedSource: ExposedSource) {
        if (!isResumed) return
        if (exposePending) {
            exposePending = false
        }
        // Example: a row at 0,900 to 1080,1100 inside a list rect of 0,200 to 1080,1800 intersects
        // and is reported, while a row starting at y 1900 is not.
        val rect = ExposeHelper.getExpose(refreshList.listLayout).locationRect
        val record = ExposeHelper.getExpose(view)
        // The row's stored rect is refreshed before it is read, because scrolling can leave it out
        // of date.
        record.updateExposeRectIfDirty()
        val rvExposeRect = record.locationRect
        if (rvExposeRect.width() == 0 || rvExposeRect.height() == 0) {
            Logger.d("BookRank_Fragment", "View 未测量完成，不产生曝光")
            return
        }
        if (!Rect.intersects(rect, rvExposeRect)) {
            return
        }
        viewModel.onViewExposed(view, exposedSource)
    }

    override suspend fun notifyListBindData(data: BookListData) {
        val adapter = adapter as? MultiTypeAdapter ?: return
        // Data that arrives while the fragment is paused marks exposure as owed for the next
        // resume.
        if (!isResumed) exposePending = true
        val newItems = data.dataList.orEmpty()
        // The diff runs on IO, which keeps the work for large lists off the main thread.
        val diffResult = withContext(Dispatchers.IO) {
            val diffCallback = BookDiffCallback(adapter.items, newItems)
            DiffUtil.calculateDiff(diffCallback)
        }
        withContext(Dispatchers.Main) {
            diffResult.dispatchUpdatesTo(adapter)
            adapter.items = newItems
        }
    }


    /**
     * Old items are typed Any? because the adapter list may hold other row types, and any old item
     * that is not a ChannelBook casts to null.
     */
    class BookDiffCallback(
        private val oldItems: List<Any?>?,
        private val newItems: List<ChannelBook?>
    ) : DiffUtil.Callback() {
        // 获取旧列表的大小
        override fun getOldListSize(): Int {
            return oldItems?.size ?: 0
        }

        // 获取新列表的大小
        override fun getNewListSize(): Int {
            return newItems.size
        }
        // 判断两个对象是否代表同一项（比如通过 ID 判断）
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems?.getOrNull(oldItemPosition) as? ChannelBook
            val newItem = newItems.getOrNull(newItemPosition)
            // When neither position holds a ChannelBook, both ids are null and the items count as
            // the same.
            return newItem?.id == oldItem?.id
        }

        // 判断两个代表同一项的对象内容是否完全相同
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems?.getOrNull(oldItemPosition) as? ChannelBook
            val newItem = newItems.getOrNull(newItemPosition)
            // Uses ChannelBook's equals, so a change that equals does not compare never triggers a
            // rebind.
            return oldItem == newItem
        }
    }
}
