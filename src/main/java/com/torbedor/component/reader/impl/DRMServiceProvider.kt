/*
 * Supplies DRM chapter tokens and a server timestamp to the reader through callbacks, fetching
 * them over HTTP on IO coroutines. getChapBookToken turns the zero-based chapter index into a
 * one-based id, optionally drops the stored token, then runs downloadDrm. downloadDrm requests the
 * token, picks the matching entry from the response JSON and saves it in DrmTokenStorage, where
 * loadChapToken later reads and Base64-decodes it. Failures reach the caller as a FeeFailInfo
 * carrying a code and a stack trace. A companion map hands out one shared lock object per
 * book-and-chapter pair.
 */
package com.torbedor.component.reader.impl

import config.ApiUrls
import drm.DrmServiceProvider
import app.bridge.AppInfoHolder
import android.util.Base64
import fee.FeeFailInfo
import com.torbedor.readnovel.common.account.account
import device.DeviceInfo2
import androidx.collection.ArrayMap
import app.net.api.ApiResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.component.reader.impl.drm.DrmTokenStorage
import com.torbedor.component.reader.impl.drm.bean.TimeStampBean
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.PrintWriter
import java.io.StringWriter
import org.json.JSONObject

class DRMServiceProvider : DrmServiceProvider {
    /**
     * Both dialog fields are set together by enableProgressDialog, and msg is stored even when
     * enable is false.
     */
    var mNeedShowProgressDlg = false
    var mProgressDialogMsg: String? = null
    override fun enableProgressDialog(enable: Boolean, msg: String?) {
        mProgressDialogMsg = msg
        mNeedShowProgressDlg = enable
    }

    override fun getChapBookToken(
        bookId: Int,
        chapIndex: Int,
        isTokenExpire: Boolean,
        callback: DrmServiceProvider.ChapTokenCallback?
    ) {
        // Storage and the server use the index plus one, e.g. index 0 requests chapter_id 1.
        val chapId = chapIndex + 1
        if (isTokenExpire) {
            // Clearing happens before the launch, so the old token is gone even if the new
            // download then fails.
            DrmTokenStorage.clearToken(bookId, chapId)
        }
        GlobalScope.launch(Dispatchers.IO) {
            // runCatching turns any thrown error, including HttpResponseException for a status of
            // 400 or more, into a failed Result, so the reporting code below always runs.
            val code = runCatching {
                downloadDrm(bookId, chapId)
            }
            val token = code.getOrNull()
            if (token != null && callback != null) {
                callback.onSuccess(token)
            } else {
                LOG.E("fee", "章节计费失败", code.exceptionOrNull())
                val t = code.exceptionOrNull()
                if (callback != null) {
                    val feeFailInfo = FeeFailInfo()
                    feeFailInfo.bookId = bookId
                    feeFailInfo.chapId = chapId
                    // The failure code prefers HttpParseException.code, then HttpException.stage,
                    // else -1; e.g. the plain Exception thrown for an empty token yields -1.
                    feeFailInfo.code =
                        (t as? HttpParseException)?.code ?: (t as? HttpException)?.stage
                                ?: -1
                    // getStackTraceString returns an empty string when there is no exception to
                    // print.
                    feeFailInfo.stackTrace = getStackTraceString(t)
                    callback.onFail(feeFailInfo)
                }
            }
        }
    }

    override fun getFullBookToken(
        bookId: Int,
        isTokenExpire: Boolean,
        callback: DrmServiceProvider.ChapTokenCallback?
    ) {
        TODO("Not yet implemented")
    }

    override fun getTimeStamp(callback: DrmServiceProvider.DrmTimeStampCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            val code = runCatching {
                // Uses the same status check and body parsing as downloadDrm, but parses into
                // TimeStampBean; any failure reports onFail without details.
                val httpResponse = httpFetcher()
                    .fetch { url = ApiUrls.URL_DRM_TIMESTAMP }
                when {
                    // 业务异常
                    httpResponse.code >= 400 -> throw HttpResponseException(
                        httpResponse.code
                    )
                    else -> {
                        val string = httpResponse.body.string
                            ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
                        ApiResult(string, TimeStampBean::class.java).getOrThrow()
                    }
                }
            }
            val bean = code.getOrNull()
            if (bean != null) {
                callback?.onSuccess(bean.timeStamp)
            }else{
                callback?.onFail()
            }
        }
    }

    /**
     * Reads the Base64 text saved by downloadDrm and returns it decoded to raw bytes.
     */
    override fun loadChapToken(bookId: Int, chapId: Int): ByteArray {
        return Base64.decode(
            DrmTokenStorage.getToken(
                bookId,
                chapId
            ), Base64.DEFAULT
        )
    }

    /**
     * Throws on a status of 400 or more, a null body, an ApiResult failure or an empty token; on
     * success the token is also persisted before it is returned.
     */
    suspend fun downloadDrm(bookId: Int, chapId: Int):String {
        fun parseDRM(
            bookId: Int,
            chapId: Int,
            json: JSONObject
        ): String {
            // optString yields an empty string for a missing key, so a missing token and a blank
            // one both throw.
            val token = json.optString("token")
            if (token.isEmpty()) {
                throw Exception("drm token is empty, bid:$bookId,cid:$chapId")
            }
            DrmTokenStorage.saveToken(bookId, chapId, token)
            return token
        }

        val url = ApiUrls.URL_DRM_CHAP_TOKEN
        val builder = mutableMapOf<String, String?>()
        builder["book_id"] = bookId.toString()
        builder["chapter_id"] = chapId.toString()
        builder["device_id"] = Util.urlEncode(DeviceInfo2.device().getDeviceId(true))
        builder["version"] = AppInfoHolder.versionName
        builder["channel_id"] = AppInfoHolder.channelId
        builder["user_id"] = account().name


        val httpResponse = httpFetcher()
            .fetch {
                this@fetch.url = url
                params = builder
            }
        return when {
            // 业务异常
            httpResponse.code >= 400 -> throw HttpResponseException(
                httpResponse.code
            )
            else -> {
                val string = httpResponse.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
                // ApiResult unwraps the payload as a string, which is then parsed again as a JSON
                // object.
                val data = ApiResult(string, String::class.java).getOrThrow()
                LOG.E("DRM请求", "【$bookId】【$chapId】")
                val json = JSONObject(data)
                var token: String? = null
                // For every chapId except the one rejected by isSerializedEpub, object-valued keys
                // are matched on the text after their last underscore; e.g. key "a_12" matches
                // chapId 12. A non-numeric suffix makes toInt throw and fails the whole request.
                if (chapId.isSerializedEpub()) {
                    val keyIt = json.keys()//JSON对象中的key
                    while (keyIt.hasNext()) {
                        val keyStr = keyIt.next()
                        val singleChapDrmJson = json.optJSONObject(keyStr)
                        if (singleChapDrmJson != null) {
                            val subKeyStr = keyStr.substring(keyStr.lastIndexOf("_") + 1)
                            // If several keys match, each match is saved in turn, and the last one
                            // iterated is the token that is kept.
                            if (subKeyStr.toInt() == chapId) {
                                token = parseDRM(bookId, chapId, singleChapDrmJson)
                            }
                        }
                    }
                }
                // Falls back to a top-level token field when no per-chapter entry matched or the
                // lookup was skipped.
                if (token == null) {
                    token = parseDRM(bookId, chapId, json)
                }
                token
            }
        }
    }

    private fun getStackTraceString(ex: Throwable?): String {
        if (ex == null) {
            return ""
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        ex.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }


    /**
     * Only -9527 returns false and so skips the per-chapter lookup.
     */
    private fun Int.isSerializedEpub(): Boolean {
        return -9527 != this
    }

    companion object {

        /**
         * Keys have the form "bookId_chapterId". Entries are never removed, so a pair keeps the
         * same lock object for as long as this class is loaded.
         */
        private val sDrmFileLocks = ArrayMap<String, Any>()

        @JvmStatic
        fun getSerialEpubDrmFileLock(bookId: Int, chapterId: Int): Any? {
            return if (bookId > 0 && chapterId >= 0) {
                val key = "${bookId}_${chapterId}"
                synchronized(sDrmFileLocks) {
                    var lock = sDrmFileLocks.get(key)

                    if (lock == null) {
                        lock = Any()
                        sDrmFileLocks.put(key, lock)
                    }
                    lock
                }
            } else {
                null
            }
        }
    }
}
