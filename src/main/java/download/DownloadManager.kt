/*
 * Runs download tasks on the IO dispatcher and reports them on the main thread to the task's own
 * listener and to the listeners registered for all chapter or package downloads. A chapter is
 * fetched from its URL, or from the address /resource/open/book/book_and_chapter_urls gives for
 * it (server chapter ids count from 1, the reader's chapter indexes from 0); a chapter that must
 * be bought first fails with FEE_ERR. A task with the key of a running one is merged into it
 * unless it asks not to be. A chapter task's book file, when missing, is first fetched from its
 * "downPreResUrl" parameter.
 */
package download

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.torbedor.app.net.api.download
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.component.reader.impl.api.IProgressDialogProvider
import com.torbedor.iReader.JNI.core
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readFunc.download.task.TaskResult
import com.torbedor.router.api.Router
import config.ApiUrls
import core.UiThread
import drm.DrmPathHelper
import files.FileUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import log.Logger
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object DownloadManager {
    private const val TAG = "DownloadManager"
    /** How many chapters a cache task fetches ahead. */
    private const val CACHE_CHAPTERS = 3

    private class FeeException(val reason: String) : Exception(reason)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val running = ConcurrentHashMap<String, Pair<HttpRequestParams, Job>>()
    private val merged = ConcurrentHashMap<String, MutableList<HttpRequestParams>>()
    private val chapListeners = CopyOnWriteArrayList<ChapDownListener>()
    private val packListeners = CopyOnWriteArrayList<PackDownListener>()
    private var packPermits = Semaphore(1)

    @JvmStatic
    fun setPackDownParallelNum(num: Int) {
        packPermits = Semaphore(maxOf(1, num))
    }

    @JvmStatic
    fun addChapDownListener(owner: LifecycleOwner, listener: ChapDownListener, sticky: Boolean) {
        register(owner, chapListeners, listener)
    }

    @JvmStatic
    fun addPackDownListener(owner: LifecycleOwner, listener: PackDownListener, sticky: Boolean) {
        register(owner, packListeners, listener)
    }

    private fun <L> register(owner: LifecycleOwner, list: MutableList<L>, listener: L) {
        if (list.contains(listener)) return
        list.add(listener)
        UiThread.runOnUiThread {
            owner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) list.remove(listener)
                }
            })
        }
    }

    @JvmStatic
    fun cancelDownload(key: String) {
        running.remove(key)?.second?.cancel()
    }

    /** Whether a package download of the book is running. */
    @JvmStatic
    fun containsPackDownload(bookId: Int): Boolean =
        running.values.any { (task, _) -> task is PackDownNode && task.bookId == bookId }

    @JvmStatic
    fun start(task: HttpRequestParams) {
        val key = task.getKey()
        if (task.needMergeExistTask && running.containsKey(key)) {
            merged.getOrPut(key) { CopyOnWriteArrayList() }.add(task)
            return
        }
        val job = scope.launch(start = kotlinx.coroutines.CoroutineStart.LAZY) {
            notifyStart(task)
            val result = try {
                run(task)
                TaskResult(TaskResult.Type.SUCCESS, null)
            } catch (e: FeeException) {
                TaskResult(TaskResult.Type.FAIL, TaskFailReason.FEE_ERR.apply { detail = e.reason })
            } catch (e: CancellationException) {
                TaskResult(TaskResult.Type.FAIL, TaskFailReason.DOWN_CANCEL_BY_USR)
            } catch (e: Exception) {
                Logger.e(TAG, "download failed: $task", e)
                val reason = when (task.type) {
                    HttpRequestParams.TYPE_PUB_RES -> TaskFailReason.DOWN_PUB_RES_ERR
                    HttpRequestParams.TYPE_DRM -> TaskFailReason.DRM_ERR
                    else -> TaskFailReason.NET_ERR
                }
                TaskResult(TaskResult.Type.FAIL, reason.apply { detail = e.message })
            }
            deliver(task, result)
        }
        running[key] = task to job
        job.start()
    }

    private suspend fun run(task: HttpRequestParams) {
        when (task) {
            is PackDownNode -> packPermits.withPermit { runPackage(task) }
            else -> when (task.type) {
                HttpRequestParams.TYPE_CHAPTER -> fetchChapter(task, task.chapId, task.downloadUrl)
                HttpRequestParams.TYPE_CACHE_CHAPTER -> {
                    for (chap in task.chapId until task.chapId + CACHE_CHAPTERS) {
                        if (chap < 0 || task.filter?.needToDownload(chap) == false) continue
                        if (!FileUtil.isExist(DownloadTaskBuilder.chapterPath(task, chap))) fetchChapter(task, chap, null)
                    }
                }
                HttpRequestParams.TYPE_PUB_RES -> fetchTo(
                    "${ApiUrls.EPUB_RES_DOWNLOAD_URL}?book_id=${task.bookId}",
                    DrmPathHelper.getSerializedEpubResPathName(task.bookId, 0)
                )
                HttpRequestParams.TYPE_DRM -> if (!task.skipDrmDown) fetchTo(
                    "${ApiUrls.URL_DRM_CHAP_TOKEN}?book_id=${task.bookId}&chapter_id=${task.chapId + 1}&expire=${if (task.isTokenExpire) 1 else 0}",
                    DrmPathHelper.getSerializedEpubDrmExpandPath(task.bookId, task.chapId)
                )
            }
        }
    }

    private suspend fun runPackage(node: PackDownNode) {
        val last = if (node.purchased) node.startChapID + CACHE_CHAPTERS * 10 else node.endChapID
        val urls = chapterUrls(node.bookId, (node.startChapID..last).map { it + 1 })
        for ((serverId, url) in urls) {
            val chap = serverId - 1
            if (url == null || node.checker?.needDownload(node, chap) == false) continue
            fetchChapter(node, chap, url)
            val done = (chap - node.startChapID + 1f) / maxOf(1, minOf(last, node.endChapID) - node.startChapID + 1)
            UiThread.runOnUiThread {
                (packListeners + listOfNotNull(node.packListener)).forEach { it.updata(node, node.startChapID, node.endChapID, chap, done) }
            }
        }
    }

    /** Fetches one chapter into its file and appends it to the task's book file (a serial EPUB's own by default). */
    private suspend fun fetchChapter(task: HttpRequestParams, chap: Int, knownUrl: String?) {
        val url = knownUrl ?: chapterUrls(task.bookId, listOf(chap + 1))[chap + 1]
            ?: throw FeeException("chapter ${chap + 1} must be bought")
        val path = DownloadTaskBuilder.chapterPath(task, chap)
        val preRes = task.paramsMap?.get("downPreResUrl")
        if (!preRes.isNullOrEmpty() && task.bookFilePath?.let { FileUtil.isExist(it) } == false) fetchTo(preRes, task.bookFilePath!!)
        fetchTo(if (url.startsWith("http")) url else ApiUrls.baseUrl + url, path)
        (task.bookFilePath ?: DrmPathHelper.getSerializedEpubBookPathName(task.bookId).takeIf { task.isSerialEpub })
            ?.let { core.appendChapFile(it, path, chap, null) }
    }

    private suspend fun fetchTo(url: String, path: String) {
        File(path).parentFile?.mkdirs()
        val tmp = File.createTempFile(File(path).name, ".download", File(path).parentFile)
        download(url, tmp, ignoreError = false)
        if (!FileUtil.rename(tmp.absolutePath, path) && !File(path).exists()) throw IllegalStateException("cannot store $path")
    }

    /** Server chapter id to chapter URL; null for a chapter that must be bought first. */
    private suspend fun chapterUrls(bookId: Int, serverIds: List<Int>): Map<Int, String?> {
        val response = httpFetcher().fetch {
            url = http().getHostPath() + "/resource/open/book/book_and_chapter_urls"
            params = mutableMapOf("book_id" to bookId.toString(), "chapter_ids" to serverIds.joinToString(","))
        }
        if (response.code >= 400) throw IllegalStateException("http ${response.code}")
        val chapters = JSONObject(response.body.string ?: "{}").optJSONObject("body")
            ?.optJSONObject("chapters") ?: return emptyMap()
        val result = sortedMapOf<Int, String?>()
        for (key in chapters.keys()) {
            val info = chapters.optJSONObject(key) ?: continue
            result[key.toInt()] = info.optString("phone_chapter_url").takeIf {
                it.isNotEmpty() && it != "null" && !info.optBoolean("need_pay")
            }
        }
        return result
    }

    /** Ends a task: hides its dialog and tells its listener, the merged tasks' and the global ones. */
    fun deliver(task: HttpRequestParams, result: TaskResult) {
        val own = running.computeIfPresent(task.getKey()) { _, entry -> entry.takeIf { it.first !== task } } == null
        val others = if (own) merged.remove(task.getKey()).orEmpty() else emptyList()
        UiThread.runOnUiThread {
            if (task.progressText != null) progressDialog()?.hideProgressDialog()
            val ok = result.type == TaskResult.Type.SUCCESS
            for (t in listOf(task) + others) {
                t.listener?.let { if (ok) it.onFinish(t) else it.onError(result.reason, t) }
            }
            if (task is PackDownNode) {
                packListeners.forEach { if (ok) it.onFinish(task) else it.onError(result.reason, task) }
                task.packListener?.let { if (ok) it.onFinish(task) else it.onError(result.reason, task) }
            } else {
                chapListeners.forEach { if (ok) it.onFinish(task) else it.onError(result.reason, task) }
            }
        }
    }

    private fun notifyStart(task: HttpRequestParams) = UiThread.runOnUiThread {
        task.progressText?.let { text ->
            progressDialog()?.showProgressDialog(text, object : IProgressDialogProvider.OnDialogEventListener {
                override fun onCancel(param: Any?) = cancelDownload(task.getKey())
            }, null)
        }
        task.listener?.onStart(task)
        if (task is PackDownNode) packListeners.forEach { it.onStart(task) } else chapListeners.forEach { it.onStart(task) }
    }

    private fun progressDialog(): IProgressDialogProvider? =
        Router.getInstance().getProvider(IProgressDialogProvider.IMPL_PATH) as? IProgressDialogProvider
}
