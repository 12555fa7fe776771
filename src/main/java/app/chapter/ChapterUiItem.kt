/*
 * Bundles a chapter's reading, download and unlock flags with its parsed item; toString labels it
 * UIChapItem.
 */
package app.chapter

import com.torbedor.iReader.JNI.parser.ChapterItem

data class ChapterUiItem(
    val isReading: Boolean,
    val isDownloaded: Boolean,
    val isUnlocked: Boolean,
    val chapterItem: ChapterItem,
) {
    override fun toString(): String =
        "UIChapItem(isReading=$isReading, isDownloaded=$isDownloaded, isUnlocked=$isUnlocked, chapterItem=$chapterItem)"
}
