/*
 * Groups a book with its list of chapters as one value.
 */
package app.book.chapter

import com.torbedor.reader.bookstore.entities.Book
import com.torbedor.reader.bookstore.entities.Chapter

data class BookChapter(
    val book: Book,
    val chapter: List<Chapter>,
)
