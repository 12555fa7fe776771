/*
 * Pairs a shelf row with its books and turns the pair into a UI entry. Type 0 becomes a single
 * book built from the first list entry, type 1 becomes a folder sorted by foldOrder, and any other
 * type yields null. ShelfDiffCallback lets DiffUtil compare two lists of these pairs: rows match
 * by shelf id and count as unchanged when type, name, cover and book count agree.
 */
package app.shelf

import androidx.recyclerview.widget.DiffUtil
import androidx.room.Embedded
import androidx.room.Relation
import ui.ShelfEntry

data class ShelfWithBookList(
    @Embedded val shelf: ShelfItem,
    @Relation(parentColumn = "id", entityColumn = "shelfId")
    val bookList: List<BookItem>
) {
    class FoldOrderComparator : Comparator<BookItem> {
        override fun compare(first: BookItem, second: BookItem): Int {
            // Orders books by ascending foldOrder. sortedWith is stable, so books with equal
            // foldOrder keep their list order.
            return compareValues(first.foldOrder, second.foldOrder);
        }
    }

    /**
     * 转换成UI实体（有序）
     */
    fun toShelfItem(): ShelfEntry? {
        return when (shelf.type) {
            0 -> {
                // Only the first book is used and any extra books are ignored. An empty list gives
                // null, so the row has no UI entry.
                val bookItem = bookList.getOrNull(0)

                if (bookItem != null) {
                    ShelfItem.BookShelfItem(shelf, bookItem)
                } else {
                    null
                }
            }

            1 -> {
                // Example: books with foldOrder 3, 1, 2 end up in the order 1, 2, 3.
                val bookItems = bookList.sortedWith(FoldOrderComparator())

                ShelfItem.ShelfFolder(shelf, bookItems)
            }

            else -> {
                null
            }
        }
    }

    class ShelfDiffCallback(
        private val oldList: List<ShelfWithBookList>?,
        private val newList: List<ShelfWithBookList>
    ) : DiffUtil.Callback() {
        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun getOldListSize(): Int {
            // A null old list counts as empty, so every new item is reported as inserted.
            return oldList?.size ?: 0
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // 获取旧数据和新数据中对应位置的两个元素
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)

            // An out-of-range position gives null, and two nulls compare equal through the safe
            // calls. Books are compared only by count, so an edited book in a list of the same
            // size is not detected.
            if (oldItem?.shelf?.type != newItem?.shelf?.type) {
                return false
            }

            if (oldItem?.shelf?.name != newItem?.shelf?.name) {
                return false
            }

            if (oldItem?.shelf?.cover != newItem?.shelf?.cover) {
                return false
            }

            if (oldItem?.bookList?.size != newItem?.bookList?.size) {
                return false
            }

            return true
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // 获取旧数据和新数据中对应位置的两个元素
            val oldItem = oldList?.getOrNull(oldItemPosition)
            val newItem = newList.getOrNull(newItemPosition)

            // Identity depends only on the shelf id, so a row whose id stays the same is treated
            // as the same item even if its type changes.
            if (oldItem?.shelf?.id != newItem?.shelf?.id) {
                return false
            }

            return true
        }
    }
}
