/*
 * Feeds DiffUtil a comparison between a possibly null old list, which counts as empty, and a new
 * list.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil

class ListDiffCallback(
    private val oldList: List<*>?,
    private val newList: List<*>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldList?.size ?: 0
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    // Items are matched by identity, not by equals().
    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        val old = oldList?.getOrNull(oldPosition)
        val new = newList.getOrNull(newPosition)
        return new === old
    }

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
        // Matched items always count as unchanged, so DiffUtil reports only inserts, removals and
        // moves.
        return true
    }
}
