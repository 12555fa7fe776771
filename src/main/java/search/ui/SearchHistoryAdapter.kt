/*
 * Renders search label sections, each with a title, a flow layout of labels and a clear button,
 * and passes taps to the two callbacks given at construction. On every bind, the section's title
 * text decides whether it is the history section. That one flag then sets the clear button's
 * visibility, supportExpend and the source values sent on label taps.
 */
package search.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseRecyclerAdapter
import app.config3.ViewUtils
import callback.TriFunction
import app.res.R
import app.search.model.SearchLabelInfo
import app.ui.binding.SearchHistoryBinding
import app.config3.withDebounceClick
import com.torbedor.readnovel.search.impl.view.CustomFlowLayout

class SearchHistoryAdapter(
    private val clearClick: () -> Unit,
    private val labelClick: TriFunction<String, String, Int, Unit>
) : BaseRecyclerAdapter<SearchLabelInfo, SearchHistoryAdapter.HistoryViewHolder>() {
    class HistoryViewHolder(val viewBinder: SearchHistoryBinding) :
        RecyclerView.ViewHolder(viewBinder.root)

    override fun onBindViewHolder(
        holder: HistoryViewHolder,
        item: SearchLabelInfo
    ) {
        // Only the history section gets the clear button and expandable labels
        val isHistoryTitle = item.title == holder.itemView.context.getString(R.string.search_history)
        if (isHistoryTitle) {
            ViewUtils.showView(holder.viewBinder.clearTv)
        } else {
            ViewUtils.goneView(holder.viewBinder.clearTv)
        }
        /**
         * A null or empty label list hides the title, so an empty section shows no heading.
         */
        if (!item.searchLabelList.isNullOrEmpty()) {
            ViewUtils.showView(holder.viewBinder.nameText)
            holder.viewBinder.nameText.text = item.title
        } else {
            ViewUtils.goneView(holder.viewBinder.nameText)
        }
        /**
         * A null label list becomes an empty list, so the flow layout always receives a value.
         */
        holder.viewBinder.tagLayout.setItems(item.searchLabelList ?: emptyList())
        holder.viewBinder.tagLayout.setSupportExpend(isHistoryTitle)
        holder.viewBinder.tagLayout.setOnLabelClickListener(object : CustomFlowLayout.OnLabelClickListener {
            override fun onClick(content: String) {
                // In a history section, tapping "book" calls labelClick("book", "searchhistory",
                // 2). In any other section, the same tap gives ("book", "searchtags", 3).
                labelClick.invoke(content, if(isHistoryTitle) "searchhistory" else "searchtags", if(isHistoryTitle) 2 else 3)
            }
        })
        holder.viewBinder.clearTv.withDebounceClick {
            clearClick.invoke()
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): HistoryViewHolder {
        return HistoryViewHolder(
            SearchHistoryBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }

}
