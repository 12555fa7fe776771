package app.net.api

import com.torbedor.app.net.api.HttpException
import java.io.File

interface DownloadListener {
    fun buildRequest(builder: RequestBuilder2) {}
    fun onProgressChanged(current: Long, total: Long) {}
    fun onSuccess(file: File)
    fun onFail(cancel: Boolean, e: HttpException)
}
