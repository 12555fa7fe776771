/*
 * Builds a download task for DownloadManager.start: first one create* call says what to fetch,
 * then the set* calls tune it, and create() returns the task. isSerialEpub says whether the book
 * is a serial EPUB (chapters kept in the book's own folder) or a chapter-file book.
 */
package download

import androidx.lifecycle.LifecycleOwner
import drm.DrmPathHelper

class DownloadTaskBuilder(private val isSerialEpub: Boolean) {
    private var task: HttpRequestParams? = null

    private fun node(n: HttpRequestParams): DownloadTaskBuilder {
        n.isSerialEpub = isSerialEpub
        task = n
        return this
    }

    /** A chapter whose address is looked up from the server. */
    fun createChapter(bookId: Int, chapId: Int, isCache: Boolean) =
        node(HttpRequestParams(HttpRequestParams.TYPE_CHAPTER, bookId, chapId).apply { this.isCache = isCache })

    /** A chapter from chapUrl (looked up when empty), appended to bookFilePath when given. */
    fun createChapter(bookId: Int, chapId: Int, bookFilePath: String?, chapUrl: String?, params: Map<String, *>?) =
        node(HttpRequestParams(HttpRequestParams.TYPE_CHAPTER, bookId, chapId).apply {
            this.bookFilePath = bookFilePath?.takeIf { it.isNotEmpty() }
            downloadUrl = chapUrl?.takeIf { it.isNotEmpty() }
            params?.let { p -> paramsMap = HashMap(p.mapValues { it.value.toString() }) }
        })

    /** The chapters from chapId on that filter still wants, fetched ahead of reading. */
    fun createCacheChapter(bookId: Int, chapId: Int, filter: ChapDownloadFilter?) =
        node(HttpRequestParams(HttpRequestParams.TYPE_CACHE_CHAPTER, bookId, chapId).apply {
            isCache = true
            this.filter = filter
        })

    /** The book's public resource package. */
    fun createPubRes(bookId: Int) = node(HttpRequestParams(HttpRequestParams.TYPE_PUB_RES, bookId, 0))

    /** The DRM token of a chapter; a new one is fetched when the stored one expired. */
    fun createDrm(bookId: Int, chapId: Int, bookPath: String?, isTokenExpire: Boolean) =
        node(HttpRequestParams(HttpRequestParams.TYPE_DRM, bookId, chapId).apply {
            bookFilePath = bookPath
            this.isTokenExpire = isTokenExpire
        })

    /** Chapters startChapId..endChapId; batchDownUrl, when given, serves them in one file. */
    fun createPackage(bookId: Int, startChapId: Int, endChapId: Int, bookPath: String?, batchDownUrl: String?, checker: DownloadChecker?) =
        node(PackDownNode(bookId, startChapId, endChapId).apply {
            bookFilePath = bookPath
            downloadUrl = batchDownUrl
            this.checker = checker
        })

    /** The purchased chapters from currentChapIndex on. */
    fun createPurchasedPackage(bookId: Int, currentChapIndex: Int, bookPath: String?, checker: DownloadChecker?) =
        node(PackDownNode(bookId, currentChapIndex, Int.MAX_VALUE).apply {
            bookFilePath = bookPath
            purchased = true
            this.checker = checker
        })

    fun setPriority(priority: Boolean) = apply { task?.priority = priority }

    fun setAllowShowOrder(allow: Boolean) = apply { task?.allowShowOrder = allow }

    fun setNeedMergeExistTask(merge: Boolean) = apply { task?.needMergeExistTask = merge }

    fun skipDrmDown(skip: Boolean) = apply { task?.skipDrmDown = skip }

    /** Shows text in a progress dialog while the task runs; null shows none. */
    fun enableTaskProgressDialog(text: String?) = apply { task?.progressText = text }

    /** The listener hears this task only; with an owner it is dropped when the owner is destroyed. */
    @JvmOverloads
    fun setListener(owner: LifecycleOwner?, listener: ChapDownListener?, sticky: Boolean = false) = apply {
        task?.owner = owner
        task?.listener = listener
    }

    fun create(): HttpRequestParams = checkNotNull(task) { "no create* call before create()" }

    companion object {
        /** The file a chapter task writes. */
        @JvmStatic
        fun chapterPath(task: HttpRequestParams, chapId: Int): String =
            if (task.isSerialEpub) DrmPathHelper.getSerializedEpubChapPathName(task.bookId, chapId)
            else DrmPathHelper.getChapPathName(task.bookId, chapId)
    }
}
