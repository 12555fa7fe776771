/*
 * Feeds DiffUtil a comparison between two lists of any items, matched and compared by equals.
 */
package app.diff

import androidx.recyclerview.widget.DiffUtil

class AnyDiffCallback(
    private val oldList: List<Any?>?,
    private val newList: List<Any?>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList?.size ?: 0

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean =
        oldList?.getOrNull(oldPosition) == newList.getOrNull(newPosition)

    override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean =
        oldList?.getOrNull(oldPosition) == newList.getOrNull(newPosition)
}
