/*
 * Suspending task that loads the shelf record for the fragment's book and sets hasRead and
 * hasViewed to true when either is unset, each in a separate update.
 */
package com.torbedor.eva.readUI.braneto

import bookservice.BookShelfProvider

/**
 * 阅读状态同步协程：从 [BookShelfProvider] 查询书架记录，未标记时写入 hasRead/hasViewed。
 */
internal class ReadStatusSyncCoroutine(private val fragment: BraneToFragment) {
    suspend fun run() {
        // Without a provider instance or a shelf record, the run ends without writing anything.
        val localBook = BookShelfProvider.insOrNull()?.queryBookItem(fragment.mBookId) ?: return
        fragment.bookItemExt
        if (!localBook.hasRead) {
            BookShelfProvider.insOrNull()?.updateBookItem(fragment.mBookId, false, true) { editor ->
                editor.hasRead = true
            }
        }
        if (!localBook.hasViewed) {
            BookShelfProvider.insOrNull()?.updateBookItem(fragment.mBookId, false, true) { editor ->
                editor.hasViewed = true
            }
        }
    }
}
