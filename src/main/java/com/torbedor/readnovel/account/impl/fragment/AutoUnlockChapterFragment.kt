/*
 * Lists books together with their automatic-purchase state, on top of the EmptyListPage base,
 * which receives its load results through the view model's result LiveData. Each book row is bound
 * by AutoOrderAdapter, whose two callbacks send state checks and click tracking back to
 * AutoOrderViewModel. Each new list is diffed against the adapter's current items, matched by book
 * id and compared only by autoOrder, so only changed rows are refreshed. An enter-page event is
 * tracked on every resume.
 */
package com.torbedor.readnovel.account.impl.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.base.PageEvents
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import model.BookItem as IBookItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import app.repository.EmptyListPage
import app.res.StringIds
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import app.mine.ui.AutoOrderAdapter
import app.account.bind.AutoOrderViewModel

class AutoUnlockChapterFragment :
    EmptyListPage<List<IBookItem>>(),
    PageTrackable {

    companion object {
        fun newInstance(): AutoUnlockChapterFragment {
            return AutoUnlockChapterFragment()
        }
    }

    val viewModel by viewModels<AutoOrderViewModel>()

    /**
     * Lazy, so the view model is not touched until the base page first asks for the LiveData.
     */
    private val resultLiveData by lazy { viewModel.dataResultLiveData }

    private var dataLoader2: Loadable? = null

    override val pageName: String
        get() = "自动购买"

    override val pageType: String
        get() = "autounlock"

    override fun isInitialLoadNeeded(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this page from another screen logs a new enter
        // event, with an empty property object.
        doTrackEvent(
            PageEvents.getEnterPageEvent(pageType),
            JSONObject(),
        )
    }

    override fun getDataLoader(): Loadable? {
        return dataLoader2
    }

    override fun getDataResultLiveData(): LiveData<LoadResult?> {
        return resultLiveData
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle(getString(StringIds.autoUnlockTitle))
    }

    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        // The safe cast means that if the base gives any other adapter type, nothing is registered
        // and book items have no binder.
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.register(
            IBookItem::class.java,
            AutoOrderAdapter(
                viewModel::checkAutoOrderState,
                viewModel::clickEventTrack,
            ),
        )
    }

    override suspend fun notifyListBindData(data: List<IBookItem>) {
        // If the adapter is not a MultiTypeAdapter, the new data is dropped without any update.
        val multiTypeAdapter = adapter as? MultiTypeAdapter ?: return
        // The diff is computed off the main thread and applied on it.
        val diffResult = withContext(Dispatchers.IO) {
            // The adapter's current items are the old side of the diff.
            val diffCallback = ChapterDiffCallback(multiTypeAdapter.items, data)
            DiffUtil.calculateDiff(diffCallback)
        }
        withContext(Dispatchers.Main) {
            diffResult.dispatchUpdatesTo(multiTypeAdapter)
            // Assigned in the same main-thread block as the dispatch, so the adapter's items equal
            // data once this returns.
            multiTypeAdapter.items = data
        }
    }

    /**
     * A null old list counts as empty, so every new item is reported as an insert.
     */
    class ChapterDiffCallback(
        private val oldList: List<Any>?,
        private val newList: List<IBookItem>,
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // An old entry that is not an IBookItem never matches, so it is removed and the new
            // entry inserted. For example, old [id 1, autoOrder true] and new [id 1, autoOrder
            // false] give the same item with changed contents, so position 0 is rebound.
            val oldItem = oldList?.getOrNull(oldItemPosition) ?: return false
            val newItem = newList.getOrNull(newItemPosition)
            return if (oldItem is IBookItem) {
                newItem?.id == oldItem.id
            } else {
                false
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) ?: return false
            val newItem = newList.getOrNull(newItemPosition)
            return if (oldItem is IBookItem) {
                newItem?.autoOrder == oldItem.autoOrder
            } else {
                false
            }
        }
    }
}
