/*
 * Refreshes a shelf book's chapter total from a chapter list and resets its update counter.
 */
package com.torbedor.eva.readUI

import bookservice.BookShelfProvider
import com.torbedor.iReader.JNI.parser.ChapterItem

/** 同步书架章节总数，并清零更新章节数 */
suspend fun BookItemChapterUpdate(bookId: Int, chapterList: List<ChapterItem>) {
    // When insOrNull returns null, the safe call skips the whole update, so nothing is written and
    // no error is raised.
    BookShelfProvider.insOrNull()?.updateBookItem(bookId) { editor ->
        editor.chapCount = chapterList.size
        editor.updateChapCount = 0
    }
}
