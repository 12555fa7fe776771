/*
 * When the deeplink repository holds a record for the fragment's book id, asks the view model to
 * add that book to the shelf.
 */
package com.torbedor.eva.readUI.braneto

import com.torbedor.database.DeeplinkBookRepository

/**
 * 进入书籍时若本地数据库已有该书记录，触发加书架请求。
 */
internal class ShelfAddCheckCoroutine(private val fragment: BraneToFragment) {
    fun run() {
        val localBook = DeeplinkBookRepository.findBook(fragment.mBookId.toString())
        if (localBook != null) {
            fragment.viewModel?.addBook2Shelf(false, false, fragment.mRootView)
        }
    }
}
