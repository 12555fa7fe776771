/*
 * One download task as DownloadTaskBuilder makes it and DownloadManager runs it: what to fetch
 * (type, book, chapter), from where, where to put it, and who hears about it.
 */
package download

import androidx.lifecycle.LifecycleOwner
import com.torbedor.readFunc.download.task.TaskResult

open class HttpRequestParams(
    @JvmField val type: Int,
    @JvmField var bookId: Int,
    @JvmField var chapId: Int
) {
    /** Where the file comes from; looked up from the server when null. */
    @JvmField var downloadUrl: String? = null
    @JvmField var paramsMap: HashMap<String, String>? = null
    /** The book file the fetched chapter is appended to, if any. */
    @JvmField var bookFilePath: String? = null
    @JvmField var isSerialEpub = false
    @JvmField var isCache = false
    @JvmField var priority = false
    @JvmField var allowShowOrder = false
    @JvmField var needMergeExistTask = true
    @JvmField var skipDrmDown = false
    @JvmField var isTokenExpire = false
    @JvmField var progressText: String? = null
    @JvmField var filter: ChapDownloadFilter? = null
    @JvmField var listener: ChapDownListener? = null
    @JvmField var owner: LifecycleOwner? = null

    val url: String? get() = downloadUrl

    fun getKey(): String = "$type:$bookId:$chapId"

    fun isUseHttpPost(): Boolean = false

    fun getHttpParams(): Map<String, String>? = paramsMap

    /** Extra request headers: none beyond the client's own. */
    fun getHttpHeaders(): HashMap<String, String>? = null

    /** Takes over the URL, parameters and listener of another task for the same work. */
    fun mergeNode(node: HttpRequestParams) {
        if (downloadUrl == null) downloadUrl = node.downloadUrl
        node.paramsMap?.let { paramsMap = HashMap(it).apply { paramsMap?.let { own -> putAll(own) } } }
        priority = priority || node.priority
        allowShowOrder = allowShowOrder || node.allowShowOrder
        if (listener == null) {
            listener = node.listener
            owner = node.owner
        }
    }

    /** Ends the task from outside the download with the given result, e.g. a failed purchase. */
    fun postMessage(result: TaskResult, message: String?) {
        DownloadManager.deliver(this, result)
    }

    override fun toString(): String = "${javaClass.simpleName}(type=$type, bookId=$bookId, chapId=$chapId, url=$downloadUrl)"

    companion object {
        const val TYPE_CHAPTER = 1
        const val TYPE_CACHE_CHAPTER = 2
        const val TYPE_PUB_RES = 3
        const val TYPE_DRM = 4
        const val TYPE_PACKAGE = 5
    }
}

/** A download of the chapters startChapID..endChapID of a book. */
class PackDownNode(bookId: Int, @JvmField val startChapID: Int, @JvmField val endChapID: Int) :
    HttpRequestParams(TYPE_PACKAGE, bookId, startChapID) {
    @JvmField var checker: DownloadChecker? = null
    /** True when the range is worked out from the purchased chapters around startChapID. */
    @JvmField var purchased = false
    @JvmField var packListener: PackDownListener? = null
    /** The batch download API of the pages fetched so far, and the chapter the next page starts at. */
    @JvmField var mBatchDownAPI: String? = null
    @JvmField var nextChapId = startChapID
}
