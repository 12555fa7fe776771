/*
 * Rebuilds the window catalog from a chapter list. For each chapter it records whether the chapter
 * is selected, whether it needs a download and whether it can be read. It then publishes the list
 * sorted by chapter id. The entries are built on the main thread, and the sorted result is written
 * to the view model's window catalog.
 */
package com.torbedor.eva.readUI

import app.chapter.ChapAsset
import app.chapter.ChapterUiItem
import app.config3.fastUpdateValue
import com.torbedor.iReader.JNI.parser.ChapterItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadChapterListCoroutine(
    private val model: BookBrowserViewModel,
    private val chapterList: List<ChapterUiItem>,
    private val ascending: Boolean,
    private val asset: ChapAsset,
) {
    suspend fun run() {
        // Falls back to the first chapter when the core has no current chapter
        val curChapterId = (model.getCore()?.catalogItemCur as? ChapterItem
            ?: chapterList.firstOrNull()?.chapterItem)?.id

        val newList = mutableListOf<ChapterUiItem>()

        withContext(Dispatchers.Main) {
            chapterList.forEach { chapter ->

                val isSelected = curChapterId == chapter.chapterItem.id

                // If there is no browser book, the chapter counts as needing no download, so noAds
                // becomes true.
                val needDownload = (model.getBrowserBook()
                    ?.needDownloadChap(chapter.chapterItem.id)
                    ?: false)

                newList.add(
                    chapter.copy(
                        isReading = isSelected,
                        isDownloaded = !needDownload,
                        isUnlocked = asset.chapterCanRead(chapterNum = chapter.chapterItem.id)
                    )
                )
            }
        }

        // For example, ids 3, 1, 2 are published as 1, 2, 3 when ascending and as 3, 2, 1
        // otherwise.
        model.windowCatalogData.fastUpdateValue(newList.let {
            when (ascending) {
                true -> {
                    it.sortedBy { it.chapterItem.id }
                }

                else -> {
                    it.sortedByDescending { it.chapterItem.id }
                }
            }
        })
    }
}
