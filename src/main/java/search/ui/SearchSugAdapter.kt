/*
 * Lists search suggestions and highlights the part of each that matches the keyword currently held
 * by the owning SearchSugFragment. A tapped suggestion's word is reported through clickListener.
 */
package search.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseRecyclerAdapter
import appcontext.AppContextHolder
import app.res.R
import app.search.model.SearchSugItem
import app.ui.binding.SugItemBinding
import app.config3.withDebounceClick
import com.torbedor.readnovel.search.impl.fragment.SearchSugFragment
import text.search.SearchHighlighter

class SearchSugAdapter(
    private val fragment: SearchSugFragment,
    private val clickListener: OnSearchSugAdapterClickListener
) : BaseRecyclerAdapter<SearchSugItem, SearchSugAdapter.SugViewHolder>() {
    interface OnSearchSugAdapterClickListener {
        fun onSearchSugItemClick(item: SearchSugItem?)
        fun onSearchItemInTagClick(word: String?)
    }

    class SugViewHolder(val viewBinder: SugItemBinding) :
        RecyclerView.ViewHolder(viewBinder.root)

    override fun onBindViewHolder(
        holder: SugViewHolder,
        item: SearchSugItem
    ) {
        holder.viewBinder.searchSugTv.withDebounceClick {
            clickListener.onSearchSugItemClick(item)
        }
        /**
         * The keyword is read from the fragment at bind time, so rows bound before the keyword
         * changes keep the old highlighting until they are bound again.
         */
        val keyWord = this.fragment.currentKeyWord ?: ""
        SearchHighlighter.searchContainsWord(
            item.word,
            keyWord,
            AppContextHolder.getContext().getColor(R.color.search_keyword_highlight)
        )?.let {
            // If no highlighted text comes back, the row keeps its earlier text.
            holder.viewBinder.searchSugTv.text = it
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SugViewHolder {
        return SugViewHolder(
            SugItemBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }

}
