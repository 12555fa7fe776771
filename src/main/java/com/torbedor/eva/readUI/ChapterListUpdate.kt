/*
 * Wraps the chapter list and pushes it into the window catalog list.
 */
package com.torbedor.eva.readUI

import app.config3.fastUpdateValue

/** 用目录列表同步窗口数据 */
suspend fun BookBrowserViewModel.ChapterListUpdate(chapterList: List<T_Chapter>) {
    windowCatalogList.fastUpdateValue(wrapChapterList(chapterList))
}
