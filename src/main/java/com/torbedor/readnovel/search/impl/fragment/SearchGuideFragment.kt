/*
 * A search landing page that shows history labels, hot tags and recommended books in one mixed
 * list backed by SearchGuideViewModel. The base page is told to skip its initial load, and load
 * asks the view model for recommendations and local history. Results arrive through the view
 * model's live data and reach notifyListBindData, which computes a diff off the main thread and
 * applies it on the main thread. Label clicks and the hint word go to the parent SearchFragment
 * when there is one. Book rows report exposure only when measured and on screen, and a resume
 * after a pause rechecks exposure.
 */
package com.torbedor.readnovel.search.impl.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.repository.EmptyListPage
import res.R
import app.search.model.SearchLabelInfo
import app.search.model.SearchRecItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import comment.CommentDialog
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.TrackEventNames
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import log.Logger
import org.json.JSONObject
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import search.ui.RecBookAdapter
import search.ui.SearchHistoryAdapter
import search.ui.SearchTagAdapter
import search.viewmodel.SearchGuideViewModel
import com.drakeet.multitype.MultiTypeAdapter

/**
 * 搜索默认页：搜索指导
 */
class SearchGuideFragment : EmptyListPage<List<Any>>(), PageTrackable {

    companion object {
        fun newInstance() = SearchGuideFragment()
    }

    private val viewModel: SearchGuideViewModel by viewModels()

    private var loader: Loadable? = null

    override fun getDataLoader(): Loadable? = loader

    override fun getDataResultLiveData(): LiveData<LoadResult> = viewModel.dataResultLiveData

    override val pageName: String get() = "搜索"

    override val pageType: String get() = "search"

    /**
     * Returning false means the list only gets content once load runs.
     */
    override fun isInitialLoadNeeded(): Boolean = false

    /**
     * Registers one binder per element type, so the list can mix SearchLabelInfo history rows,
     * plain String tags and SearchRecItem books; nothing is registered unless the adapter is a
     * MultiTypeAdapter.
     */
    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        if (adapter is MultiTypeAdapter) {
            adapter.register(SearchLabelInfo::class.java,
                SearchHistoryAdapter(::showClearHistoryDialog, ::onLabelClick))

            adapter.register(String::class.java, SearchTagAdapter())

            adapter.register(SearchRecItem::class.java,
                RecBookAdapter(viewModel::onRecItemClick, ::onViewExposed)
            )
        }
    }

    /**
     * Left empty so an empty result keeps the normal page instead of an empty-state view.
     */
    override fun showStateViewEmpty() {
        // 空状态就不提示什么，正常显示界面内容
    }

    /**
     * Both requests run on every load and the bundle is not read.
     */
    override fun load(from: Loadable.From, bundle: Bundle?) {
        viewModel.requestRecHotData(from)
        viewModel.pullLocalHistoryLabel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission picks one random placeholder word for the parent's input hint, and a null
        // word becomes an empty hint.
        viewModel.repo._searchPlaceList.observe(viewLifecycleOwner) { data ->
            (parentFragment as? SearchFragment)?.let { parent ->
                data.shuffled().firstOrNull()?.word.let { word ->
                    parent.updateEditHint(word ?: "")
                }
            }
        }

        // Attaches the exposure helper that onViewExposed and onResume later look up from the list
        // layout.
        ExposeHelper(refreshList.listLayout)
    }

    fun pullLocalHistoryLabel() {
        viewModel.pullLocalHistoryLabel()
    }

    /**
     * 用户主动触发的事件，所以会弹一个对话框询问用户意见
     */
    private fun showClearHistoryDialog() {
        CommentDialog.Factory.create(
            getString(R.string.general_notice), getString(R.string.search_clear_history_message), null,
            getString(R.string.general_cancel), getString(R.string.general_confirm)
        ).let { dialog ->
            dialog.onCancelClickListener = { dialog.dismiss() }
            // History is cleared only on confirm; cancel just closes the dialog.
            dialog.onOkClickListener = {
                viewModel.onClearClick()
                dialog.dismiss()
            }
            dialog.show(childFragmentManager, "")
        }
    }

    override suspend fun notifyListBindData(data: List<Any>) {
        // Nothing is bound unless the adapter is a MultiTypeAdapter.
        val adapter = this.adapter as? MultiTypeAdapter ?: return

        // A copy is diffed and stored, so the caller's list is never used as the adapter's items.
        val newData = data.toMutableList()
        val result = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(ListDiffCallback(adapter.items, newData))
        }
        // Dispatching updates and swapping items in the same main-thread block keeps the adapter's
        // count in step with the notifications.
        withContext(Dispatchers.Main) {
            result.dispatchUpdatesTo(adapter)
            adapter.items = newData
        }
    }

    /**
     * Rows match when both are non-null and of the same class; contents match for equal strings or
     * books with the same bookId, while other types always count as changed and get rebound. For
     * old [tag "a", book 1] and new [tag "a", book 2], position 1 matches as an item but its
     * contents differ, so it is redrawn.
     */
    class ListDiffCallback(private val oldList: List<Any?>?,
                           private val newList: List<Any?>,
                          ) : DiffUtil.Callback() {

        override fun getNewListSize(): Int = newList.size

        /**
         * A null old list counts as empty, so every new row is an insert.
         */
        override fun getOldListSize(): Int = oldList?.size ?: 0

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            return if (oldItem is String && newItem is String) {
                oldItem == newItem
            } else oldItem is SearchRecItem && newItem is SearchRecItem &&
                    oldItem.bookId == newItem.bookId
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            return oldItem != null && newItem != null && oldItem.javaClass == newItem.javaClass
        }

    }

    /**
     * 用户点击label逻辑
     */
    private fun onLabelClick(word: String, position: String, from: Int): Unit {
        val parent = parentFragment
        // Outside a SearchFragment the click is ignored and nothing is tracked.
        if (parent is SearchFragment) {
            TrackEventNames.getClickContentEvent("search")
                .let { eventCode ->
                    JSONObject().apply {
                        putIfAbsent("position", position)
                        putIfAbsent("content", word)
                    }.let { eventParams ->
                        doTrackEvent(eventCode, eventParams)
                    }
                }

            parent.requestSearchData(word, from)
        }
    }

    /**
     * 列表项曝光
     */
    private fun onViewExposed(v: View, source: ExposedSource) {
        // The list's on-screen rectangle serves as the visible area.
        val contId = ExposeHelper.getExpose(refreshList.listLayout).locationRect
        val exposeRect = ExposeHelper.getExpose(v).apply { updateExposeRectIfDirty() }.locationRect
        // A zero width or height means the view is not laid out yet, so no exposure is sent.
        if (exposeRect.width() == 0 || exposeRect.height() == 0) {
            Logger.d(
                "SearchDefaultFragment",
                "View 未测量完成，不产生曝光"
            )
            return
        } else if (!Rect.intersects(contId, exposeRect))
            return

        viewModel.onViewExposed(v, source)
    }

    /**
     * Set on pause so that only a resume after a pause rechecks exposure, using a fresh resume
     * source.
     */
    private var needSendExpose: Boolean = false
    override fun onPause() {
        super.onPause()
        needSendExpose = true
    }

    override fun onResume() {
        super.onResume()
        // The enter-page event is sent on every resume.
        doTrackEvent(TrackEventNames.getEnterPageEvent("search"),
            JSONObject())

        if (needSendExpose) {
            ExposeHelper.getExposeHelper(refreshList.listLayout)?.checkExpose(ExposedSource.generateRandomPageResume())
            needSendExpose = false
        }
    }

}
