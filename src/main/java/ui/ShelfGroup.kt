package ui

import model.BookItem

/**
 * 书架上的文件夹
 */
interface ShelfGroup : ShelfEntry {
    val bookItems: List<BookItem>
}
