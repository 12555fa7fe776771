/*
 * Implements the reader provider as a stateless singleton that opens reader and book-detail
 * screens, keeps continue-read data, starts chapter pre-downloads and loads the retain popup
 * config. Each navigation method takes the top activity from ActivityStack and builds a Router
 * request with the book id, source, detail data and caller bundle. Saved values live as JSON
 * strings in ReadCommonConfig and as rows in DeeplinkBookRepository. saveDeeplinkBookId must have
 * stored a book before loadBalanceDetainmentDialogData will fetch anything for it.
 */
package com.torbedor.readnovel.reader.ui

import com.torbedor.eva.readUI.reportBalanceRetain
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.database.DeeplinkBookRepository
import com.torbedor.dialog.data.BalanceDetainmentBean
import com.torbedor.eva.read.fee.FeeCustomServiceProvider
import com.torbedor.eva.readUI.braneto.BraneToBrowserActivity
import com.torbedor.eva.readUI.ui.detail.BookAuthor
import com.torbedor.eva.readUI.ui.detail.BookCovers
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.ContinueReadData
import com.torbedor.router.api.Router
import com.torbedor.utils.Util
import read.config.ReadCommonConfig
import common.ActivityStack
import core.UiThread
import download.DownloadManager
import download.DownloadTaskBuilder
import drm.DrmPathHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.net.api.ApiResult
import app.net.api.bindResponse
import app.reader.browser.ReaderProvider
import reader.AdConfigManager
import app.res.AttrIds

object Reader : ReaderProvider {

    override fun isBraneToAct(activity: Activity?) =
        activity is BraneToBrowserActivity

    override fun afterInitRouter(router: Router?) {
        // Maps the fee service route to FeeCustomServiceProvider; when router or its providerMap
        // is null, nothing is registered.
        router?.providerMap?.put(
            "/func/FeeServiceAPIProviderImpl",
            FeeCustomServiceProvider::class.java
        )
    }

    override fun cleanContinueReadData() {
        // An empty string counts as blank, so getContinueReadData returns null until new JSON is
        // stored.
        ReadCommonConfig.continueReadJson = ""
    }

    override fun getContinueReadData(gson: Gson): ContinueReadData? {
        val json = ReadCommonConfig.continueReadJson
        // Empty or whitespace-only JSON means no saved position; otherwise Gson builds a
        // ContinueReadData using the TypeToken's full type.
        return if(json.isBlank()) null
        else gson.fromJson(json, object : TypeToken<ContinueReadData>() {}.type)
    }

    override fun gotoBookBrowser(
        bookId: Int,
        source: String,
        bookDetailData: BookDetailData?,
        readIntent: Bundle?,
        intentBlock: (Intent) -> Unit,
        isShort: Boolean
    ) {
        val topActivity = ActivityStack.getInstance().getTopActivity()
        // Without a live top activity the call returns silently and no screen opens.
        if (topActivity != null && !topActivity.isFinishing()) {
            val path =
                if (isShort) "/main/reader/_Short_book_browser" else "/main/reader/book_browser"
            val intent =
                Router.getInstance()
                    .build(
                        path
                    ).apply {
                        // Brings an already running instance of the target activity to the front
                        // of its task instead of stacking a copy.
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        withInt("bid", bookId)
                        withString("source", source)
                        withParcelable("detail", bookDetailData)
                        with(readIntent)
                    }
            intent.navigation(topActivity)
        }
    }

    //跳转书籍阅读页
    override fun gotoBookBrowserWithAnim(
        bookId: Int,
        source: String,
        bookDetailData: BookDetailData?,
        readIntent: Bundle?,
        isShort: Boolean
    ) {
        val act = ActivityStack.getInstance().getTopActivity()
        if (act != null && !act.isFinishing()) {
            val path = if (isShort) "/main/reader/_Short_book_browser" else "/main/reader/book_browser"
            // True when the top activity is already the kind of browser being opened, for example
            // isShort true with a BraneToBrowserActivity on top.
            val braneToAct =  if (isShort) (act is BraneToBrowserActivity) else (act is BookBrowserActivity)
            val intent = Router.getInstance().build(path).apply {
                // In the same-kind case the reorder flag is skipped, so a fresh browser starts on
                // top and the old one is finished below it; in other cases an existing instance is
                // moved forward.
                if (!braneToAct) {
                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                }
                withInt("bid", bookId)
                withString("source", source)
                withParcelable("detail", bookDetailData)
                with(readIntent)
            }
            intent.navigation(act)
            Util.overridePendingTransition(act, AttrIds.enterAnim, AttrIds.exitAnim)
            if (braneToAct) {     // close the browser that was already on top once the new one is opening
                // Finishing waits 250 so the new browser has begun opening before the old activity
                // closes.
                UiThread.postDelay(250) {
                    finishWithTransition(act)
                }
            }
        }
    }

    //跳转书籍明细页
    override fun gotoBookDetail(
        bookId: Int,
        source: String,
        bookDetailData: BookDetailData?,
        readIntent: Bundle?,
        intentBlock: (Intent) -> Unit
    ) {
        val act = ActivityStack.getInstance().getTopActivity()
        if (act != null && !act.isFinishing()) {
            // Converts the light BookDetailData into the detail page model; with null data the
            // book gets id 0, no authors or tags, score 0, zero counts, an empty completeState,
            // and free and vip both 0.
            val detailModel = BookDetailModel().apply {
                val bookInfo = BookInfo().apply {
                    this.id = bookDetailData?.id ?: 0
                    this.name = bookDetailData?.name
                    this.covers = BookCovers(bookDetailData?.cover)
                    this.desc = bookDetailData?.desc
                    // A blank or missing author name gives an empty list; otherwise one BookAuthor
                    // wraps the name.
                    authorList = if (bookDetailData?.author.isNullOrBlank()) emptyList() else listOf<BookAuthor>(BookAuthor(-1, bookDetailData?.author ?: "", 10))
                    tags = bookDetailData?.tags ?: emptyList()
                    score = bookDetailData?.score ?: 0f
                    words = bookDetailData?.words ?: 0
                    chapterCount = bookDetailData?.chapterCount ?: 0
                    completeState = bookDetailData?.completeState ?: ""
                    // Download URLs come from the caller bundle and stay null when the bundle or
                    // key is absent.
                    chapDownUrl = readIntent?.getString("book_chap_Down_url")
                    resDownUrl = readIntent?.getString("book_res_down_url")
                    isFree = if(bookDetailData?.isFree == true) 1 else 0
                    isVip = if(bookDetailData?.isVip == true) 1 else 0
                }
                book = bookInfo
            }
            val intent = Router.getInstance().build("/main/reader/book_detail").apply {
                withInt("bid",bookId)
                withString("bname",detailModel.book?.name)
                withString("source", source)
                // The built model and the raw BookDetailData both travel to the detail page, under
                // separate keys.
                withParcelable("detail", detailModel)
                withParcelable("read_detail", bookDetailData)
                with(readIntent)
            }
            intent.navigation(act)
        }
    }

    override fun preDownloadBook(bookID: Int, os: Int, preResUrl: String, chapResUrl: String) {
        // Serialized EPUB path for this book id, handed to the chapter task.
        val epubBookPathName = DrmPathHelper.getSerializedEpubBookPathName(bookID)

        val params = HashMap<String,Any>()
        params["downPreResUrl"] = preResUrl
        // createChapter gets os - 1 as its second argument, so os 1 becomes 0, and os 1 is also
        // the only value that sets skipDrmDown.
        val task = DownloadTaskBuilder(true)
            .createChapter(bookID,os - 1,epubBookPathName,chapResUrl,params)
            .setPriority(true).setAllowShowOrder(true)
            .skipDrmDown(os == 1)   //是否跳过版权校验
            .create()
        DownloadManager.start(task)
    }

    override suspend fun isDeepLinkBook(bookId: Int?): Boolean {
        return DeeplinkBookRepository.findBook(bookId.toString()) != null
    }

    override suspend fun onBalanceDetainmentDialogShown(bookId: Int) = reportBalanceRetain(bookId)

    override fun saveDeeplinkBookId(bookId: String?) {
        // Fire-and-forget insert on the IO dispatcher: the method returns before the row exists,
        // so an immediate isDeepLinkBook or loadBalanceDetainmentDialogData call may not see it
        // yet.
        CoroutineScope(Dispatchers.IO).launch {
            DeeplinkBookRepository.insert(bookId)
        }
    }

    override suspend fun loadBalanceDetainmentDialogData(bookId: Int?, gson: Gson) {
        // Ids that are null, zero or negative are ignored, so nothing is fetched or stored.
        if (bookId == null || bookId <= 0) return
        // Only books recorded through saveDeeplinkBookId get popup config.
        if (DeeplinkBookRepository.findBook(bookId.toString()) == null) {
            return
        }
        val url = "${http().getHostPath()}/trade/open/retain/popup_config"
        val result = try {
            val response = httpFetcher().fetch {
                setUrl(url)
                setParams(
                    mutableMapOf<String, String>().also {
                        it["book_id"] = bookId.toString()
                    }
                )
            }
            // Any status of 400 or above, such as 404 or 500, becomes an HttpResponseException
            // carrying the response.
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }
            // A null body string is raised as a parse exception instead of being parsed.
            val json = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse \u89e3\u6790\u7ed3\u679c\u4e3anull").bindResponse(response)
            ApiResult(json, BalanceDetainmentBean::class.java)
        } catch (e: HttpException) {
            null
        }
        // Only a successfully parsed bean is stamped with the requested book id and saved as JSON,
        // replacing any earlier value.
        result?.getOrNull()?.let {
            it.bookId = bookId
            ReadCommonConfig.balanceDetainmentDialogDataJson = gson.toJson(it)
        }
    }

    override fun initReadAd() {
        AdConfigManager.initAdConfig();
    }

    /**
     * Finishes the activity and uses exitAnim for both transition slots, so the closing screen
     * animates out with the exit animation.
     */
    private fun finishWithTransition(act: Activity) {
        act.finish()
        val trans = AttrIds.exitAnim
        Util.overridePendingTransition(act, trans, trans)
    }
}
