/*
 * Mirrors the shelf item's auto-order switch into the view model's browser book item as an integer
 * flag.
 */
package com.torbedor.eva.readUI.braneto

import model.BookItem as ShelfBookItem
import com.torbedor.eva.readUI.BookBrowserViewModel

/**
 * 自动订阅状态同步：从 [ShelfBookItem] 读取自动订阅开关，写入 viewModel.browserBook.bookItem。
 */
internal class AutoOrderSyncHandler(private val model: BookBrowserViewModel) : (ShelfBookItem?) -> Unit {
    override fun invoke(bookItem: ShelfBookItem?) {
        val itemForAutoOrder = model.getBrowserBook()?.bookItem
        // A null shelf item or a non-true autoOrder writes 0; without a browser book item nothing
        // is written.
        itemForAutoOrder?.let { it.mAutoOrder = if (bookItem?.autoOrder == true) 1 else 0 }
    }
}
