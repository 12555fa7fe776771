/*
 * Implements DownloadApi by handing single-chapter downloads to BookDownHelper and doing cover and
 * batch-download lookups itself in GlobalScope coroutines on Dispatchers.IO. Batch info is fetched
 * from a batch URL. If the PackNode already carries that URL, it is used directly. Otherwise a
 * PACK fee intent sent through FeeManager first yields a purchased-info object, and its URL then
 * feeds getDownloadPatch. Callbacks run on the IO thread, not the main thread.
 */
package com.torbedor.component.reader.impl

import config.ApiUrls
import com.torbedor.component.reader.impl.api.IDownServiceAPIProvider as DownloadApi
import downloadinfo.DownloadInfo
import download.DownloadListener
import download.HttpRequestParams
import download.PackDownNode as PackNode
import intent.PackFeeIntent
import androidx.lifecycle.LifecycleOwner
import app.net.api.ApiResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.component.reader.impl.down.BookDownHelper
import com.torbedor.component.reader.impl.down.DownloadInfoPackList
import com.torbedor.component.reader.impl.down.DownloadInfoPackPurchased
import com.torbedor.component.reader.impl.down.bean.PackDownloadBean
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readFunc.fee.manager.FeeManager
import com.torbedor.readFunc.fee.manager.FeeResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 书籍下载服务
 */
class DownServiceAPIProvider : DownloadApi {

    /**
     * 单章下载
     * @param bookId 书籍 bookId
     * @param chapID 下载章节
     * @param bookFilePath
     * @param owner
     * @param listener 下载回调
     */
    override fun downloadChap(
        bookId: Int,
        chapID: Int,
        bookFilePath: String,
        owner: LifecycleOwner,
        listener: DownloadListener
    ) {
        BookDownHelper.downloadChap(bookId, chapID, bookFilePath, owner, listener)
    }

    override fun downloadChapCache(bookId: Int, chapID: Int, baseNode: HttpRequestParams) {
        BookDownHelper.downloadChapCache(bookId, chapID, baseNode)
    }

    /**
     * 获取下载封面信息
     */
    override fun getCover(bookId: Int, callback: DownloadApi.Callback<String>?) {
        // The raw bookId is appended to the cover base URL; bookId 123 simply adds "123".
        val downCoverUrl = ApiUrls.BOOK_COVER_URL + bookId
        // GlobalScope is not tied to any lifecycle, so the request keeps running after the caller
        // goes away.
        GlobalScope.launch(Dispatchers.IO) {
            // A fetch error, an HTTP code of 400 or more, or a null body all become null through
            // getOrNull, which leads to onFail at the end.
            runCatching {
                httpFetcher().fetch {
                    url = downCoverUrl
                }.apply {
                    if (this.code >= 400) {
                        throw HttpResponseException(this.code)
                    }
                }.body.string ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
            }.getOrNull()?.let { json ->
                try {
                    // The response must have a "body" object keyed by the bookId string with a
                    // "pic" field; a missing key or bad JSON throws and is turned into onFail.
                    JSONObject(json).getJSONObject("body").let {
                        val jsonObject = it.getJSONObject(bookId.toString())
                        callback?.onSuccess(jsonObject.getString("pic"))
                    }
                } catch (e: Exception) {
                    callback?.onFail()
                }

            } ?: run {
                callback?.onFail()
            }
        }
    }

    /**
     * 获取下载信息
     */
    fun getPurchasedInfo(bookId: Int, callback: DownloadApi.Callback<DownloadInfo>?) {
        getPatchDownAPI(bookId, callback)
    }

    fun getEpubBatchDownInfo(node: HttpRequestParams, callback: DownloadApi.Callback<DownloadInfoPackList>?) {
        // This is an unchecked cast: a node that is not a PackNode throws ClassCastException on
        // the caller's thread before any request starts.
        val packNode = node as PackNode
        // With a known batch URL, fetching resumes from nextChapId. Otherwise purchase info is
        // loaded first, and the fetch starts from startChapID.
        packNode.mBatchDownAPI?.let { patchAPI ->
            getDownloadPatch(
                patchAPI, packNode.nextChapId, packNode.endChapID, callback
            )
        } ?: getPatchDownAPI(
            node.bookId,
            object : DownloadApi.Callback<DownloadInfo> {
                override fun onSuccess(result: DownloadInfo) {
                    // The end chapter here is the server's maxChapId, not packNode.endChapID.
                    getDownloadPatch(
                        result.downloadUrl,
                        packNode.startChapID, result.maxChapId, callback
                    )
                }

                override fun onFail() {
                    callback?.onFail()
                }
            }, packNode.startChapID, packNode.endChapID
        )
    }

    /**
     * 批量下载，获取下载list
     *
     * @param apiUrl 后端下发的apiurl ，必传不为空
     * @param startChapter 下载的章节
     * @param endChapterId 下载章节到某一章
     * @param dataListen 结果回调
     */
    private fun getDownloadPatch(
        apiUrl: String,
        startChapter: Int,
        endChapterId: Int,
        dataListen: DownloadApi.Callback<DownloadInfoPackList>?,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val json = httpFetcher().fetch {
                    url = apiUrl
                    // Both parameters carry the same value, one past startChapter, so startChapter
                    // 0 requests chapter 1.
                    params = mutableMapOf(
                        "start_id" to "${startChapter + 1}",
                        "startChapID" to "${startChapter + 1}"
                    )
                }.apply {
                    if (this.code >= 400) {
                        throw HttpResponseException(this.code)
                    }
                }.body.string ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
                // getOrThrow throws when the parsed result failed, and the catch below turns that
                // into onFail.
                ApiResult(json, PackDownloadBean::class.java).getOrThrow().let { chapBean ->
                    val packList = DownloadInfoPackList(chapBean)
                    // maxChapId comes from the caller's end chapter, not the response. The URL is
                    // stored so the next batch request can take the direct path in
                    // getEpubBatchDownInfo.
                    packList.maxChapId = endChapterId
                    packList.batchDownloadAPIUrl = apiUrl
                    dataListen?.onSuccess(packList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // The catch also covers exceptions thrown inside onSuccess, so a failing success
                // callback is followed by onFail.
                dataListen?.onFail()
            }
        }
    }


    /**
     * 获取下载服务端下载地址
     * @param stratChapId 开始章节 （0.1.2.3）
     * @param endChapterId 结束章节
     * @param dataListen 完成章节监听回调
     */
    private fun getPatchDownAPI(
        bookId: Int,
        dataListen: DownloadApi.Callback<DownloadInfo>?,
        stratChapId: Int = -1,
        endChapterId: Int = -1
    ) {
        // The chapter count is endChapterId minus stratChapId: start 10 and end 30 give 20, and
        // the defaults -1 and -1 give 0.
        val feeIntent = PackFeeIntent(
            AbsFeeIntent.FeeType.PACK,
            false,
            bookId,
            stratChapId,
            endChapterId - stratChapId,
            object : FeeResultListener {
                override fun onFeeResult(result: AbsFeeResult, intent: AbsFeeIntent) {
                    if (result.isSuccess) {
                        val downInfo = DownloadInfoPackPurchased()
                        val downloadInfo = (result as FeeResult).feeResultBean.downloadInfo
                        downInfo.batchDownAPI = downloadInfo.downloadUrl
                        // The server's maxDownloadChapter is reduced by one, so 50 becomes 49.
                        downInfo.maxChapId = downloadInfo.maxDownloadChapter - 1
                        downInfo.bookId = bookId
                        // result.downLoadUrl replaces the downloadInfo URL only when it is
                        // non-null and relative: "/pack/x" becomes BOOK_HOST plus "/pack/x". A
                        // null or absolute value keeps downloadInfo.downloadUrl.
                        val downLoadUrl = result.downLoadUrl
                        // 相对地址补全域名
                        if (downLoadUrl?.startsWith("http") == false) {
                            downInfo.batchDownAPI = "${ApiUrls.BOOK_HOST}${downLoadUrl}"
                        }
                        dataListen?.onSuccess(downInfo)
                    } else {
                        dataListen?.onFail()
                    }
                }
            })
        // The outcome arrives later through onFeeResult, so this method returns before either
        // callback fires.
        FeeManager.getInstance().startFee(feeIntent)
    }
}
