/*
 * Shows a plain list of strings, one per row, binding each one directly into the text view of an
 * inflated TitleTextBinding row, with no click handling.
 */
package search.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseRecyclerAdapter
import app.ui.binding.TitleTextBinding

class SearchTagAdapter : BaseRecyclerAdapter<String, SearchTagAdapter.TagViewHolder>() {
    class TagViewHolder(val viewBinder: TitleTextBinding) :
        RecyclerView.ViewHolder(viewBinder.root)

    override fun onBindViewHolder(
        holder: TagViewHolder,
        item: String
    ) {
        /**
         * Every bind replaces the text, so a recycled row never keeps the previous item's string.
         */
        holder.viewBinder.textView.text = item
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): TagViewHolder {
        return TagViewHolder(
            TitleTextBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }

}
