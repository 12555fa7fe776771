/*
 * Adapter in which every item runs the same click callback and nothing is bound per item. Each
 * view holder gets a debounced click listener when it is created. Rebinding therefore never adds
 * listeners, and the item value is ignored.
 */
package app.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.bookshelf.inner.DisabledTracker
import app.config3.withDebounceClick
import itembinding.ItemClickableBinding
import adapter.BaseRecyclerAdapter

/**
 * An [BaseRecyclerAdapter] that can be clicked.
 * @param click function to deal with the click event.
 */
class ClickableItemAdapter(
    private val click: () -> Unit,
) : BaseRecyclerAdapter<DisabledTracker, ClickableItemAdapter.ClickableViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ClickableViewHolder {
        val viewHolder = ClickableViewHolder(
            ItemClickableBinding.inflate(inflater, parent, false)
        )

        // The listener is set once per created holder, not on bind, so a recycled holder keeps a
        // single listener; withDebounceClick filters rapid repeat taps.
        viewHolder.itemView.withDebounceClick { onItemClicked(it) }

        return viewHolder
    }

    private fun onItemClicked(view: View) { click() }

    /**
     * The item is not used, so binding has nothing to do.
     */
    override fun onBindViewHolder(holder: ClickableViewHolder, item: DisabledTracker) { }

    class ClickableViewHolder(binding: ItemClickableBinding) : RecyclerView.ViewHolder(binding.root)
}
