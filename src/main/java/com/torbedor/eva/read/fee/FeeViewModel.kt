/*
 * Keeps the fee state of each chapter in the book that is open in the reader, and turns fee,
 * download and payment events into that state and into page refreshes. FeeManager observers and
 * DownloadManager listeners drop events for any other book than browserData.mBookId. The rest are
 * stored in feeCacheMap by chapter index, posted to each entry's LiveData, and pushed to the
 * engine on the UI thread through notifyFeeStatus and refreshFeeUi. onLoadFeeHtml seeds an entry
 * the first time the engine asks for a chapter's fee page. The payment paths end by downloading
 * the chapter or by restarting the fee request, and the results come back through the same
 * observers.
 */
package com.torbedor.eva.read.fee

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.chapter.charge.ChapPayResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.BaseViewModel
import com.torbedor.component.reader.api.IFeePageListener
import com.torbedor.component.reader.books.Book_SerialEPUB
import com.torbedor.component.reader.browser.BrowserData
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.iReader.JNI.ui.JNIHtmlItem
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readFunc.fee.manager.FeeManager
import com.torbedor.readFunc.fee.manager.FeeObserver
import com.torbedor.readFunc.fee.manager.FeeResultListener
import com.torbedor.readnovel.ads.repo.AdRepo
import com.torbedor.utils.LOG
import download.DownloadManager
import download.DownloadTaskBuilder
import download.ChapDownListener
import download.SimplePackDownListener
import download.HttpRequestParams
import download.PackDownNode
import fee.ChapFeeIntent
import callback.TriFunction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import config.ApiUrls
import app.net.api.ApiResult
import app.net.api.ResponseBinder
import app.reader.browser.ReaderPanel
import app.res.StringIds
import core.UiThread
import util.ToastHelper
import java.util.concurrent.ConcurrentHashMap

class FeeViewModel(application: Application) : BaseViewModel(application), IFeeViewModel, IFeePageListener {

    companion object

    /**
     * Maps chapter index to its cached fee result, status LiveData and preview text. Entries are
     * created only by updateFeeResult and initFeeCacheItem, and are removed only all at once by
     * clearCacheFeeInfo. A chapter with no entry still gets an engine refresh from postFeeStatus,
     * but no LiveData post.
     */
    private val feeCacheMap = ConcurrentHashMap<Int, IFeeViewModel.FeeCacheItem>()
    var unlockAdLimitData: MutableLiveData<Boolean> = MutableLiveData()
    override var browserData: BrowserData? = null
    /**
     * Renders the fee page. onLoadFeeHtml calls it with (bookId, chapId, cache item) and casts the
     * result to JNIHtmlItem.
     */
    override var getMeasureHtmlFun: TriFunction<Int, String?, List<String>, String?>? = null
    override var getFeeHtmlFun: TriFunction<Int, Int, IFeeViewModel.FeeCacheItem, JNIHtmlItem?>? = null
    var browserViewModel: BookBrowserViewModel? = null

    /**
     * Asks AdRepo on the IO dispatcher whether the finished chapter ad earns a reward. It passes
     * the current book id and the optional ad and extra values. The callback then gets the answer
     * back on the main dispatcher.
     */
    fun adLockReport(adId: String? = null, extraOne: String? = null, extraTwo: String? = null, function: ((hasReward : Boolean) -> Unit)?) {
        CoroutineScope(Dispatchers.Main).launch {
            val bookId: String? = browserData?.mBookId.toString()
            Logger.d("unLockAd","adLockReport: $adId $bookId")
            val hasReward = withContext(Dispatchers.IO) {
                val repo = AdRepo()
                repo.getAdReward(
                    "ad_chapter",
                    "",
                    "finish",
                    browserData?.mBookId.toString(),
                    adId,
                    extraOne,
                    extraTwo
                )
            }
            function?.invoke(hasReward)
        }
    }

    /**
     * Registers a lifecycle-bound FeeManager observer and maps each chapter fee result to a cached
     * status. Success becomes FEE_SUCCESS. Fetch or parse errors become FEE_FAILED. Every other
     * failure becomes FEE_NOT_FREE and may also start a preview fetch.
     */
    override fun addFeeObserver(lifecycleOwner: LifecycleOwner) {
        FeeManager.getInstance()
            .addObserver(lifecycleOwner, object : FeeObserver {

                override fun update(
                    sender: Any?, s: String?, feeResult: Any?
                ) {
                    val result = feeResult as? FeeResult ?: return
                    val btlIntent = sender as? ChapFeeIntent ?: return
                    // Results for other books are ignored, and so are all results while no browser
                    // is attached.
                    if (browserData == null || btlIntent.bookId != browserData?.mBookId) return
                    val chapterIndex = btlIntent.chapId
                    if (result.isSuccess) {
                        val actions = result.feeResultBean?.payInfo?.actions
                        // A successful result with payInfo action "1" also sets hasUnlockChapter
                        // on the browser view model before the status is stored.
                        if (actions == "1") {
                            browserViewModel?.hasUnlockChapter = true
                        }
                        updateFeeResult(chapterIndex, result, IFeeViewModel.Status.FEE_SUCCESS)
                    } else if (result.isFailed) {
                        when (result.failReason) {
                            // Only these two reasons count as a fault that retryFee can rerun. The
                            // Chinese comment below covers every other reason.
                            AbsFeeResult.FailReason.FEE_API_FETCH_ERR, AbsFeeResult.FailReason.FEE_PROTOCOL_PARSE_ERR -> {
                                updateFeeResult(
                                    chapterIndex, result, IFeeViewModel.Status.FEE_FAILED
                                )
                            }
                            //其他失败原因按不免费处理，缺少试读信息时拉取试读内容
                            else -> {
                                // The entry is read before updateFeeResult, which creates one when
                                // it is missing. The preview fetch must come after
                                // updateFeeResult, because fetchPreViewInfo stores its text into
                                // the entry that now exists.
                                val item = getFeeCacheItem(chapterIndex)
                                updateFeeResult(chapterIndex, result, IFeeViewModel.Status.FEE_NOT_FREE)
                                if (item == null || item.preInfo == null) {
                                    val chapterPreReadUrl = result.feeResultBean?.downloadInfo?.chapterPreReadUrl
                                    chapterPreReadUrl?.let {
                                        fetchPreViewInfo(lifecycleOwner, it, chapterIndex)
                                    }
                                }
                            }
                        }
                    }
                }

            }, true)
    }

    /**
     * Maps download events for the current book to chapter statuses. Single-chapter start, error
     * and finish become FEE_FREE_DOWNLOADING, FEE_FREE_DOWN_FAILED and FEE_FREE_DOWN_SUCCESS.
     * Whole-book events mark progress chapters as downloaded, and mark the reading chapter as
     * failed when the pack errors.
     */
    override fun addDownObserver(lifecycleOwner: LifecycleOwner) {
        //单章回调
        DownloadManager.addChapDownListener(lifecycleOwner, object : ChapDownListener {

            override fun onError(reason: TaskFailReason?, httpRequestParams: HttpRequestParams?) {
                if (httpRequestParams == null) return
                if (browserData == null || httpRequestParams.bookId != browserData?.mBookId) return
                postFeeStatus(
                    httpRequestParams.chapId, IFeeViewModel.Status.FEE_FREE_DOWN_FAILED
                )
            }

            override fun onFinish(httpRequestParams: HttpRequestParams?) {
                if (httpRequestParams == null) return
                if (browserData == null || httpRequestParams.bookId != browserData?.mBookId) return
                val chapId = httpRequestParams.chapId
                postFeeStatus(chapId, IFeeViewModel.Status.FEE_FREE_DOWN_SUCCESS)
                // Only the chapter being read is reloaded from cache. Other finished chapters just
                // get their status updated.
                browserData?.let {
                    //若当前下载的章节和当前阅读的章节匹配，就回调开通章节内容
                    if (chapId == it.currentChapIndex) {
                        it.mBookBrowserPresenter.onJNIEventDownChapByCache(chapId)
                    }

                }
            }


            override fun onStart(httpRequestParams: HttpRequestParams?) {
                if (httpRequestParams == null) return
                if (browserData == null || httpRequestParams.bookId != browserData?.mBookId) return
                postFeeStatus(httpRequestParams.chapId, IFeeViewModel.Status.FEE_FREE_DOWNLOADING)
            }
        }, true)
        //整本回调
        DownloadManager.addPackDownListener(lifecycleOwner, object : SimplePackDownListener() {
            override fun onError(reason: TaskFailReason?, packDownNode: PackDownNode) {

                // Runs on the main dispatcher in viewModelScope, so the work is cancelled when the
                // view model is cleared.
                viewModelScope.launch(Dispatchers.Main) {
                    browserData?.let { browser ->
                        if (packDownNode.bookId == browser.mBookId) {
                            //若下载的需要的章节，显示下载失败
                            val currentChapIndex = browser.currentChapIndex
                            val startChapID = packDownNode.startChapID
                            // The pack range is inclusive. Example: a pack for 10..20 while
                            // reading 15 can flag 15 as failed. Reading 25 flags nothing.
                            if (currentChapIndex <= packDownNode.endChapID && startChapID <= currentChapIndex) {
                                // needDownloadChap decides whether the reading chapter is still
                                // missing. Exceptions from it are logged and no status is posted.
                                try {
                                    val book = browser.mBook
                                    if (book is Book_SerialEPUB && book.needDownloadChap(
                                            currentChapIndex
                                        )
                                    ) {
                                        postFeeStatus(
                                            currentChapIndex,
                                            IFeeViewModel.Status.FEE_FREE_DOWN_FAILED
                                        )
                                    }
                                } catch (e: Exception) {
                                    Logger.e("BB_FeeVM", "onError", e)
                                }
                            }
                        }
                    }
                }
            }

            override fun onFinish(packDownNode: PackDownNode) {
            }

            // Every progress callback marks currentChapId as downloaded. The page reloads only
            // when the pack covers exactly one chapter and that chapter is being read. Example:
            // startChap = endChap = 7 while reading 7 calls onJNIEventDownChapByCache(7). A 5..9
            // pack never does.
            override fun updata(
                packDownNode: PackDownNode,
                startChap: Int,
                endChap: Int,
                currentChapId: Int,
                currentProgress: Float,
            ) {
                if (browserData == null || packDownNode.bookId != browserData?.mBookId) {
                    return
                }
                // 进度回调的章节视为已下载成功
                postFeeStatus(currentChapId, IFeeViewModel.Status.FEE_FREE_DOWN_SUCCESS)
                browserData?.let {
                    if (startChap == endChap && currentChapId == it.currentChapIndex) {
                        it.mBookBrowserPresenter.onJNIEventDownChapByCache(currentChapId)
                    }
                }
            }

        }, false)

    }

    /**
     * Drops every cached status and preview. The next onLoadFeeHtml for a chapter seeds it again
     * as UNKNOWN.
     */
    fun clearCacheFeeInfo() {
        Logger.d("BB_FeeVM", "清理掉本地缓存的计费状态信息")
        feeCacheMap.clear()
    }

    /**
     * Splits the preview text on newlines and puts the chapter name in front. Example: preInfo
     * "a\nb" with name "Ch 3" gives ["Ch 3", "a", "b"]. No preInfo gives an empty list, and a
     * missing name gives "" as the first element.
     */
    override fun getPreviewInfo(chapId: Int, feeItem: IFeeViewModel.FeeCacheItem): List<String> {
        val preInfo: String = feeItem.preInfo ?: return emptyList()
        val chapterName: String = getChapterName(chapId) ?: ""
        val previewList = preInfo.split("\n").toMutableList()
        previewList.add(0, chapterName)
        return previewList
    }

    /**
     * Converts the chapter index to a catalog position and asks the book for that position's name.
     * It returns null when there is no browser, no position or no book.
     */
    override fun getChapterName(chapIndex: Int): String? {
        return browserData?.let { browser ->
            val position = browser.mCore.createPositionByCatalog(chapIndex, false)
            position?.let {
                browser.mBook?.getChapterNameByPosition(position)
            }
        }
    }

    /**
     * Starts a new chapter fee request for the current book, with the second argument false
     * (onVipPaySuccess passes true). The result reaches f and also the FeeManager observer from
     * addFeeObserver. Without browserData nothing is started.
     */
    override fun retryFee(chapId: Int, f: FeeResultListener?) {
        browserData?.let {
            FeeManager.getInstance().startFee(
                ChapFeeIntent(
                    AbsFeeIntent.FeeType.CHAP, false, it.mBookId, chapId, f
                )
            )
        }
    }

    /**
     * Reuses the download URL from the cached fee result. When that URL is missing or blank, it
     * reruns the fee request to get one. Otherwise it starts a chapter download into mPath, or ""
     * when mPath is null, and the outcome returns through the addDownObserver listeners.
     */
    override fun retryDownload(chapId: Int) {
        browserData?.let {
            val feeItem = feeCacheMap[chapId]
            val downLoadUrl = feeItem?.feeResult?.downLoadUrl
            Logger.d("BB_FeeVM", "retryDownload downloadUrl = $downLoadUrl")
            if (downLoadUrl.isNullOrBlank()) {
                retryFee(chapId)
            } else {
                val builder = DownloadTaskBuilder(true)
                DownloadManager.start(
                    builder.createChapter(
                        it.mBookId,
                        chapId,
                        it.mPath ?: "",
                        downLoadUrl,
                        null
                    ).create()
                )
            }
        }
    }

    /**
     * Fetches the preview again only when the chapter has a cached fee result that carries a
     * preview URL.
     */
    override fun retryPreInfo(lifecycleOwner: LifecycleOwner, chapId: Int) {
        getFeeCacheItem(chapId)?.feeResult?.let { feeResult ->
            feeResult.feeResultBean?.downloadInfo?.chapterPreReadUrl?.let {
                fetchPreViewInfo(lifecycleOwner, it, chapId)
            }
        }
    }

    override fun getFeeCacheItem(chapId: Int): IFeeViewModel.FeeCacheItem? {
        return feeCacheMap[chapId]
    }

    /**
     * Wraps the HTML string in an engine item with an empty path and the string's bytes.
     * toByteArray uses UTF-8 by default, and null input gives null.
     */
    override fun getFeeHtmlItem(html: String?): JNIHtmlItem? {
        return html?.let {
            JNIHtmlItem().apply {
                htmlPath = ""
                htmlData = it.toByteArray()
            }
        }
    }

    /**
     * postValue can be called from any thread, so the download and IO callbacks use this path. The
     * engine is notified even when the chapter has no cache entry.
     */
    internal fun postFeeStatus(chapId: Int, status: IFeeViewModel.Status) {
        getFeeCacheItem(chapId)?.feeStatus?.postValue(
            IFeeViewModel.FeeStatus(chapId, status)
        )
        notifyFeeStatus(chapId, status)
    }


    /**
     * FEE_PAY_REQUEST and FEE_PAY_FAIL never reach the engine; they exist only on the entry's
     * LiveData. When callback is false, refreshFeeUi skips refreshFeeHtml.
     */
    private fun notifyFeeStatus(
        chapId: Int, status: IFeeViewModel.Status, callback: Boolean = true
    ) {
        if (status == IFeeViewModel.Status.FEE_PAY_REQUEST || status == IFeeViewModel.Status.FEE_PAY_FAIL) {
            return
        }
        UiThread.runOnUiThread {
            refreshFeeUi(chapId, status, callback)
        }
    }

    /**
     * Runs in the owner's lifecycleScope, so it is cancelled with that owner. An HTTP code of 400
     * or above, or a null body, throws. The text is stored as preInfo whenever an entry exists,
     * but preInfoFlag becomes 1 or 2 only when the entry already holds a status value.
     */
    private fun fetchPreViewInfo(owner: LifecycleOwner, url: String, chapId: Int) {

        owner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                val response = httpFetcher().fetch {
                    setUrl(url)
                    ignoreP(true)
                }
                if (response.code >= 400) {
                    throw ResponseBinder.bindResponse(
                        HttpResponseException(response.code, "http code == ${response.code}"), response
                    )
                }
                val infoStr: String = response.body.string
                    ?: throw ResponseBinder.bindResponse(
                        HttpParseException(-1, "HttpResponse 解析结果为null"), response
                    )

                withContext(Dispatchers.Main) {
                    getFeeCacheItem(chapId)?.let {
                        it.preInfo = infoStr
                        it.feeStatus.value?.let {
                            LOG.E("FeePresenter", "Download pre info:$chapId")
                            updatePreInfoFlag(chapId, 1)
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    getFeeCacheItem(chapId)?.let {
                        it.feeStatus.value?.let {
                            updatePreInfoFlag(chapId, 2)
                        }
                    }
                }
            }
        }
    }

    /**
     * For a new chapter, it creates the entry, posts the status and notifies the engine. For an
     * existing chapter, it always replaces feeResult but skips the post and refresh when the
     * status is unchanged. Example: FEE_NOT_FREE arriving twice stores both results and refreshes
     * once.
     */
    private fun updateFeeResult(
        chapId: Int, result: FeeResult, feeStatus: IFeeViewModel.Status
    ) {
        val newStatus = IFeeViewModel.FeeStatus(chapId, feeStatus)
        val feeCacheItem = feeCacheMap[chapId]
        if (feeCacheItem == null) {
            val newCacheItem = IFeeViewModel.FeeCacheItem(result)
            newCacheItem.feeStatus.postValue(newStatus)
            feeCacheMap[chapId] = newCacheItem
            notifyFeeStatus(chapId, feeStatus)
        } else {
            feeCacheItem.feeResult = result
            if (feeCacheItem.feeStatus.value?.status == feeStatus) {
                return
            }
            feeCacheItem.feeStatus.postValue(newStatus)
            notifyFeeStatus(chapId, feeStatus)
        }
    }

    /**
     * Replaces any existing entry with one that has no fee result. It notifies with callback
     * false, so refreshFeeHtml is skipped while onLoadFeeHtml is already building that page.
     */
    private fun initFeeCacheItem(
        chapId: Int,
        status: IFeeViewModel.Status,
    ) {
        val newStatus = IFeeViewModel.FeeStatus(chapId, status)
        val feeCacheItem = IFeeViewModel.FeeCacheItem(null)
        feeCacheMap[chapId] = feeCacheItem
        feeCacheItem.feeStatus.postValue(newStatus)
        notifyFeeStatus(chapId, status, false)
    }

    fun getBookId(): String {
        return browserData?.mBookId.toString()
    }

    /**
     * Runs on the UI thread through notifyFeeStatus. The page being read is redrawn for every
     * status, with the argument true only for FEE_FREE_DOWN_SUCCESS.
     */
    private fun refreshFeeUi(chapId: Int, status: IFeeViewModel.Status, callback: Boolean) {
        val browser = browserData ?: return
        Logger.i(
            "BB_FeeVM", "【$chapId" + "】" + "通知引擎刷新计费页面 当前章节：${browser.currentChapIndex} ${status}"
        )
        if (callback) {
            browser.mNavigate?.refreshFeeHtml(chapId)
        }
        //界面中刷新当前mCore
        if (browser.currentChapIndex == chapId) {
            browser.mCore.onRefreshPage(status == IFeeViewModel.Status.FEE_FREE_DOWN_SUCCESS)
        }
    }

    /**
     * Called with 1 after a preview loads and with 2 after it fails. It needs an entry that holds
     * a status, and it re-sends that same status so the fee page refreshes.
     */
    internal fun updatePreInfoFlag(chapId: Int, preInfoFlag: Int) {
        val cacheItem = feeCacheMap[chapId]
        if (cacheItem == null) {
            return
        }
        val feeStatus = cacheItem.feeStatus.value
        if (feeStatus == null) {
            return
        }
        feeStatus.status?.let {
            cacheItem.preInfoFlag = preInfoFlag
            notifyFeeStatus(chapId, it, true)
        }
    }

    /**
     * A purchase that returned a URL is downloaded directly. Without a URL, the fee request is run
     * again to get one.
     */
    internal fun downloadChap(chapId: Int, url: String?) {
        if (!url.isNullOrEmpty()) {
            Logger.i(
                "BB_FeeVM", "【$chapId" + "】单章购买成功，并返回章节下载地址，直接下载书籍，当前书籍为：${browserData?.mBookId}"
            )
            browserViewModel?.downloadChap(chapId, url)
        } else {
            Logger.w(
                "BB_FeeVM", "【$chapId" + "】单章购买成功，但没有返回章节下载地址，走计费流程，当前书籍为：${browserData?.mBookId}"
            )
            retryFee(chapId)
        }
    }

    /**
     * After a VIP payment, it reloads the original chapter asset, records consumption and starts a
     * fee request with the second argument true. A successful result's URL is downloaded. The
     * failure branch only logs.
     */
    fun onVipPaySuccess(chapId: Int, isFree: Boolean) {
        browserViewModel?.let { viewModel ->
            viewModel.loadOriginChapterAssetIfNeed()
            viewModel.updateBookConsumptionRecord(isFree)
        }
        browserData?.let { browser ->
            Logger.d(
                "BB_FeeVM", "onVipPaySuccess bookId = ${browser.mBookId} chapIndex = $chapId"
            )
            val feeIntent = ChapFeeIntent(
                AbsFeeIntent.FeeType.CHAP, true, browser.mBookId, chapId,
                FeeResultListener { result, _ ->
                    if (result.isSuccess) {
                        var downloadUrl = result.downLoadUrl
                        Logger.d(
                            "BB_FeeVM", "onVipPaySuccess vip fee result success. downloadUrl = $downloadUrl"
                        )
                        val rawUrl = result.downLoadUrl
                        //相对地址需要补全域名
                        if (rawUrl != null && !rawUrl.startsWith("http")) {
                            downloadUrl = ApiUrls.HOST + rawUrl
                        }
                        browserViewModel?.downloadChap(chapId, downloadUrl)
                    } else {
                        Logger.d(
                            "BB_FeeVM", "onVipPaySuccess vip fee result fail. detail = ${result.failDetail}"
                        )
                    }
                }
            )
            FeeManager.getInstance().startFee(feeIntent)
        }
    }

    /**
     * Engine callback asking for a chapter's fee page. It returns null, meaning no fee page, when
     * there is no browser or the chapter needs no download. It also returns null when the book is
     * not a Book_SerialEPUB, because the cast throws and the exception is caught.
     */
    override fun onLoadFeeHtml(chapId: Int): JNIHtmlItem? {
        browserData?.let {
            try {
                if (!(it.mBook as Book_SerialEPUB).needDownloadChap(chapId)) {
                    return null
                }
            } catch (e: Exception) {
                Logger.e("BB_FeeVM", "onLoadFeeHtml Exception", e)
                return null
            }


            // The first request seeds the entry with UNKNOWN, so getFeeHtmlFun always receives a
            // cache item.
            if (!feeCacheMap.containsKey(chapId)) {
                //首次加载的时候需要初始化一下
                initFeeCacheItem(chapId, IFeeViewModel.Status.UNKNOWN)
            }
            val item = feeCacheMap[chapId]
            if (item == null) {
                return null
            }
            return getFeeHtmlFun?.invoke(it.mBookId, chapId, item) as JNIHtmlItem?
        }
        return null
    }

    /**
     * Buys one chapter on the IO dispatcher and shows the loading view on the main thread while it
     * runs. On success it reloads the chapter asset, records consumption, hides the loading view,
     * shows the toast only if asked, and downloads from multiUrl. On failure it posts FEE_PAY_FAIL
     * and always shows the failure toast.
     */
    fun paySingleChap(
        chapId: Int, isFree: Boolean,
        toast: Boolean = false, statusControl: ReaderPanel.StatusControl? = null
    ) {
        browserData?.let {
            val bookId = it.mBookId
            viewModelScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    statusControl?.showStatusLoading()
                }
                Logger.i(
                    "BB_FeeVM",
                    "【$chapId" + "】异步执行单章购买流程，当前书籍为：$bookId"
                )
                // This status only reaches the LiveData, because notifyFeeStatus filters it out.
                postFeeStatus(chapId, IFeeViewModel.Status.FEE_PAY_REQUEST)
                // HTTP codes of 400 or above, a null body and failures from
                // GenericResponse.getOrThrow all end up as a failed Result. getOrNull then returns
                // null, which selects the failure branch below.
                val result = runCatching {
                    val url = http().getHostPath() + "/trade/open/order/pay/chapter"
                    val response = httpFetcher().fetch {
                        setUrl(url)
                        setPostBody(
                            mutableMapOf(
                                "book_id" to bookId.toString(),
                                "chapter_id" to (chapId + 1).toString(),
                                "source" to "",
                            )
                        )
                    }
                    if (response.code >= 400) {
                        throw ResponseBinder.bindResponse(
                            HttpResponseException(response.code, "http code == ${response.code}"), response
                        )
                    }
                    val body: String = response.body.string
                        ?: throw ResponseBinder.bindResponse(
                            HttpParseException(-1, "HttpResponse 解析结果为null"), response
                        )
                    ApiResult(body, ChapPayResult::class.java).getOrThrow()
                }
                Logger.i(
                    "BB_FeeVM", "【$chapId" + "】异步执行单章购买流程结束，当前书籍为：$bookId，购买结果：${result.isSuccess}", result.exceptionOrNull()
                )
                val singleChap = result.getOrNull()
                singleChap?.let {
                    browserViewModel?.let { viewModel ->
                        viewModel.loadOriginChapterAssetIfNeed(reloadBalance = true)
                        viewModel.updateBookConsumptionRecord(isFree)
                    }
                    withContext(Dispatchers.Main) {
                        statusControl?.hideStatusView()
                        if (toast) {
                            ToastHelper.centerShow(StringIds.chapPaySuccess)
                        }
                    }
                    // The URL may be empty, in which case downloadChap reruns the fee request
                    // instead of downloading.
                    downloadChap(chapId, singleChap.multiUrl)
                } ?: run {
                    postFeeStatus(chapId, IFeeViewModel.Status.FEE_PAY_FAIL)
                    withContext(Dispatchers.Main) {
                        statusControl?.hideStatusView()
                        ToastHelper.centerShow(StringIds.chapPayFailed)
                    }
                }

            }
        }
    }

}
