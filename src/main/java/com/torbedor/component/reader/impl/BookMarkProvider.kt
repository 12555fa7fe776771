/*
 * Implements BookMarkProvider2 by forwarding every bookmark insert, query and delete to the
 * DBAdapter singleton. The singleton is fetched on each call, so this class holds no state and
 * returns exactly what DBAdapter returns.
 */
package com.torbedor.component.reader.impl

import provider.BookMarkProvider2

import model.BookMark

import com.torbedor.component.reader.impl.dao.DBAdapter

import java.util.ArrayList

class BookMarkProvider : BookMarkProvider2 {
    override fun insertBookMark(bookMark: BookMark): Long =
        DBAdapter.getInstance().insertBookMark(bookMark)

    override fun queryBookMarks(bookId: Long): ArrayList<BookMark> =
        DBAdapter.getInstance().queryBookMarks(bookId)

    override fun deleteBookMarks(bookId: Long): Boolean =
        DBAdapter.getInstance().deleteBookMarks(bookId)

    /**
     * Deleting a single bookmark uses only its id; its other fields are ignored.
     */
    override fun deleteBookMark(bookMark: BookMark): Boolean =
        DBAdapter.getInstance().deleteBookMark(bookMark.id)

    override fun hasBookMark(bookId: Long, position: String?): Boolean =
        DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookId, position)

    override fun deleteBookMarks(bookMarks: ArrayList<BookMark>): Boolean =
        DBAdapter.getInstance().deleteBookMarks(bookMarks)
}
