/*
 * Shows the category list as a three-column grid fed by the CategoryViewModel's data repository,
 * with no load-more footer. Once the adapter exists, a delegate is registered that sends
 * CategoryInfo clicks to the view model. When new data arrives, the difference between the
 * adapter's current items and the new list is computed on the IO dispatcher and then applied on
 * the main dispatcher.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.list

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter as ItemBinderAdapter
import app.bookstore.category.CategoryViewModel
import app.repository.BaseListFragment
import loadmore.ListAdapter as LoadMoreFooter
import app.res.DimenIds
import app.res.StringIds
import app.store.channel.CategoryDelegate
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookCategoryListFragment : BaseListFragment<List<CategoryInfo>>() {

    /**
     * viewModels creates the view model lazily, scoped to this fragment, so the first read of
     * viewModel creates it and later reads reuse the same instance.
     */
    private val viewModelLazy = this.viewModels<CategoryViewModel>()
    private val viewModel: CategoryViewModel
        get() = viewModelLazy.value

    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        super.onAdapterReady(adapter)
        (adapter as? ItemBinderAdapter)?.apply {
            register(CategoryInfo::class.java, CategoryDelegate(viewModel::onCategoryClick))
        }
    }

    override fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        val layoutManager: GridLayoutManager = GridLayoutManager(context, 3)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The position counts across the whole list layout, so it is mapped to the inner
                // adapter and its own position first; when no mapping exists, the item takes one
                // of the three columns.
                val adapterPair = refreshList.listLayout
                    .getRealAdapterAndPosition(position) ?: return 1
                val adapter = adapterPair.first
                val realPos: Int = adapterPair.second
                // items of this view type take the whole row
                return if (adapter.getItemViewType(realPos) == 2147483646) layoutManager.spanCount else 1
            }
        }
        return layoutManager
    }

    override fun createLoadMoreView(context: Context): LoadMoreFooter? {
        return null
    }

    override fun isSupportLoadMore(): Boolean = false

    override fun getDataLoader(): Loadable {
        return viewModel.dataRepo
    }

    override fun getDataResultLiveData(): LiveData<LoadResult?> {
        return viewModel.dataRepo.dataResultLiveData
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A detached fragment has no context, so the title and padding are skipped.
        val context: Context = context ?: return
        setTitle(context.getText(StringIds.categoryListTitle))
        val space: Int = context.resources.getDimensionPixelSize(DimenIds.categoryListPadding)
        // Padding is horizontal only, which insets every grid column from both edges.
        refreshList.listLayout.setPadding(space, 0, space, 0)
    }

    override suspend fun notifyListBindData(data: List<CategoryInfo>) {
        // New data reaches only an ItemBinderAdapter; with any other adapter the list is left
        // unchanged.
        val adapter: ItemBinderAdapter = (adapter as? ItemBinderAdapter) ?: return
        // Computing the diff off the main thread keeps large lists from stalling the UI.
        val calculateResult = withContext(Dispatchers.IO) {
            DiffUtil.calculateDiff(DiffCallback(adapter.items, data))
        }

        withContext(Dispatchers.Main) {
            calculateResult.dispatchUpdatesTo(adapter)
            adapter.items = data
        }
    }

    class DiffCallback(
        private val oldList: List<Any?>?,
        private val newList: List<CategoryInfo>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            // A null old list counts as empty, so every new item is reported as an insertion.
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val newItem = newList.getOrNull(newItemPosition)
            // Old entries that are not CategoryInfo cast to null, so their id reads as null.
            val oldItem = oldList?.getOrNull(oldItemPosition) as? CategoryInfo
            return newItem?.id == oldItem?.id
        }

        override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
        ): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition) as? CategoryInfo
            val newItem = newList.getOrNull(newItemPosition)
            // Contents match by CategoryInfo equality, so an item with the same id but changed
            // fields is rebound.
            return oldItem == newItem
        }
    }
}
