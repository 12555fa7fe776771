/*
 * What the reader asks of the bookmark store behind "/reader/BookMarkProviderImpl".
 */
package provider

import model.BookMark
import java.util.ArrayList

interface BookMarkProvider2 {
    fun insertBookMark(bookMark: BookMark): Long
    fun queryBookMarks(bookId: Long): ArrayList<BookMark>
    fun deleteBookMarks(bookId: Long): Boolean
    fun deleteBookMark(bookMark: BookMark): Boolean
    fun hasBookMark(bookId: Long, position: String?): Boolean
    fun deleteBookMarks(bookMarks: ArrayList<BookMark>): Boolean
}
