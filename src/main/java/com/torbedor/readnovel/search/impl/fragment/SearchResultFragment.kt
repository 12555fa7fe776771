/*
 * Shows search results: the host calls requestSearchData with a word and a source type, which
 * stores them, shows a loading state and calls load, and load passes the word to the view model in
 * a Bundle. Results come back through the view model's LiveData and are bound by
 * notifyListBindData, which computes a diff on the IO dispatcher and applies it on Main. Item
 * binders report their views to onViewExposed, which drops unmeasured or off-screen views before
 * the view model records exposure. The stored word and type are also added to every tracked event,
 * and a pause flag makes the next resume re-check which items are exposed.
 */
package com.torbedor.readnovel.search.impl.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.TrackEventNames
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.repository.BaseListFragment
import log.Logger
import app.search.model.BookStoreJumpItem
import app.search.model.SearchRecItem
import app.search.model.SearchResultItem
import org.json.JSONObject
import reader.chapter.PageTrackable
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import search.ui.BookStoreJumpAdapter
import search.ui.RecBookAdapter
import search.ui.SearchResultAdapter
import search.viewmodel.SearchResultViewModel

class SearchResultFragment : BaseListFragment<List<Any>>(), PageTrackable {

    /**
     * No Loadable is supplied; load below sends requests to the view model instead.
     */
    override fun getDataLoader(): Loadable? = null

    private val viewModel by viewModels<SearchResultViewModel>()

    /**
     * Search results with the same bookId count as the same item, so a changed book shows as an
     * update rather than a remove and insert. Other items match by equality, and a null old list
     * counts as empty, so every new item is inserted.
     */
    class DiffCallback(private val oldList: List<Any>?, private val newList: List<Any>) :
        DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem is SearchResultItem && newItem is SearchResultItem) {
                return oldItem.bookId == newItem.bookId
            }
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            return oldItem == newItem
        }

    }


    /**
     * The first request comes from requestSearchData, not from the base class.
     */
    override fun isInitialLoadNeeded(): Boolean {
        return false
    }

    /**
     * Maps each item class to its binder; the result and recommendation binders get the view
     * model's click handlers and this fragment's exposure filter.
     */
    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.let {
            it.register(
                SearchResultItem::class.java,
                SearchResultAdapter(viewModel::onResultItemClick, this::onViewExposed)
            )
            it.register(BookStoreJumpItem::class.java, BookStoreJumpAdapter())
            it.register(
                SearchRecItem::class.java,
                RecBookAdapter(viewModel::onRecItemClick, this::onViewExposed)
            )
        }
    }

    override fun getDataResultLiveData(): LiveData<LoadResult> {
        return viewModel.dataResultLiveData
    }

    // 仅当 item 已测量且与列表可见区域相交时才上报曝光
    private fun onViewExposed(view: View, source: ExposedSource) {
        val rootRect = ExposeHelper.getExpose(refreshList.listLayout).locationRect
        val viewExpose = ExposeHelper.getExpose(view)
        // Refreshes the cached rectangle before it is read, so a moved view is not judged by a
        // stale position.
        viewExpose.updateExposeRectIfDirty()
        val locationRect = viewExpose.locationRect
        // A zero width or height means the view has not been laid out yet.
        if (locationRect.width() == 0 || locationRect.height() == 0) {
            Logger.d("SearchResultFragment", "View 未测量完成，不产生曝光")
            return
        }
        // For example, an item lying wholly below the list's bottom edge does not intersect, so
        // nothing is reported.
        if (!Rect.intersects(rootRect, locationRect)) {
            return
        }
        viewModel.onViewExposed(view, source)
    }

    override val pageName: String get() {
        return "搜索结果"
    }

    override val pageType: String get() {
        return "searchresult"
    }

    override fun load(from: Loadable.From, bundle: Bundle?) {
        // Before the first requestSearchData the word is null, so load does nothing.
        if (searchWord != null) {
            Logger.i("SearchResultFragment", "load = $from  不拦截")
            val data = Bundle().apply {
                putString("key_search_word", searchWord)
            }
            viewModel.loadSearchData(from, data)
        }
    }

    fun requestSearchData(word: String, fromType: Int) {
        // 每次搜索结果页开始新的搜索时，重置标记，新页面不会自动曝光
        needExposeOnResume = false

        // The word is set before load runs, because load reads it.
        this.searchWord = word
        this.searchFromType = fromType
        showStateViewLoading()
        load(Loadable.From.PAGE_CREATE, null)
    }

    /**
     * Set in onPause, and cleared by onResume or by a new search.
     */
    private var needExposeOnResume = false

    override fun createContentView(
        inflater: LayoutInflater,
        parent: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        val innerView = super.createContentView(inflater, parent, savedInstanceState)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val topGapView = View(context)
            // Adds a 10dp gap above the list content.
            addView(topGapView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(10)))
            addView(innerView)
        }
    }


    override fun onPause() {
        super.onPause()
        needExposeOnResume = true
    }

    override fun onResume() {
        super.onResume()
        doTrackEvent(TrackEventNames.getEnterPageEvent("searchresult"), JSONObject())
        if (needExposeOnResume) {
            // Runs once after each pause; the flag is cleared so a later resume without a pause
            // does not re-check.
            ExposeHelper.getExposeHelper(refreshList.listLayout)
                ?.checkExpose(ExposedSource.generateRandomPageResume())
            needExposeOnResume = false
        }
    }

    /**
     * Stays -1 until the first search and is then sent as "-1" in tracking.
     */
    private var searchFromType = -1

    private var searchWord: String? = null

    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        if (params != null) {
            // putIfAbsent keeps any values the caller already set.
            params.putIfAbsent("search_terms_type", searchFromType.toString())
            params.putIfAbsent("search_terms", searchWord)
        }
        return super.onTrackEvent(trackable, event, params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The helper is not stored here; onResume finds one for the same layout through
        // getExposeHelper.
        ExposeHelper(refreshList.listLayout)
    }

    override suspend fun notifyListBindData(data: List<Any>) {
        (adapter as? MultiTypeAdapter)?.let {
            // Diffs the current items against the new list off the main thread.
            val diffResult = withContext(Dispatchers.IO) {
                val diffUtil = DiffCallback(it.items, data)
                DiffUtil.calculateDiff(diffUtil)
            }
            // Items are replaced before the updates are dispatched, so the adapter reports the new
            // size when the notifications arrive.
            it.items = data
            withContext(Dispatchers.Main) {
                diffResult.dispatchUpdatesTo(it)
            }
        }
    }

    companion object {

        /**
         * Takes no arguments; search input arrives later through requestSearchData.
         */
        fun newInstance(): SearchResultFragment {
            return SearchResultFragment()
        }
    }

}
