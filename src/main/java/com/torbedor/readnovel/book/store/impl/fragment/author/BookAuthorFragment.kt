/*
 * Shows the book list of one author, with the author id and page title read from the fragment
 * arguments. The base list class calls load, which asks the view model for the list; results come
 * back through the view model's LiveData, and notifyListBindData diffs them into the adapter. Item
 * exposure is reported only for views that overlap the list's on-screen rect. A flag set in
 * onPause makes the next resume re-run the exposure check before the page-enter event is tracked.
 */
package com.torbedor.readnovel.book.store.impl.fragment.author

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.repository.BaseListFragment
import app.store.channel.AuthorBookDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.torbedor.base.ExposeHelper
import com.torbedor.base.ExposedSource
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.AuthorBookInfo
import log.Logger
import org.json.JSONObject
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import com.drakeet.multitype.MultiTypeAdapter

class BookAuthorFragment : BaseListFragment<List<AuthorBookInfo>>(), PageTrackable {
    private val viewModelLazy = viewModels<BookAuthorViewModel>()
    /**
     * Lazy, so the view model's LiveData is only fetched when the base class first asks for it.
     */
    private val dataResultLazy = lazy { viewModel.authorBookResultLiveData }

    // Only a String argument is taken; anything else falls back to ""
    private val authorId: String
        get() = arguments?.takeIf { it.containsKey(KEY_AUTHOR_ID) }?.get(KEY_AUTHOR_ID) as? String ?: ""

    // 页面标题 用来展示
    private val title: String
        get() = arguments?.takeIf { it.containsKey(KEY_PARAM_TITLE) }?.get(KEY_PARAM_TITLE) as? String ?: ""
    private val viewModel: BookAuthorViewModel
        get() = viewModelLazy.value

    private var dataLoader: Loadable? = null

    /**
     * Set in onPause and cleared in trackPageEnter, so the exposure re-check runs only after a
     * pause, not on the first resume.
     */
    private var pendingExpose: Boolean = false


    companion object {
        const val KEY_AUTHOR_ID = "author_id"
        const val KEY_PARAM_TITLE = "param_title"
    }

    /**
     * Re-checks exposure with a fresh page-resume source when one is pending, then always sends
     * the page-enter event with an empty JSON payload.
     */
    private fun trackPageEnter(fragment: BookAuthorFragment) {
        if (fragment.pendingExpose) {
            fragment.pendingExpose = false
            ExposeHelper.getExposeHelper(fragment.refreshList.listLayout)
                ?.checkExpose(ExposedSource.generateRandomPageResume())
        }
        fragment.mViewTrack.doTrackEvent("enter_authorbooklist_page", JSONObject())
    }

    fun onViewExposed(view: View, exposedSource: ExposedSource) {
        // This is the list's rect; an item counts as exposed only if its rect intersects it.
        val rootViewRect = ExposeHelper.getExpose(refreshList.listLayout).locationRect
        val exposeRecord = ExposeHelper.getExpose(view)
        // Refreshes the item's stored rect before it is read, so a moved or re-laid-out view is
        // not judged by its old position.
        exposeRecord.updateExposeRectIfDirty()
        val itemRect = exposeRecord.locationRect
        // A view that has not been measured yet has a zero-sized rect, so it is skipped rather
        // than counted.
        if (itemRect.width() == 0 || itemRect.height() == 0) {
            Logger.d("BookAuthor_Fragment", "View 未测量完成，不产生曝光")
            return
        }
        // 判断是否有交叉
        if (Rect.intersects(rootViewRect, itemRect)) {
            viewModel.onViewExposed(view, exposedSource)
        }
    }

    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        // If the adapter is not a MultiTypeAdapter, no delegate is registered and the rows cannot
        // be bound.
        val multiTypeAdapter = adapter as? MultiTypeAdapter ?: return
        multiTypeAdapter.register(
            AuthorBookInfo::class.java,
            AuthorBookDelegate(viewModel::onBookClick, ::onViewExposed)
        )
    }

    override fun getDataLoader(): Loadable? = dataLoader

    override fun getDataResultLiveData(): LiveData<LoadResult> = dataResultLazy.value

    override val pageName: String get() = "作者列表页"

    override val pageType: String get() = "authorbooklist"

    override fun load(from: Loadable.From, params: Bundle?) {
        viewModel.getAuthorBookList(authorId, from)
    }

    override fun onPause() {
        super.onPause()
        pendingExpose = true
    }

    override fun onResume() {
        super.onResume()
        // Posted to the view, so the exposure check runs after pending layout has been done.
        view?.post { trackPageEnter(this) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(title)
        ExposeHelper(refreshList.listLayout)
    }

    override suspend fun notifyListBindData(data: List<AuthorBookInfo>) {
        val adapter = adapter as? MultiTypeAdapter ?: return
        // The diff runs on the IO dispatcher, comparing the adapter's current items with the new
        // data without blocking the main thread.
        val result = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(
                DiffCallback(
                    adapter.items,
                    data
                )
            )
        }
        // The updates are applied and the items replaced on the main thread, because adapter
        // changes must happen there.
        withContext(Dispatchers.Main) {
            result.dispatchUpdatesTo(adapter)
            adapter.items = data
        }
    }

    /**
     * The old list is untyped because it comes from the adapter. A null old list counts as empty,
     * and old items that are not AuthorBookInfo are read as null.
     */
    class DiffCallback(
        private val oldList: List<*>?,
        private val newList: List<AuthorBookInfo>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemA = oldList?.getOrNull(oldItemPosition) as? AuthorBookInfo
            val itemB = newList.getOrNull(newItemPosition)
            // Items match by id alone. For example, an old item with id 5 matches a new item with
            // id 5 even if its other fields changed.
            return itemB?.id == (itemA?.id)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val itemA = oldList?.getOrNull(oldItemPosition) as? AuthorBookInfo
            val itemB = newList.getOrNull(newItemPosition)
            // Content equality depends on AuthorBookInfo's equals; if it returns false, the row is
            // rebound.
            return itemA == itemB
        }
    }

}
