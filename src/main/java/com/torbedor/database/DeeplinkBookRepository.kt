/*
 * Single access point to the deeplink book table. Every call ignores a null or blank bookId.
 */
package com.torbedor.database

import appcontext.AppContextHolder

import dao.BookDao

object DeeplinkBookRepository {
    private val dao: BookDao =
        DeeplinkBookDatabase.getInstance(AppContextHolder.getContext()).dao()

    fun findBook(bookId: String?): DeeplinkBookItem? {
        if (bookId.isNullOrBlank()) return null
        return dao.findBook(bookId)
    }

    fun insert(bookId: String?) {
        if (bookId.isNullOrBlank()) return
        // The lookup first means a book is inserted at most once.
        dao.findBook(bookId) ?: dao.insert(DeeplinkBookItem(bookId = bookId))
    }

    fun updateRewardTime(bookId: String?, rewardTime: Long) {
        if (bookId.isNullOrBlank()) return
        val book = dao.findBook(bookId)
        // A reward time is only written for a row that already exists, and nothing is inserted
        // here.
        book?.let {
            dao.updateRewardTime(bookId, rewardTime)
        }
    }
}
