/*
 * Holds one shelf row's data and wraps it as a UI entry, either a single book or a folder of
 * books. Both wrappers take their id, name and cover from the wrapped ShelfItem. For a book,
 * requestCover fetches the book detail on the IO dispatcher and writes the returned name and cover
 * back through the repositories.
 */
package app.shelf

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.torbedor.readnovel.book.shelf.impl.repo.BookRepo
import com.torbedor.readnovel.book.shelf.impl.repo.ShelfRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ui.ShelfBookEntry
import ui.ShelfGroup

@Entity(tableName = "shelf_table")
data class ShelfItem(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val order: Int = 1000000,
    val type: Int = 0,
    val name: String = "",
    val cover: String? = null
) {
    companion object;

    /**
     * 书籍
     */
    class BookShelfItem(
        val shelf: ShelfItem,
        override val bookItem: BookItem
    ) : ShelfBookEntry {
        /**
         * Set before the fetch starts and cleared when the job completes, even if it fails. Calls
         * made in between return at once.
         */
        private var loading: Boolean = false

        override fun getCover(): String? {
            return shelf.cover
        }

        override fun getId(): Int {
            return shelf.id
        }

        override fun getName(): String {
            return shelf.name
        }

        override fun requestCover(force: Boolean) {
            if (loading) {
                return
            }

            // Without force, the fetch is skipped if the shelf row already has a cover or the book
            // has a non-empty cover file path. Force bypasses both checks but not the loading
            // guard.
            if (!force) {
                if (getCover() != null) {
                    return
                }

                if (bookItem.coverFilePath.isNotEmpty()) {
                    return
                }
            }

            loading = true

            GlobalScope.launch(Dispatchers.IO) {
                val bookModel = BookRepo.requestBookDetail(bookItem.id)
                val book = bookModel?.book

                if (book != null) {
                    // The name falls back to the current shelf name when the detail has none. The
                    // cover is replaced even when it is null, and the book's cover path then
                    // becomes an empty string.
                    ShelfRepo.updateShelfItem(shelf.copy(name = book.name ?: shelf.name, cover = book.cover))
                    ShelfRepo.updateBookItem(bookItem.copy(coverFilePath = book.cover ?: ""))
                }
            }.invokeOnCompletion {
                loading = false
            }
        }
    }

    /**
     * 文件夹
     */
    class ShelfFolder(
        val shelf: ShelfItem,
        override val bookItems: List<BookItem>,
    ) : ShelfGroup {
        override fun getCover(): String? {
            return shelf.cover
        }

        override fun getId(): Int {
            return shelf.id
        }

        override fun getName(): String {
            return shelf.name
        }
    }
}
