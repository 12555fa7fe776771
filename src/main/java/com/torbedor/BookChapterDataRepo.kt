/*
 * Fetches a book's preload package path and per-chapter download URLs over HTTP on the IO
 * dispatcher, then parses the JSON body into ChapterUrlsInfo. The request URL is the current host
 * path plus a fixed endpoint, and failures surface as thrown exceptions rather than null results.
 */
package com.torbedor

import com.google.gson.annotations.SerializedName
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import log.Logger
import app.net.api.ApiResult
import app.net.api.bindResponse

object BookChapterDataRepo {
    private const val TAG = "ChapterDataRepo"
    private const val URL_V3_BOOK_AND_CHAPTER_URLS = "/resource/open/book/book_and_chapter_urls"

    suspend fun getChapterUrlsInfo(bookId: String): ChapterUrlsInfo = withContext(Dispatchers.IO) {
        Logger.d(TAG, "开始获取书籍预加载包和章节下载地址数据~")
        val hostPath = http().getHostPath()
        val url = hostPath + URL_V3_BOOK_AND_CHAPTER_URLS
        val response = httpFetcher().fetch {
            this.url = url
            // chapter_ids is always "1", so each call asks only for that chapter's URL.
            params = mutableMapOf("book_id" to bookId, "chapter_ids" to "1")
        }
        // Any status from 400 up throws; lower codes, 3xx included, go on to parsing.
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
        }
        val jsonStr = response.body.string
            ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)

        return@withContext ApiResult(jsonStr, ChapterUrlsInfo::class.java).getOrThrow()
            .also {
                Logger.d(TAG, "获取书籍预加载包和章节下载地址数据 : $it")
            }
    }

    /**
     * Both fields default to null, so missing JSON keys leave them null.
     */
    data class ChapterUrlsInfo(
        @SerializedName("chapters")
        val chapters: Map<String, UrlInfo>? = null,
        @SerializedName("phone_preloading_file")
        val phonePreloadingFile: String? = null
    )

    data class UrlInfo(
        @SerializedName("phone_chapter_url")
        val chapterUrl: String? = null,
    )
}
