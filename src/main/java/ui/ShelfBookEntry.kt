package ui

import model.BookItem

/**
 * 书架上的单本书
 */
interface ShelfBookEntry : ShelfEntry {
    val bookItem: BookItem

    /**
     * 缺少封面时请求书籍详情补全
     */
    fun requestCover(force: Boolean)
}
