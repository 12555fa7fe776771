/*
 * Enumerates the three kinds of shelf book, each holding a label string.
 */
package com.torbedor.readnovel.book.shelf.api.data

/**
 * 书籍类型
 */
enum class IShelfBookType(val bookType:String) {
    NORMAL_BOOK("普通书架书籍"),
    INNER_BOOK("预置书"),
    RECOMMEND_BOOK("推荐书籍")
}
