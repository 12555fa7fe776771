/*
 * Callback for a loaded book detail: copies its free and VIP flags to the fragment's in-memory
 * item, then launches a coroutine that writes the cover, name and both flags to the shelf record
 * for the fragment's book id.
 */
package com.torbedor.eva.readUI.braneto

import bookservice.BookShelfProvider
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 书籍详情加载回调处理器：同步免费/VIP 状态到 [BraneToFragment.bookItemExt]，
 * 并将封面、书名及免费/VIP 状态写入 [BookShelfProvider]。
 */
internal class BookDetailLoadedHandler(private val fragment: BraneToFragment) : (BookDetailModel?) -> Unit {
    override fun invoke(detail: BookDetailModel?) {
        // A null detail or a null book ends the call with nothing changed.
        val info = detail?.book ?: return
        val isVip = info.isVip()
        val isFree = info.isFree()
        fragment.bookItemExt?.let { ext ->
            ext.isVip = isVip == 1
            ext.isFree = isFree == 1
        }
        GlobalScope.launch {
            BookShelfProvider.insOrNull()?.updateBookItem(fragment.mBookId, false, true) { editor ->
                info.cover?.let { v -> editor.coverUrl = v }
                info.name?.let { v -> editor.name = v }
                // Only a value of 1 maps to true; any other integer is stored as false.
                editor.free = isFree == 1
                editor.vip = isVip == 1
            }
        }
    }
}
