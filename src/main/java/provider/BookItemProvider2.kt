/*
 * What the reader asks of the book store behind "/reader/BookItemProviderImpl": its book records,
 * looked up by record id, book id or file path.
 */
package provider

import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.iReader.read.Book.BookItem

interface BookItemProvider2 {
    /** Returns the new record id, or 0 when nothing was stored. */
    fun insertBook(bookItem: BookItem): Long
    fun queryBook(id: Long): BookItem?
    fun queryBookByBookId(bookId: Int): BookItem?
    fun queryBookByPath(bookPath: String): BookItem?
    fun deleteBookByBookId(bookId: Int)
    fun updateBook(bookItem: BookItem)
    /** A new, unsaved record for the book file. */
    fun createBookItem(bookFile: String): BookItemExt
}
