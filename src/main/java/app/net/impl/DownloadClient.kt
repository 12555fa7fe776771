/*
 * Sends requests configured by a caller's builder lambda and awaits them with the caller's Job.
 * The download path streams the body into a sibling file ending in .download on the IO dispatcher,
 * then renames it to the target once writing ends.
 */
package app.net.impl

import app.net.api.HttpFetcher
import app.net.api.HttpResponse
import app.net.api.RequestBuilder2
import app.net.api.bindResponse
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.router.api.IProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.coroutineContext

internal open class DownloadClient : HttpFetcher, IProvider {
    override suspend fun download(
        file: File,
        resume: Boolean,
        progress: ((Long, Long) -> Unit)?,
        request: (RequestBuilder2.() -> Unit)
    ): File {

        val job = coroutineContext[Job]

        val req = HttpClientRequest()

        // The partial file stays between calls, so its length is the resume offset: 1000 bytes
        // already written gives Range: bytes=1000-.
        val downloadFile = File("$file.download")
        if (resume && downloadFile.exists()) {
            req.appendHeader("Range", "bytes=${downloadFile.length()}-")
        }
        // The caller's builder runs after the Range header is added, so it can see or change that
        // header.
        request.invoke(req)

        val resp =
            req.suspendRequest(job)
        // A status of 400 or above fails before any body is read, so an existing partial file is
        // left as it was.
        if (resp.code >= 400) {
            throw HttpResponseException(
                resp.code, "http code == ${resp.code}"
            ).bindResponse(resp)
        }
        // Reports progress; the transfer continues only while the calling job is active
        val callback = { currentSize: Long, totalSize: Long ->
            progress?.invoke(currentSize, totalSize)
            job?.isActive == true
        }
        try {
            withContext(Dispatchers.IO) {
                resp.resumeDownload(downloadFile, callback)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any other exception from writing is rewrapped with the response status, so the rename
            // below never runs after a failed write.
            throw HttpResponseException(resp.code, "下载异常", e).bindResponse(resp)
        }

        downloadFile.rename(file)
        return file
    }

    override suspend fun fetch(request: (RequestBuilder2.() -> Unit)): HttpResponse {
        val onReq = HttpClientRequest()

        request.invoke(onReq)
        val job = coroutineContext[Job]
        return onReq.suspendRequest(job)
    }
}
