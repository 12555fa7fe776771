/*
 * Where the reader keeps its files, all under the app's working folder: serial EPUB books (one
 * folder per book id with the book file, chapters, DRM tokens and resource packages), EBK3
 * chapters, chapter lists, covers and caches.
 */
package drm

import appcontext.AppContextHolder
import core.FileStorage
import java.io.File

object DrmPathHelper {
    private fun dir(name: String): String = FileStorage.getWorkDir() + name + File.separator

    private fun nameOf(bookFile: String?): String =
        File(bookFile ?: "").name.substringBeforeLast('.')

    @JvmStatic
    fun getSerializedEpubRootDir(): String = dir("books")

    @JvmStatic
    fun getSerializedEpubBookDir(bookId: Int): String = getSerializedEpubRootDir() + bookId + File.separator

    @JvmStatic
    fun getSerializedEpubBookPathName(bookId: Int): String = getSerializedEpubBookDir(bookId) + bookId + ".zyepub"

    @JvmStatic
    fun getSerializedEpubChapPathName(bookId: Int, chapId: Int): String =
        getSerializedEpubBookDir(bookId) + "chap_" + chapId

    @JvmStatic
    fun getSerializedEpubDrmExpandPath(bookId: Int, chapId: Int): String =
        getSerializedEpubBookDir(bookId) + "drm_" + chapId

    /** The book's public resource package of the given version. */
    @JvmStatic
    fun getSerializedEpubResPathName(bookId: Int, version: Int): String =
        getSerializedEpubBookDir(bookId) + "res_" + version

    @JvmStatic
    fun getChapDir(): String = dir("chap")

    @JvmStatic
    fun getChapPathName(bookId: Int, chapIndex: Int): String =
        getChapDir() + bookId + File.separator + chapIndex

    @JvmStatic
    fun getChapListPathName_New(bookId: Int): String = dir("chaplist") + bookId + ".xml"

    @JvmStatic
    fun getCoverDir(): String = dir("cover")

    @JvmStatic
    fun getCoverPathName(bookFile: String?): String = getCoverDir() + nameOf(bookFile) + ".jpg"

    @JvmStatic
    fun getDRMTokenDownloadPath(bookId: Int): String = dir("drm") + bookId

    @JvmStatic
    fun getCacheDir(): String = dir("cache")

    @JvmStatic
    fun getBookCachePathNamePostfix(bookFile: String?): String = dir("bookcache") + nameOf(bookFile) + ".cache"

    /** True for a book file in the app's internal storage, which needs no SD card. */
    @JvmStatic
    fun isInternalBook(bookFile: String?): Boolean =
        bookFile != null && bookFile.startsWith(AppContextHolder.getContext().filesDir.absolutePath)
}
