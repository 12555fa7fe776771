/*
 * Shows one category's book list under one or two filter rows, reloads the list when a filter is
 * picked, and adds the current filters to the tracking it reports. The category is looked up by
 * the id argument in a CategoryNavViewModel shared with the parent fragment. It is handed to the
 * list repository in onCreate, before any load. The filter rows write a status or tag into
 * dataViewModel.dataRepo and call load. Results arrive through notifyListBindData, which diffs on
 * a background thread and then swaps the adapter items. Exposure comes from
 * SingleBookExposeAdapter callbacks filtered by onViewExposed, plus a recheck when the page
 * resumes after a pause.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.bookcategory.CategoryViewModel
import app.repository.BaseListFragment
import app.res.ids.DrawableIds
import app.store.channel.SingleBookExposeAdapter
import app.store.view.FilterFlowView
import category.CategoryNavViewModel
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.PageEvents
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import com.drakeet.multitype.MultiTypeAdapter

class BookCategoryFragment : BaseListFragment<BookListData>() {

    /**
     * Scoped to the parent fragment when there is one, so category pages under the same parent
     * share one navigation model; with no parent it falls back to this fragment.
     */
    private val categoryViewModel: CategoryNavViewModel by viewModels({ parentFragment ?: this })

    /**
     * Resolved once on first access and then cached; it may be null, in which case every filter
     * list below is treated as empty.
     */
    private val categoryInfo by lazy {
        categoryViewModel.getCategory(categoryId)
    }

    private val dataViewModel: CategoryViewModel by viewModels()

    @get:JvmName("dataResultLiveDataLazy")
    private val dataResultLiveData by lazy {
        dataViewModel.dataRepo.dataResultLiveData
    }

    /**
     * A missing arguments bundle or missing key yields an empty string, never null.
     */
    private val categoryId: String
        get() = arguments?.getString(PARAM_ID, "") ?: ""

    private val categoryName: String
        get() = arguments?.getString(PARAM_NAME, "") ?: ""

    /**
     * Current status and tag names, used only for tracking params; they start as "all" and are
     * reset from the first filter entry when the header rows are built.
     */
    private var bookStatus = "all"

    private var tag = "all"

    // 页面暂停后待处理的曝光标志
    private var exposePending = false

    override fun getDataResultLiveData(): LiveData<LoadResult?> {
        return dataResultLiveData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the first load in onViewCreated, or the request would go out without a
        // category.
        dataViewModel.dataRepo.category = categoryInfo
    }

    override fun onPause() {
        super.onPause()
        // 设置页面暂停标志，下次 onResume 时触发延迟曝光
        exposePending = true
    }

    override fun onResume() {
        super.onResume()
        // 延迟触发曝光
        view?.post {
            exposeIfPending()
        }
    }

    /**
     * 如果有待处理的曝光，执行CheckExpose
     */
    private fun exposeIfPending() {
        if (exposePending) {
            // The flag is cleared before checking, so one pause yields at most one recheck on
            // resume.
            exposePending = false

            var exposeHelper = ExposeHelper.getExposeHelper(refreshList.listLayout)
            exposeHelper?.checkExpose(ExposedSource.generateRandomPageResume())
        }
    }

    override fun onTrackEvent(
        trackable: Trackable,
        event: String,
        params: JSONObject?
    ): Boolean {
        // putIfAbsent keeps any genres, bookstatus or tag value the event already carries; a null
        // params map is left untouched.
        params?.apply {
            putIfAbsent("genres", categoryName)
            putIfAbsent("bookstatus", bookStatus)
            putIfAbsent("tag", tag)
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status row is always added, limited to one row with its arrow hidden, so it cannot
        // expand.
        refreshList.listLayout.addHeaderView(FilterFlowView(view.context).apply {
            viewBinding.flow.setMaxRows(1)
            setTagBackgroundResource = { it.setBackgroundResource(DrawableIds.s) }
            viewBinding.arrow.visibility = View.GONE
            bindData(categoryInfo?.statusList?.map { FilterFlowView.FilterData(it.name ?: "") }
                ?: emptyList())

            selectedIndex = 0
            // Index 0 is preselected, so the tracked status is the first status name, or "all"
            // when the list is empty.
            bookStatus = categoryInfo?.statusList?.getOrNull(selectedIndex)?.name ?: "all"
            // The repository status is set before load so the reload uses it; the tracked name is
            // updated next, so the click event reports the newly chosen value.
            onItemViewClickListener = { itemView, pos ->
                selectedIndex = pos
                dataViewModel.dataRepo.status = categoryInfo?.statusList?.getOrNull(pos)?.status
                load(Loadable.From.BTN_CLICK)
                bookStatus = categoryInfo?.statusList?.getOrNull(pos)?.name ?: "all"
                doTrackEvent(mViewTrack,
                    PageEvents.getClickContentEvent("genersmore"),
                    JSONObject().apply {
                        putIfAbsent("position", "bookstatus")
                        putIfAbsent("bookstatus", bookStatus)
                    })
            }
        })

        val tagSize = categoryInfo?.tagList?.size ?: 0
        // The tag row only appears when there is a real choice; with zero or one tag no row is
        // added and the tag stays "all".
        if (tagSize > 1) {
            refreshList.listLayout.addHeaderView(FilterFlowView(view.context).apply {
                viewBinding.flow.setMaxRows(1)
                setTagBackgroundResource = { it.setBackgroundResource(DrawableIds.t) }
                bindData(categoryInfo?.tagList?.map { FilterFlowView.FilterData(it) } ?: emptyList())
                selectedIndex = 0
                onArrowViewClickListener = {
                    toggleExpand()
                }
                this@BookCategoryFragment.tag = categoryInfo?.tagList?.getOrNull(selectedIndex) ?: "all"

                // The flow's line count is only known after layout, hence the post before deciding
                // whether the expand arrow is needed.
                viewBinding.flow.post {
                    updateMoreButtonVisibility(this)
                }

                onItemViewClickListener = { itemView, pos ->
                    selectedIndex = pos
                    dataViewModel.dataRepo.tag = categoryInfo?.tagList?.getOrNull(pos)
                    load(Loadable.From.BTN_CLICK)
                    this@BookCategoryFragment.tag = categoryInfo?.tagList?.getOrNull(pos) ?: "all"
                    doTrackEvent(mViewTrack,
                        PageEvents.getClickContentEvent("genersmore"),
                        JSONObject().apply {
                            putIfAbsent("position", "tag")
                            putIfAbsent("tag", this@BookCategoryFragment.tag)
                        })
                }
            })
        }

        // 创建列表的曝光辅助对象
        ExposeHelper(refreshList.listLayout)
    }

    private fun updateMoreButtonVisibility(filterFlowView: FilterFlowView) {
        val layout = filterFlowView.viewBinding.flow
        // For example, tags that wrap into two lines give mLines.size 2 and the arrow shows; a
        // single line hides it.
        filterFlowView.viewBinding.arrow.visibility = if (layout.mLines.size > 1) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun showStateViewContent() {
        super.showStateViewContent()

        // The load-more footer is shown only with content; the loading, empty and retry states
        // hide it.
        loadMoreView?.view?.visibility = View.VISIBLE

    }

    override fun showStateViewLoading() {
        super.showStateViewLoading()
        loadMoreView?.view?.visibility = View.GONE
    }

    override fun showStateViewEmpty() {
        super.showStateViewEmpty()
        loadMoreView?.view?.visibility = View.GONE
    }

    override fun showStateViewRetry() {
        super.showStateViewRetry()
        loadMoreView?.view?.visibility = View.GONE
    }

    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.run {
            register(ChannelBook::class.java, SingleBookExposeAdapter(onBookClickListener = { cb, view ->
                dataViewModel.onBookClick(cb, view)
            }, viewExposedListener = { exposeView, source ->
                onViewExposed(exposeView, source)
            }))
        }
    }

    override fun getDataLoader(): Loadable = dataViewModel.dataRepo

    override suspend fun notifyListBindData(data: BookListData) {
        // Nothing is bound when the adapter is not a MultiTypeAdapter.
        val adapter = adapter as? MultiTypeAdapter ?: return

        // A null data list becomes empty, so the diff reports every old item as removed.
        val newList = data.dataList ?: emptyList()

        // The diff against the adapter's current items is computed on IO; the update dispatch and
        // item swap then run together on Main.
        val diffResult = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(DiffCallback(adapter.items, newList))
        }

        withContext(Dispatchers.Main) {
            diffResult.dispatchUpdatesTo(adapter)
            adapter.items = newList
        }
    }

    class DiffCallback(
        private val oldList: List<*>?, private val newList: List<ChannelBook>
    ) : DiffUtil.Callback() {

        /**
         * A null old list counts as zero items, so every new item becomes an insert.
         */
        override fun getOldListSize() = oldList?.size ?: 0
        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {

            // Identity is the book id; an old entry of another type maps to a null id.
            val oldId = (oldList?.getOrNull(oldItemPosition) as? ChannelBook)?.id
            val newId = newList.getOrNull(newItemPosition)?.id
            return oldId == newId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? ChannelBook
            val newItem = newList.getOrNull(newItemPosition)
            // Content equality depends on ChannelBook's equals.
            return oldItem == newItem
        }
    }

    /**
     * @description 判断 view 是否在 rv 内，在则触发 viewModel onViewExposed 否则不做处理
     * 需要等 view 测量完成后才进行判断。
     */
    private fun onViewExposed(
        view: View,
        source: ExposedSource
    ) {
        // rv 的矩阵
        var listRect = ExposeHelper.getExpose(refreshList.listLayout).locationRect
        // view 的矩阵
        var viewRect = ExposeHelper.getExpose(view).run {
            // The view's rect is refreshed first, while the list's rect is read as it stands.
            updateExposeRectIfDirty()
            locationRect
        }
        // view 未测量完成
        if (viewRect.width() == 0 || viewRect.height() == 0) {
            // Zero width or height means the view hasn't been measured yet, so no exposure is
            // reported for this callback.
            Logger.d(TAG, "View 未测量完成，不产生曝光")
            return
        }
        // 不相交，说明不在界面上
        if (!Rect.intersects(listRect, viewRect)) return
        dataViewModel.onViewExposed(view, source)
    }

    companion object {
        private const val PARAM_ID = "param_id"
        private const val PARAM_NAME = "param_name"
        private const val TAG = "BookCategory_Fragment"

        /**
         * The id selects the category through categoryId; the name is sent in tracking as genres.
         */
        fun newInstance(id: String, name: String): BookCategoryFragment {
            val fragment = BookCategoryFragment()
            fragment.arguments = Bundle().apply {
                putString(PARAM_ID, id)
                putString(PARAM_NAME, name)
            }
            return fragment
        }
    }
}
