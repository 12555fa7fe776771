/*
 * Shows search suggestions for the keyword last passed to requestSugList, under a 10dp spacer.
 * requestSugList stores the keyword and calls load, which hands it to the base page's loader under
 * "key_search_word"; until a keyword is set, load does nothing. Data comes from the view model's
 * searchSugRepo, and notifyListBindData diffs it against the adapter's current items on the IO
 * dispatcher, then applies the updates and swaps in the new items on Main. Tapping a suggestion or
 * a tag word starts a search in the parent, but only when that parent is a SearchFragment.
 */
package com.torbedor.readnovel.search.impl.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.repository.EmptyListPage
import app.search.model.SearchSugItem
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import search.ui.SearchSugAdapter
import search.viewmodel.SearchSugViewModel
import com.drakeet.multitype.MultiTypeAdapter

class SearchSugFragment : EmptyListPage<List<SearchSugItem>>() {

    companion object {
        fun newInstance() = SearchSugFragment()
    }

    /**
     * Created through viewModels(), so the view model is scoped to this fragment and outlives
     * configuration changes of its view.
     */
    private val viewModel: SearchSugViewModel by viewModels()

    /**
     * A null keyword blocks loading. This code never clears it once set, so later loads from any
     * source reuse the last keyword.
     */
    var currentKeyWord : String? = null

    override fun onAdapterReady(adapter: RecyclerView.Adapter<*>) {
        // The suggestion binder is registered only when the base page supplies a MultiTypeAdapter;
        // any other adapter gets no binder for SearchSugItem.
        super.onAdapterReady(adapter)
        (adapter as? MultiTypeAdapter)?.let { multiAdapter ->
            multiAdapter.register(SearchSugItem::class.java, SearchSugAdapter(
                fragment = this@SearchSugFragment,
                clickListener = object : SearchSugAdapter.OnSearchSugAdapterClickListener{
                    override fun onSearchSugItemClick(item: SearchSugItem?) {
                        searchInParentFragment(item?.word)
                    }
    
                    override fun onSearchItemInTagClick(word: String?) {
                        searchInParentFragment(word)
                    }
                }
            ))
        }
    }

    override fun getDataLoader(): Loadable = viewModel.searchSugRepo

    /**
     * Comes from the same repository that getDataLoader returns, so whatever the loader produces
     * reaches this LiveData.
     */
    override fun getDataResultLiveData(): LiveData<LoadResult?> = viewModel.searchSugRepo.dataResultLiveData

    override fun load(from: Loadable.From, bundle: Bundle?) {
        // 没有关键词时不加载
        if (currentKeyWord != null) {
            Logger.i("SearchSugFragment", "load = $from  不拦截")
            // The caller's bundle is ignored and replaced by one that holds only the keyword.
            super.load(from, Bundle().apply { putString("key_search_word", currentKeyWord) })
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        val contentView = super.createContentView(inflater, container, savedInstanceState)
        // The base content view is wrapped in a vertical layout so the spacer sits above the list.
        val get = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // 添加顶部分割线view
            addView(View(context), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(10)))
            addView(contentView)
        }
        return get
    }

    override fun showStateViewEmpty() {
        // do nothing
    }

    private fun searchInParentFragment(keyWord: String?) {
        // 只有父Fragment是SearchFragment时才发起搜索
        (parentFragment as? SearchFragment)?.requestSearchData(keyWord ?: "", 1)
    }

    fun requestSugList(word: String) {
        this.currentKeyWord = word
        // Every keyword change reloads through the same path as a page creation.
        load(Loadable.From.PAGE_CREATE, null)
    }

    /**
     * 处理列表数据
     */
    override suspend fun notifyListBindData(data: List<SearchSugItem>) {
        // If the adapter is not a MultiTypeAdapter, the data is not bound at all.
        val adapter = adapter as? MultiTypeAdapter ?: return
        // 在后台线程 (IO) 进行计算
        val diffResult = withContext(Dispatchers.IO) {
            // 创建回调
            val callback = SugDiffCallback(adapter.items, data)
            // Compares the adapter's item snapshot taken when the callback was built against the
            // incoming list.
            DiffUtil.calculateDiff(callback)
        }

        // 切回主线程 (Main) 刷新 UI
        withContext(Dispatchers.Main) {
            // 分发更新
            diffResult.dispatchUpdatesTo(adapter)
            // 更新数据源
            adapter.items = data
        }
    }

    /**
     * The old list is untyped and nullable because it is the adapter's raw item list.
     */
    class SugDiffCallback(
        private val oldList: List<*>?,
        private val newList: List<SearchSugItem>
    ) : androidx.recyclerview.widget.DiffUtil.Callback() {

        /**
         * A null old list counts as empty, so the whole new list is dispatched as insertions.
         */
        override fun getOldListSize(): Int = oldList?.size ?: 0

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            // An old entry that is not a SearchSugItem never matches a new suggestion.
            if (oldItem !is SearchSugItem) return false
            // 比较结果未被使用，始终视为不同的条目
            newItem?.resId == oldItem.resId
            return false
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem !is SearchSugItem) return false
            if (newItem?.word != oldItem.word) return false
            // 比较结果未被使用，始终视为内容不同
            newItem?.type == oldItem.type
            return false
        }
    }

}
