/*
 * Holds the reading-screen state for one opened book and sits between the reader engine, reached
 * through browserData, and the UI that observes its LiveData. Chapter lists flow from the engine
 * into chapterList, are wrapped into chapterWrapperList, and are published to windowCatalogData in
 * the chosen order once a chapter asset has arrived from the server. Download listeners and
 * reading-position updates replace the wrapped list with edited copies. Typography, brightness and
 * theme setters update a LiveData first and then push the value into the engine Setting. A
 * separate group of methods counts today's payment-retention dialog showings per type against
 * server-given daily limits.
 */
package com.torbedor.eva.readUI

import common.ActivityStack
import appcontext.AppContextHolder
import files.FileUtil
import common.ToastUtils
import download.DownloadManager
import download.DownloadTaskBuilder
import download.DownloadListener as ChapDownBaseListener
import download.ChapDownListener
import download.PackDownListener as ChapPackDownListener
import download.SimplePackDownListener as PackDownListener
import download.HttpRequestParams
import download.PackDownNode
import util.BrightNessSetting as BrightnessSettings
import drm.DrmPathHelper
import reader.display.FontFamilyRegistry
import reader.display.PageTurnEffects
import app.chapter.ChapAsset
import com.torbedor.eva.readUI.braneto.AutoOrderSyncHandler
import app.chapter.ChapterUiItem
import app.discount.BookOpenModel
import app.trace.download.GetBookSourceOrChapterResultTraceEvent
import app.trace.download.GetBookSourceOrChapterTraceEvent
import app.main.route.ReviewProvider
import payprovider.PayDetainmentProvider
import payprovider.WalletAssetsProvider
import app.account.service.LanguageService
import app.reading.ScreenBrightness
import app.reader.browser.ReaderProvider
import log.Logger
import app.res.StringIds
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.config3.AppBuildInfo
import app.config3.fastUpdateValue
import read.config.ReadCommonConfig
import bookservice.BookShelfProvider
import model.BookItem as ShelfBookItem
import com.torbedor.base.BaseViewModel
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.base.api.LoadStatus
import com.torbedor.component.reader.browser.IBrowserData
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.core.TurnBookEffectMode
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.component.reader.impl.down.BookDownHelper
import com.torbedor.database.DeeplinkBookRepository
import com.torbedor.dialog.data.BalanceDetainmentRewardBean
import com.torbedor.dialog.data.RecommendBookList
import com.torbedor.eva.read.recommend.model.RecommendBookRepo
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.reader.api.ContinueReadData
import com.torbedor.readnovel.reader.ui.detail.BookDetailActivity
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord
import com.google.gson.GsonBuilder
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

/**
 * Nearly every member reaches the current book, setting and layout core through browserData. Until
 * that field is assigned, loaders and setters return early or only change LiveData.
 */
class BookBrowserViewModel(application: Application) : BaseViewModel(application) {

    companion object {
        private const val TAG = "BB_VM"
    }

    /**
     * 书籍是否有 章节资产信息数据
     */
    var hasAsset = false

    /**
     * 书籍是否有 章节列表目录数据
     */
    var originChapterListIsLoaded = false

    /**
     * 获取章节资产信息的作业
     */
    private var originChapterAssetJob: Job? = null

    /**
     * 当前章节id
     */
    var currChapId: Int = 0

    /**
     * Handle of the running book-detail request. requestBookDetailIfNeed uses it to skip a second
     * launch while one is active, and the job sets it back to null when it completes.
     */
    private var requestBookDetailJob: Job? = null

    /**
     * Handle of the book-open request, cleared when the job completes. requestBookOpenIfNeed
     * assigns it but never checks it, so each call launches a new request.
     */
    private var requestBookOpenJob: Job? = null

    /**
     * Set by updateBookConsumptionRecord. On non-VIP builds canShowReview returns this flag
     * directly.
     */
    var hasUnlockChapter = false

    /**
     * Filled by loadRecommendBookInfo. It stays null until that suspend call finishes, and also
     * when the open book has no positive id.
     */
    var recommendBookList: RecommendBookList? = null

    /**
     * Reset to false by resetDetainmentData, together with the in-memory dialog records.
     */
    var rechargeSuccess = false

    var isHtmlFeePageCur = false

    /**
     * 本书在阅读器中的计费挽留弹窗信息
     */
    var inReadDetainment: PayDetainment? = null

    /**
     * 本书从阅读器退出的计费挽留弹窗信息
     */
    var outReadDetainment: PayDetainment? = null

    /**
     * 本次打开是否已经显示过计费挽留弹窗了
     */
    var hasShownFeeDialogInRead = false

    /**
     * 本次打开是否已经显示过免费挽留弹窗了
     */
    var hasShownFreeDialogInRead = false

    /**
     * 本次阅读是否可以自动显示收银台
     */
    var allowAutoShowCashier = false

    /**
     * When this is null, getCore, getBrowserSetting and getBrowserBook all return null.
     * getReadTime only yields a value when this object is a BookBrowserFragment.
     */
    var browserData: IBrowserData? = null

    var bookItemLiveData: LiveData<out ShelfBookItem>? = null

    /** 自动订阅状态同步：shelf item 的自动订阅开关写入 browser book item。 */
    fun onBookItemChanged(bookItem: ShelfBookItem?) = AutoOrderSyncHandler(this)(bookItem)

    /**
     * When true, saveContinueReadData falls back to braneToName and braneToCover if the loaded
     * detail has an empty name or cover.
     */
    var isBraneTo = false

    /**
     * A single Gson instance, used to serialize continue-read data and handed to the
     * balance-detainment loader.
     */
    var gson = GsonBuilder().create()
    var braneToName = ""
    var braneToCover = ""

    var bannerAdStatus = MutableLiveData<Boolean>()

    val reReportChapter = MutableLiveData(-1)

    /**
     * Only some states are posted here: downloadBook posts Downloading and then DownloadFail or
     * DownloadSuccess from its listener, and openBook posts Opening.
     */
    val bookStatus = MutableLiveData(BookStatus.None)

    val menuStatus = MutableLiveData(MenuStatus.Hide)

    /**
     * 菜单功能隐藏，true为显示，false为隐藏；
     */
    var enableShowMenu = true

    /**
     * Every callback acts only when the node's bookId equals the open book's mBookID, so packs
     * belonging to other books are ignored. Progress callbacks mark each reported chapter as
     * bought as it arrives; onFinish only logs.
     */
    val chapPackDownListener: ChapPackDownListener = object : PackDownListener() {
        override fun onError(reason: TaskFailReason, packNode: PackDownNode?) {
            if (packNode?.bookId == getBrowserBook()?.bookItem?.mBookID) {
                Logger.e(TAG, "章节批量下载失败，失败原因：$reason")
                ToastUtils.showShort(AppContextHolder.context.getString(StringIds.packDownloadFail))
            }
        }

        override fun onFinish(packNode: PackDownNode?) {
            if (packNode?.bookId == getBrowserBook()?.bookItem?.mBookID) {
                Logger.d(TAG, "章节批量下载成功：$packNode")
            }
        }

        override fun onStart(packNode: PackDownNode?) {
            super.onStart(packNode)
            if (packNode?.bookId == getBrowserBook()?.bookItem?.mBookID) {
                Logger.d(TAG, "章节批量下载开始：$packNode")
            }
        }

        // currentChap is matched against chapterItem.id in markChapterBought. For example, a pack
        // covering chapters 10 to 20 flips isBought one chapter per progress call, not all at once
        // at the end.
        override fun updata(
            packNode: PackDownNode?,
            startChap: Int,
            endChap: Int,
            currentChap: Int,
            progress: Float
        ) {
            // A null node or a missing open book ends the callback without logging.
            val bookId = packNode?.bookId ?: return
            val bookItem = getBrowserBook()?.bookItem ?: return
            if (bookId == bookItem.mBookID) {
                Logger.d(
                    TAG,
                    "章节批量下载进度变更，书籍 id ：$bookId，当前章节id ：$currentChap，开始章节id ：$startChap，结束章节id ：$endChap"
                )
                markChapterBought(currentChap)
            }
        }
    }

    /**
     * When a chapter of the open book finishes, it is marked bought. If the book has mAutoOrder ==
     * 1, the chapter asset and the wallet balance are also reloaded, so the catalog's buy state
     * follows the download.
     */
    val chapDownListener: ChapDownListener = object : ChapDownBaseListener() {
        override fun onError(reason: TaskFailReason, httpRequestParams: HttpRequestParams?) {
            val bookId = httpRequestParams?.bookId ?: return
            val bookItem = getBrowserBook()?.bookItem ?: return
            if (bookId == bookItem.mBookID) {
                Logger.e(
                    TAG,
                    "单章下载失败，书籍 id ：$bookId，章节id ：${httpRequestParams.chapId}"
                )
            }
        }

        override fun onFinish(httpRequestParams: HttpRequestParams?) {
            val bookId = httpRequestParams?.bookId ?: return
            val bookItem = getBrowserBook()?.bookItem ?: return
            if (bookId == bookItem.mBookID) {
                Logger.d(
                    TAG,
                    "单章下载成功，书籍 id ：$bookId，章节id ：${httpRequestParams.chapId}, 自动购买 : ${getBrowserBook()?.bookItem?.mAutoOrder}"
                )
                markChapterBought(httpRequestParams.chapId)
                if (getBrowserBook()?.bookItem?.mAutoOrder == 1) {
                    // force keeps its default of true here, so a new asset request is launched
                    // even when an asset is already loaded.
                    loadOriginChapterAssetIfNeed(reloadBalance = true)
                }
            }
        }

        override fun onStart(httpRequestParams: HttpRequestParams?) {
            val bookId = httpRequestParams?.bookId ?: return
            Logger.e(
                TAG,
                "单章下载开始，书籍 id ：$bookId，章节id ：${httpRequestParams.chapId}"
            )
        }
    }

    /**
     * 亮度
     */
    val browserSettingBrightNess: MutableLiveData<Float> by lazy {
        // Read once, on first access. The value comes from the system brightness when
        // brightNessWithSystem is set, and otherwise from the reader config's mBrightness.
        MutableLiveData(readBrightness())
    }

    /**
     * 背景主题
     */
    val browserSettingTheme = MutableLiveData<ThemeBean>(readTheme())

    /**
     * 字号大小
     */
    val browserSettingFontSize: MutableLiveData<Int> by lazy {
        // Because this is lazy, the setting is read on first access only. If browserData is still
        // null at that moment, the value starts at 0 and keeps it until setFontSize is called.
        MutableLiveData<Int>(getBrowserSetting()?.getCurrentFontSize() ?: 0)
    }

    /**
     * Chosen on first access. For the ZH-TW language, the traditional or simplified family is
     * picked according to isEnableFanLanguage. Any other language takes the setting's current
     * family, falling back to DEF_FONT_FAMILY when that is empty.
     */
    val browserSettingFontFamily: MutableLiveData<String> by lazy {
        val fontFamily = if (LanguageService.insOrNull()?.getLanguage() == "ZH-TW") {
            if (getBrowserSetting()?.isEnableFanLanguage == true) {
                FontFamilyRegistry.getTraditional().fontFamily
            } else {
                FontFamilyRegistry.getSimplified().fontFamily
            }
        } else {
            // setFontFamilyTo is called with the same argument 1, so reading and writing the
            // family go through the same call form.
            getBrowserSetting()?.getCurrentFontFamily(1)
                ?.takeIf { it.isNotEmpty() }
                ?: FontFamilyRegistry.DEF_FONT_FAMILY.fontFamily
        }
        MutableLiveData(fontFamily)
    }

    /**
     * 行间距
     */
    val browserSettingLineSpace: MutableLiveData<Float> by lazy {
        // Like the other lazy setting mirrors, this falls back to 0 when no setting exists at
        // first access.
        MutableLiveData<Float>(getBrowserSetting()?.getLineSpace() ?: 0f)
    }

    /**
     * 段间距
     */
    private val browserSettingSectSpace: MutableLiveData<Float> by lazy {
        // Private and written only by setSectSpace, so it just mirrors the last value pushed to
        // the engine.
        MutableLiveData(getBrowserSetting()?.getSectpace() ?: 0f)
    }

    /**
     *  翻书效果
     */
    val browserSettingTurnBookEffectMode: MutableLiveData<TurnBookEffectMode> by lazy {
        // Falls back to PageTurnEffects.DEF_MODE when no setting is available at first access.
        MutableLiveData(getBrowserSetting()?.getTurnBookEffect() ?: PageTurnEffects.DEF_MODE)
    }

    val windowCatalogStatus = MutableLiveData(MenuStatus.Hide)

    /**
     * True sorts the catalogue by ascending chapter id and false by descending id. The observer is
     * registered on first access and re-sorts windowCatalogData whenever the flag changes.
     * observeForever delivers the initial true at once, so that first access must happen on the
     * main thread.
     */
    val windowCatalogSort: MutableLiveData<Boolean> by lazy {
        MutableLiveData(true).apply {
            observeForever(SortCatalogOnChange(this@BookBrowserViewModel)::invoke)
        }
    }

    /**
     * Starts as Loading. It becomes Success when a wrapped list is published while an asset is
     * present, and Fail when the asset request returns null.
     */
    val windowCatalogDataStatus: MutableLiveData<LoadStatus> by lazy { MutableLiveData(LoadStatus.Loading) }

    /**
     * getTotalChapterCount counts this list, so the chapter count stays 0 until both the chapters
     * and the asset have arrived.
     */
    val windowCatalogData: MutableLiveData<List<ChapterUiItem>> by lazy { MutableLiveData<List<ChapterUiItem>>() }

    /**
     * Each new engine list is wrapped on IO and posted to chapterWrapperList. For a non-empty list
     * and a positive book id, the shelf entry's chapterCount is also set to the list size and its
     * new-chapter count reset. The observer is registered when the view model is constructed.
     */
    private val chapterList = MutableLiveData<List<ChapterItem>>().apply {
        observeForever { chapters ->
            viewModelScope.launch(Dispatchers.IO) {
                chapterWrapperList.postValue(wrapChapterList(chapters))
            }
            if (chapters.isNotEmpty()) {
                // A missing or non-positive id becomes 0, which skips the shelf update. For
                // example, an id of -1 leads to 0 and no upsert.
                val bookId = getBrowserBook()?.bookItem?.mBookID?.takeIf { it > 0 } ?: 0
                if (bookId > 0) {
                    viewModelScope.launch {
                        BookItemChapterUpdate(bookId, chapters)
                    }
                }
            }
        }
    }

    /**
     * Stays false until an asset arrives and the recalculation finds every chapter readable.
     */
    val allChapCanRead = MutableLiveData<Boolean>(false)

    /**
     * On every new asset, hasAsset is copied and allChapCanRead is recalculated on IO. With three
     * wrapped chapters, one of which is neither unlocked nor readable under the asset, the result is
     * false. An empty or absent wrapped list gives true.
     */
    val originChapterAsset: MutableLiveData<ChapAsset> = MutableLiveData<ChapAsset>().apply {
        observeForever { asset ->
            var allCanRead = true
            hasAsset = asset.isAsset
            viewModelScope.launch(Dispatchers.IO) {
                chapterWrapperList.value?.let { list ->
                    if (list.any { !it.isUnlocked && !asset.chapterCanRead(it.chapterItem.id) }) {
                        allCanRead = false
                    }
                }
                allChapCanRead.postValue(allCanRead)
            }
            // a list wrapped before the asset came is published now
            chapterWrapperList.value?.let { chapterWrapperList.value = it }
        }
    }

    /**
     * Every catalog update passes through this list of chapters with their buy and reading flags.
     * The observer stops when the core is missing or no book is open. It publishes to
     * windowCatalogData, with each chapter's flags taken from the asset and the engine, only when
     * originChapterAsset already has a value; an asset arriving later publishes the list it finds.
     */
    private val chapterWrapperList: MutableLiveData<List<ChapterUiItem>> = MutableLiveData<List<ChapterUiItem>>().apply {
        observeForever { list ->
            try {
                val core = getCore()
                if (core == null || !core.isBookOpened) {
                    return@observeForever
                }
                Logger.d(TAG, "最新的章节列表有${list.size}条")
                val asset = originChapterAsset.value
                if (asset != null) {
                    // A missing value counts as true. Reading windowCatalogSort here also creates
                    // it and registers its observer.
                    val sort = windowCatalogSort.value ?: true
                    viewModelScope.launch(Dispatchers.IO) {
                        LoadChapterListCoroutine(this@BookBrowserViewModel, list, sort, asset).run()
                    }
                    // Success is set right away, before the posted list is delivered to
                    // windowCatalogData.
                    windowCatalogDataStatus.fastUpdateValue(LoadStatus.Success)
                } else {
                    Logger.e(TAG, "当前没有资产信息，无法同步到章节目录中去")
                }
            } catch (e: Exception) {
                Logger.e(TAG, "chapterWrapperList Exception", e)
            }
        }
    }

    val bookDetail = MutableLiveData<BookDetailModel>()

    val bookOpen = MutableLiveData<BookOpenModel>()

    var detainmentPayResult = MutableLiveData<Pair<Boolean, Int>>()

    //region ========================================== 计费挽留 ==========================================

    /**
     * 用于计费挽留弹窗展示的相关数据
     */
    private val payDetainmentRecords: MutableList<PayDetainmentRecord> = CopyOnWriteArrayList()

    /**
     * Posted by onCashierClosed(position). The value 1 means the in-read retention dialog may
     * still be shown, and 2 means it has already been shown at least twice today.
     */
    val onCashierClosed = MutableLiveData<Int>()

    /**
     * 余额挽留礼金
     */
    var balanceDetainmentRewardLiveData = MutableLiveData<Int>()

    //endregion

    val vipEntranceRepo = VipEntranceRepo("reader")

    fun getCore(): LayoutCore? {
        return browserData?.mCore
    }

    /**
     * 获取当前 [Setting] 对象
     */
    fun getBrowserSetting(): Setting? = browserData?.mSetting

    /**
     * 获取当前的 [AbsBook] 对象
     */
    fun getBrowserBook(): AbsBook? = browserData?.mBook

    /**
     * Every chapter starts with all three boolean flags false. A null input gives an empty list.
     */
    private fun wrapChapterList(list: List<ChapterItem>?): List<ChapterUiItem> {
        val wrapList: MutableList<ChapterUiItem> = ArrayList()
        list?.forEach { chapter: ChapterItem ->
            wrapList.add(ChapterUiItem(false, false, false, chapter))
        }
        return wrapList
    }

    /**
     * Builds a new list instead of editing items in place. Only the item whose chapterItem.id
     * equals chapId is copied, with isBought true and requireBuy false. The new list is
     * republished even when no id matches.
     */
    private fun markChapterBought(chapId: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            chapterWrapperList.value?.let {
                val list = mutableListOf<ChapterUiItem>()
                it.forEach { uiItem: ChapterUiItem ->
                    if (chapId == uiItem.chapterItem.id) {
                        // 已下载的章节标记为已购买，无需再购买
                        list.add(uiItem.copy(isUnlocked = true))
                    } else {
                        list.add(uiItem)
                    }
                }
                chapterWrapperList.value = list
            }
        }
    }

    private fun readBrightness(): Float {
        val brightness = if (BrightnessSettings.brightNessWithSystem) {
            ScreenBrightness.updateNum(
                ScreenBrightness.getBrightnessWithoutAuto(getApplication<Application>().applicationContext)
            )
        } else {
            ConfigMgr.getInstance().readConfig.mBrightness
        }
        return brightness
    }

    private fun readTheme(): ThemeBean {
        return ConfigManager.getReadTheme()
    }

    /**
     * Passes the book's isFineBook flag to the engine, or false when there is no book, along with
     * the optional themes as given. It then mirrors the engine's resulting currentTheme into
     * browserSettingTheme, not the requested theme.
     */
    private fun applyNightMode(
        isNightMode: Boolean,
        readTheme: ThemeBean? = null,
        saveReadTheme: ThemeBean? = null
    ) {
        // Without a setting, neither the engine nor browserSettingTheme changes.
        val seting = getBrowserSetting() ?: return
        seting.enableNightMode(
            isNightMode,
            getBrowserBook()?.isFineBook ?: false,
            readTheme,
            saveReadTheme
        )
        browserSettingTheme.value = seting.getCurrentTheme()
    }

    /**
     * Adds the open book to the shelf on IO: instantly marks the user's own add, and isCache shows
     * the toast. It does nothing when no book is open.
     */
    fun addBook2Shelf(isCache: Boolean, instantly: Boolean, view: View?) {
        val bookItem = getBrowserBook()?.bookItem ?: return
        viewModelScope.launch(Dispatchers.IO) {
            AddBookToShelfCoroutine(bookItem, instantly, this@BookBrowserViewModel, view, isCache).run()
        }
    }

    /**
     * 计费挽留弹窗是否可以展示，今天展示次数未超过上限
     */
    fun canShowPayDetainmentDialog(type: String): Boolean {
        // Today's count for the type is taken first. The in-read type is refused once it has been
        // shown in this session. Otherwise, with a limit of 3, two showings today return true and
        // three return false; a missing or non-positive limit means no cap. A type with no
        // detainment, or any other type string, returns false.
        val shownCountToday: Int = payDetainmentDialogShownCountToday(type)
        if (type == "pay_detainment_dialog_in_read") {
            if (hasShownFeeDialogInRead) {
                return false
            }
            inReadDetainment?.let {
                val dailyLimitCount = it.attribute?.limit ?: 0
                if (dailyLimitCount <= 0) return true
                return shownCountToday < dailyLimitCount
            }
        }
        if (type == "pay_detainment_dialog_out_read") {
            outReadDetainment?.let {
                val dailyLimitCount = it.attribute?.limit ?: 0
                if (dailyLimitCount <= 0) return true
                return shownCountToday < dailyLimitCount
            }
        }
        return false
    }

    /**
     * First needs the review provider's consent. VIP builds multiply readTimeLimit by 1000 and
     * compare it with getReadTime: a limit of 60 needs a read time of at least 60000, and a limit
     * of 0 always refuses. Other builds allow the review once a chapter has been unlocked.
     */
    fun canShowReview(): Boolean {
        val reviewHolder = ReviewProvider.insOrNull()
        if (reviewHolder?.canShowReviewDialog() == true) {
            return if (AppBuildInfo.vipPkg()) {
                val limit = (ReviewProvider.insOrNull()?.getReadTimeLimit() ?: 0) * 1000L
                limit != 0L && getReadTime() >= limit
            } else {
                hasUnlockChapter
            }
        }
        return false
    }

    //region ==========================================台湾繁体==========================================

    fun changeFanMode(isFan: Boolean) {
        // Saves the language choice to config, then passes 1 to the core for traditional and 2
        // otherwise, and asks the core to apply the changed config.
        ConfigMgr.getInstance().readConfig.changeLanguage(isFan)
        getCore()?.setConfigLanguage(if (isFan) 1 else 2)
        getCore()?.applyConfigChange()
    }

    //endregion

    fun downloadBook(
        bookId: Int,
        bookFilePath: String,
        orderID: Int,
        lifecycleOwner: LifecycleOwner,
        preResUrl: String? = null,
        chapUrl: String? = null
    ) {
        // Posts Downloading, then starts a single chapter download. Its listener posts the final
        // status and reports trace events with the chapter written as chapId + 1, so chapId 0 is
        // reported as "1".
        Logger.i(
            TAG,
            "执行书籍下载流程，书籍 id ：$bookId，书籍 chapterID ：$orderID，书籍的下载地址为：$bookFilePath, resUrl:$preResUrl,chapUrl:$chapUrl"
        )
        bookStatus.postValue(BookStatus.Downloading)
        val downListener = object : ChapDownBaseListener() {

            override fun onError(reason: TaskFailReason, downNode: HttpRequestParams) {
                Logger.e(
                    TAG,
                    "书籍下载失败，书籍 id ：${downNode.bookId}，失败原因为：$reason"
                )
                bookStatus.postValue(BookStatus.DownloadFail)
                GetBookSourceOrChapterResultTraceEvent(
                    downNode.bookId.toString(),
                    (downNode.chapId + 1).toString(),
                    "1",
                    reason.toString(),
                    downNode.url
                ).report()
            }

            override fun onFinish(downNode: HttpRequestParams) {
                Logger.i(
                    TAG,
                    "书籍下载成功，书籍 id ：${downNode.bookId}"
                )
                bookStatus.postValue(BookStatus.DownloadSuccess)
            }

            override fun onStart(downNode: HttpRequestParams) {
                Logger.i(
                    TAG,
                    "书籍下载开始，书籍 id ：${downNode.bookId}"
                )
                GetBookSourceOrChapterTraceEvent(
                    downNode.bookId.toString(), (downNode.chapId + 1).toString(), "1"
                ).report()
            }

        }
        // With chapUrl, a task is built directly: preResUrl goes into extData under downPreResUrl,
        // the task gets priority, and the DRM download is skipped when orderID is 0. Without
        // chapUrl, BookDownHelper.downloadChap receives the same book, chapter, path and listener.
        if (chapUrl != null) {
            val extData = HashMap<String, Any>()
            if (preResUrl != null) {
                extData["downPreResUrl"] = preResUrl
            }
            DownloadManager.start(
                DownloadTaskBuilder(true)
                    .createChapter(bookId, orderID, bookFilePath, chapUrl, extData)
                    .setListener(lifecycleOwner, downListener, false)
                    .setPriority(true)
                    .setAllowShowOrder(true)
                    .skipDrmDown(orderID == 0)
                    .create()
            )
        } else {
            BookDownHelper.downloadChap(
                bookId, orderID, bookFilePath, lifecycleOwner, downListener,
                false,
                true
            )
        }
    }

    /**
     * 解锁，单章下载
     *
     * @param chapId 书籍的章节
     */
    fun downloadChap(chapId: Int, downUrl: String) {
        // Uses the open book's id and path, with an empty path when mPath is null, and attaches no
        // listener and no extra data.
        val data = browserData ?: return
        DownloadManager.start(
            DownloadTaskBuilder(true).createChapter(
                data.mBookId,
                chapId,
                data.mPath ?: "",
                downUrl,
                null
            ).create()
        )
    }

    /**
     * On the main thread this asks the open book directly. Otherwise, or when there is no book, a
     * chapter needs downloading only if its serialized epub file is absent. Any exception yields
     * false, which skips that chapter.
     */
    private fun isChapterNeedDownload(data: IBrowserData, chapterIndex: Int): Boolean {
        var isNeedDown = false
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                getBrowserBook()?.let { return it.needDownloadChap(chapterIndex) }
            }
            if (FileUtil.isExist(DrmPathHelper.getSerializedEpubChapPathName(data.mBookId, chapterIndex))) {
                return isNeedDown
            }
            isNeedDown = true
        } catch (e: Exception) {
            Logger.e(TAG, "downloadPack", e)
        }
        return isNeedDown
    }

    /**
     * The filter lets BookDownHelper leave out chapters already on disk. browserData.mPath must be
     * non-null, because it is unwrapped with !!.
     */
    fun downloadPack(startChapId: Int, chapCount: Int, bookName: String?) {
        val data = browserData ?: return
        BookDownHelper.downloadPack(
            data.mBookId,
            startChapId,
            chapCount,
            data.mPath!!,
            bookName
        ) { _, chapterIndex: Int ->
            isChapterNeedDownload(data, chapterIndex)
        }
    }

    /**
     * A positive cid wins. Otherwise the result is the book's currChapIndex plus one, so index 4
     * gives 5, or -1 when no book is open. The tracking methods pass 0 to force this fallback.
     */
    fun getCurrentCid(cid: Int?): Int {
        return if (cid != null && cid > 0) cid else (getBrowserBook()?.currChapIndex?.plus(1)
            ?: -1)
    }

    /**
     * Any missing link in the presenter chain gives 0.
     */
    fun getReadTime(): Long {
        val data = browserData
        if (data is BookBrowserFragment) {
            return data.bookBrowserPresenter.getStatisticsPresenter()?.readTimeReporter?.readPageStayTime
                ?: 0L
        }
        return 0L
    }

    fun getTotalChapterCount(): Int {
        return windowCatalogData.value?.size ?: 0
    }

    /**
     * Any return value is discarded. Book id 0 is passed when no book is open.
     */
    fun getVipEntranceData() {
        viewModelScope.launch(Dispatchers.IO) {
            vipEntranceRepo.getEntranceData(getBrowserBook()?.bookItem?.mBookID ?: 0)
        }
    }

    /**
     * Passes the already loaded bookDetail, which may be null, to the detail screen. Nothing
     * starts when the top activity is missing or finishing.
     */
    fun gotoBookDetail() {
        val bookId = getBrowserBook()?.bookItem?.mBookID ?: return
        val activity = ActivityStack.getInstance().topActivity
        if (activity != null && !activity.isFinishing) {
            BookDetailActivity.start(activity, bookId, bookDetail.value, null, "Book_Dialog")
        }
    }

    fun isComplete(): Boolean? {
        return bookDetail.value?.book?.isComplete
    }

    fun isNightMode(): Boolean {
        return ConfigManager.isNightMode()
    }

    /**
     * Returns without loading when the open book has no positive id.
     */
    suspend fun loadBalanceDetainmentDialogData() {
        val bookId = getBrowserBook()?.bookItem?.mBookID?.takeIf { it > 0 } ?: return
        ReaderProvider.insOrNull()?.loadBalanceDetainmentDialogData(bookId, gson)
    }

    /**
     * Runs only for books that have a deeplink record. The reward is fetched first and the dialog
     * data is loaded next. The reward is announced only when hasReward is set and its rewardTime
     * differs from the stored one. The new time is stored before posting, so a later call with the
     * same reward posts nothing. Errors are logged and swallowed.
     */
    suspend fun loadBalanceDetainmentRewardData() {
        val bookId = getBrowserBook()?.bookItem?.mBookID?.takeIf { it > 0 } ?: return
        val deeplinkBook = DeeplinkBookRepository.findBook(bookId.toString()) ?: return
        try {
            val reward = httpGeneric<BalanceDetainmentRewardBean>(
                "${http().getHostPath()}/trade/open/retain/gift_info"
            ) { params = mutableMapOf("bookId" to bookId.toString()) }.getOrNull() ?: return
            loadBalanceDetainmentDialogData()
            if (reward.hasReward && reward.rewardTime != deeplinkBook.rewardTime) {
                DeeplinkBookRepository.updateRewardTime(bookId.toString(), reward.rewardTime)
                balanceDetainmentRewardLiveData.fastUpdateValue(reward.amount)
            }
        } catch (e: Exception) {
            Logger.d(TAG, e.message.toString())
        }
    }

    /**
     * force defaults to true. With force false, an existing asset or an active request ends the
     * call. A null result marks the catalog Fail and keeps the previous asset. A non-null result
     * goes to originChapterAsset, whose observer recalculates allChapCanRead. When requested, the
     * balance refresh runs after either outcome.
     */
    // The short reader's auto-order switch and shelf state, synced once its book opens.
    var autoOrderSwitchOpen = false
    var bookInShelf = false

    // Marks the shelf book as having consumption records once chapters of it are owned.
    suspend fun syncUntaggedBill() {
        val bookId = getBrowserBook()?.bookItem?.mBookID ?: return
        val shelfBook = BookShelfProvider.insOrNull()?.queryBookItem(bookId) ?: return
        if (hasAsset && !shelfBook.hasConsumptionRecords) {
            BookShelfProvider.insOrNull()?.upsertBook(shelfBook.id, editor = SetConsumptionRecordsEditor)
        }
    }

    fun syncUnlockStatus() = loadOriginChapterAssetIfNeed(force = true)

    fun requestBookInShelf(refresh: Boolean) {
        val bookId = getBrowserBook()?.bookItem?.mBookID ?: return
        if (refresh || !bookInShelf) bookInShelf = BookShelfProvider.insOrNull()?.inShelf(bookId) ?: false
    }

    fun loadOriginChapterAssetIfNeed(force: Boolean = true, reloadBalance: Boolean = false) {
        val bookId = getBrowserBook()?.bookItem?.mBookID?.takeIf { it > 0 } ?: return
        if (!force) {
            if (originChapterAsset.value != null) return
            if (originChapterAssetJob?.isActive == true) return
        }

        originChapterAssetJob = viewModelScope.launch(Dispatchers.IO) {
            val asset = httpGenericOrNull<ChapAsset>(
                "${http().getHostPath()}/trade/open/asset/book/chapters"
            ) { params = mutableMapOf("bookId" to bookId.toString()) }?.getOrNull()
            if (asset == null) {
                windowCatalogDataStatus.fastUpdateValue(LoadStatus.Fail)
            } else {
                originChapterAsset.fastUpdateValue(asset)
            }

            if (reloadBalance) {
                WalletAssetsProvider.insOrNull()?.requestBalance()
            }
        }.also {
            it.invokeOnCompletion { originChapterAssetJob = null }
        }
    }

    /**
     * Does nothing until originChapterListIsLoaded has been set true. Without force, a non-empty
     * list already loaded is kept. The vip flag is passed to getChapterList, and a null result
     * leaves chapterList unchanged.
     */
    fun loadOriginChapterListIfNeed(force: Boolean = false, vip: Boolean = false) {
        Logger.i(TAG, "尝试向阅读组件获取章节目录，是否强制：$force")
        if (!originChapterListIsLoaded) {
            Logger.d(TAG, "阅读组件还未回调章节目录加载成功，不向阅读组件获取章节目录")
            return
        }
        if (!force && !chapterList.value.isNullOrEmpty()) {
            Logger.d(TAG, "当前章节列表不为空，不再向阅读组件重复获取")
            return
        }
        Logger.d(TAG, "向阅读组件获取章节目录")
        getBrowserBook()?.getChapterList(vip, null)?.let {
            chapterList.fastUpdateValue(it)
        }
    }

    /**
     * Today's records for the account are cleared before being reloaded, so repeated calls do not
     * double the counts. With a positive book id, the pair's first and second become the in-read
     * and out-read detainments. When the provider is missing, both become null and the records
     * stay empty. When the id is not positive, the earlier detainments are kept.
     */
    suspend fun loadPayDetainmentDialogInfo() {
        val provider = PayDetainmentProvider.instOrNull()
        payDetainmentRecords.clear()
        if (provider != null) {
            withContext(Dispatchers.IO) { provider.requestPayDetainmentDialogRecordToday(account().name) }?.forEach {
                payDetainmentRecords.add(it)
            }
        }
        val bookId = getBrowserBook()?.bookItem?.mBookID?.takeIf { it > 0 } ?: return
        val detainments = provider?.requestPayDetainmentDialogInfo(bookId)
        setPayDetainmentDialogInfo(detainments?.first, detainments?.second)
    }

    /**
     * Sends at most the first 20 shelf book ids joined by commas, such as "12,34,56". The string
     * is empty when the shelf is empty or the provider is missing.
     */
    suspend fun loadRecommendBookInfo() {
        val bookId = getBrowserBook()?.bookItem?.mBookID?.takeIf { it > 0 } ?: return
        val shelfBooks = BookShelfProvider.insOrNull()?.queryAllBookItems()
        val shelfBookIds = if (!shelfBooks.isNullOrEmpty()) {
            shelfBooks.take(20).joinToString(",") { it.id.toString() }
        } else {
            ""
        }
        recommendBookList = RecommendBookRepo.getRecommendBookListForDialog(bookId.toString(), shelfBookIds)
    }

    /**
     * The book name is taken from the engine's book item, and cid is always the current chapter
     * index plus one.
     */
    fun menuClickEventTrack(viewTrack: View, menuViewType: String) {
        val uiTrack = UiTrack.getUiTrack(viewTrack) ?: return
        val event = PageEvents.getClickContentEvent("read")
        val params = JSONObject()
        params.putIfAbsent("position", "read_menu")
        params.putIfAbsent("click_area", menuViewType)
        params.putIfAbsent("cid", getCurrentCid(0).toString())
        params.putIfAbsent("book_name", getBrowserBook()?.bookItem?.mName)
        uiTrack.doTrackEvent(event, params)
    }

    /**
     * The book name is taken from the loaded detail, so it is null until requestBookDetailIfNeed
     * has delivered.
     */
    fun menuShowEventTrack(viewTrack: View) {
        val uiTrack = UiTrack.getUiTrack(viewTrack) ?: return
        val event = PageEvents.getGetContentEvent("read")
        val params = JSONObject()
        params.putIfAbsent("position", "read_menu")
        params.putIfAbsent("cid", getCurrentCid(0).toString())
        params.putIfAbsent("book_name", bookDetail.value?.book?.name)
        uiTrack.doTrackEvent(event, params)
    }

    /**
     * index is compared with chapterItem.id, not with the list position. currChapId is updated at
     * once, while the flagged copy is built and set on the main thread.
     */
    fun notifyCatalogChangeReadingChapter(index: Int) {
        currChapId = index
        viewModelScope.launch(Dispatchers.Main) {
            chapterWrapperList.value?.let { list ->
                val list1 = ArrayList<ChapterUiItem>()
                list.forEach { chapterUiItem ->
                    if (index == chapterUiItem.chapterItem.id) {
                        list1.add(chapterUiItem.copy(isReading = true))
                    } else {
                        list1.add(chapterUiItem)
                    }
                }
                chapterWrapperList.fastUpdateValue(list1)
            }
        }
    }

    /**
     * 自动展示收银台标志位
     */
    fun onAutoShowCashier() {
        // Clears the permission once the cashier has been shown automatically, so it is used only
        // once per reading.
        allowAutoShowCashier = false
    }

    /**
     * Runs on IO and needs a positive book id.
     */
    fun onBalanceDetainmentDialogShown() {
        val bookId = getBrowserBook()?.bookItem?.mBookID?.takeIf { it > 0 } ?: return
        viewModelScope.launch(Dispatchers.IO) {
            ReaderProvider.insOrNull()?.onBalanceDetainmentDialogShown(bookId)
        }
    }

    /**
     * Only the position "read_orderinsert" has any effect. If the in-read dialog is still allowed,
     * this posts 1 and returns false. Otherwise, with two or more showings today, it posts 2.
     * Every other case returns true. For example, with a limit of 2 and two showings today, the
     * first check fails, 2 ≥ 2, 2 is posted and true is returned.
     */
    fun onCashierClosed(position: String): Boolean {
        if (canShowPayDetainmentDialog("pay_detainment_dialog_in_read") && position == "read_orderinsert") {
            onCashierClosed.postValue(1)
            return false
        }
        if (position == "read_orderinsert" &&
            payDetainmentDialogShownCountToday("pay_detainment_dialog_in_read") >= 2
        ) {
            onCashierClosed.postValue(2)
        }
        return true
    }

    /**
     * Deletes the book's serialized epub directory on IO, then switches to the main thread to
     * recreate the activity, so the reader restarts without those cached files.
     */
    fun onCatalogVersionChanged(activity: Activity?) {
        val bookId = getBrowserBook()?.bookItem?.mBookID?.takeIf { it > 0 } ?: return
        val bookDir = DrmPathHelper.getSerializedEpubBookDir(bookId)
        viewModelScope.launch(Dispatchers.IO) {
            File(bookDir).deleteRecursively()
            withContext(Dispatchers.Main) {
                if (activity != null && !activity.isFinishing) {
                    activity.recreate()
                }
            }
        }
    }

    /**
     * Once set for this session, canShowPayDetainmentDialog refuses the in-read type.
     */
    fun onFeeInReadDialogShown() {
        hasShownFeeDialogInRead = true
    }

    fun onFreeInReadDialogShown() {
        hasShownFreeDialogInRead = true
    }

    /**
     * Adds the showing, with the account name and the current time, to the list that
     * payDetainmentDialogShownCountToday counts, and hands it to the provider, whose records of
     * today fill that list again on the next load. The add runs in GlobalScope on IO, so it is not
     * cancelled with the view model, and the count may briefly lag this call.
     */
    fun onPayDetainmentDialogShown(type: String) {
        val payDetainmentRecord =
            PayDetainmentRecord(account().name, type, System.currentTimeMillis())
        GlobalScope.launch(Dispatchers.IO) {
            payDetainmentRecords.add(payDetainmentRecord)
            PayDetainmentProvider.instOrNull()?.onPayDetainmentDialogShow(payDetainmentRecord)
        }
    }

    /**
     * When the theme's night flag differs from the current mode, the change goes through
     * applyNightMode: a night theme is passed as readTheme, a day theme as saveReadTheme.
     * Otherwise the theme is applied directly and the requested theme is published. Nothing
     * happens without a setting.
     */
    fun onThemeTo(theme: ThemeBean) {
        val setting = getBrowserSetting() ?: return
        if (theme.isNightMode != isNightMode()) {
            if (theme.isNightMode) {
                applyNightMode(true, readTheme = theme)
            } else {
                applyNightMode(false, saveReadTheme = theme)
            }
        } else {
            setting.themeTo(theme)
            browserSettingTheme.value = theme
        }
    }

    /**
     * block runs synchronously on the caller's thread, while the Opening status is delivered later
     * on the main thread.
     */
    fun openBook(block: () -> Unit) {
        bookStatus.postValue(BookStatus.Opening)
        block()
    }

    /**
     * 今天[type]的挽留弹窗已展示的次数
     */
    fun payDetainmentDialogShownCountToday(type: String): Int {
        // There is no date check here. The count covers only today because the list is filled from
        // requestPayDetainmentDialogRecordToday and cleared before each reload.
        var result = 0
        for (it in payDetainmentRecords) {
            if (type == it.type) {
                result += 1
            }
        }
        return result
    }

    /**
     * The default bookId is read from the open book at call time, and a non-positive id ends the
     * call. Without force, an existing detail or an active job also ends it. A null response keeps
     * the previous detail.
     */
    fun requestBookDetailIfNeed(
        bookId: Int = getBrowserBook()?.bookItem?.mBookID ?: 0,
        force: Boolean = false
    ) {
        if (bookId <= 0) return
        if (!force) {
            if (bookDetail.value != null) return
            if (requestBookDetailJob?.isActive == true) return
        }

        requestBookDetailJob = viewModelScope.launch(Dispatchers.IO) {
            requestBookDetail(bookId, this@BookBrowserViewModel)
        }.also {
            it.invokeOnCompletion { requestBookDetailJob = null }
        }
    }

    /**
     * A null response leaves bookOpen unchanged, and a non-positive book id launches nothing.
     */
    fun requestBookOpenIfNeed() {
        val bookId = getBrowserBook()?.bookItem?.mBookID?.takeIf { it > 0 } ?: return
        requestBookOpenJob = viewModelScope.launch(Dispatchers.IO) {
            BookOpenModel.requestBookOpen(bookId)?.let {
                bookOpen.fastUpdateValue(it)
            }
        }.also {
            it.invokeOnCompletion { requestBookOpenJob = null }
        }
    }

    /**
     * The records are cleared synchronously and reloaded on IO. Until the reload finishes, the
     * counts read 0, so the daily limit checks see no showings.
     */
    fun resetDetainmentData() {
        rechargeSuccess = false
        payDetainmentRecords.clear()
        viewModelScope.launch(Dispatchers.IO) {
            val provider = PayDetainmentProvider.instOrNull() ?: return@launch
            provider.requestPayDetainmentDialogRecordToday(account().name)
                ?.forEach {
                    payDetainmentRecords.add(it)
                }
        }
    }

    /**
     * For a short book with an empty detail name, braneToName is used; for other books an empty
     * name stays empty. A null content becomes an empty string. The free and VIP flags are false
     * while no detail is loaded.
     */
    fun saveContinueReadData(index: Int, content: String?) {
        val bookName = bookDetail.value?.book?.name ?: ""
        val bookNameText =
            if (isBraneTo && TextUtils.isEmpty(bookName)) braneToName else bookName
        val cover = bookDetail.value?.book?.cover ?: ""
        val bookCover = if (isBraneTo && TextUtils.isEmpty(cover)) braneToCover else cover
        ReadCommonConfig.continueReadJson = (
            gson.toJson(
                ContinueReadData(
                    index,
                    bookNameText,
                    content ?: "",
                    bookCover,
                    isBraneTo,
                    bookDetail.value?.book?.isFreeBook() ?: false,
                    bookDetail.value?.book?.isVipBook() ?: false,
                )
            )
        )
    }

    /**
     * Leaves follow-system mode first, then publishes the value and applies it to the engine
     * setting.
     */
    fun setBrightNess(brightNess: Float) {
        BrightnessSettings.brightNessWithSystem = false
        browserSettingBrightNess.fastUpdateValue(brightNess)
        getBrowserSetting()?.changeBrightNess(brightNess)
    }

    /**
     * In fan mode the family only selects the language, through isTraditional and changeFanMode,
     * and setFontFamilyTo is not called.
     */
    fun setFontFamily(isFanMode: Boolean, value: String) {
        browserSettingFontFamily.fastUpdateValue(value)
        if (isFanMode) {
            changeFanMode(FontFamilyRegistry.isTraditional(value))
        } else {
            getBrowserSetting()?.setFontFamilyTo(value, 1)
        }
    }

    /**
     * Each setter publishes to its LiveData first and then pushes the value into the engine.
     * Without a setting, only the LiveData changes.
     */
    fun setFontSize(fontSize: Int) {
        browserSettingFontSize.fastUpdateValue(fontSize)
        getBrowserSetting()?.setFontSizeTo(fontSize)
    }

    fun setLineSpace(lineSpace: Float) {
        browserSettingLineSpace.fastUpdateValue(lineSpace)
        getBrowserSetting()?.setLineSpaceTo(lineSpace)
    }

    /**
     * A blank schemeId leaves both detainments as given. Null arguments clear the stored
     * detainments.
     */
    fun setPayDetainmentDialogInfo(inReadDetainment: PayDetainment?, outReadDetainment: PayDetainment?, schemeId: String = "") {
        this.inReadDetainment = inReadDetainment
        this.outReadDetainment = outReadDetainment
        if (schemeId.isNotBlank()) {
            this.inReadDetainment?.schemeId = schemeId
            this.outReadDetainment?.schemeId = schemeId
        }
    }

    fun setSectSpace(sectSpace: Float) {
        browserSettingSectSpace.fastUpdateValue(sectSpace)
        getBrowserSetting()?.setSectSpaceTo(sectSpace)
    }

    fun setTurnBookEffectMode(value: TurnBookEffectMode) {
        browserSettingTurnBookEffectMode.fastUpdateValue(value)
        getBrowserSetting()?.setTurnBookEffect(value)
    }

    /**
     * The default argument flips the current night mode.
     */
    fun toggleNightMode(nightMode: Boolean = !isNightMode()) {
        applyNightMode(nightMode)
    }

    /**
     * hasUnlockChapter is set at once. The shelf book is marked as having consumption records only
     * when autoBuy is set and it is not already marked. A book that is not on the shelf is left
     * unchanged.
     */
    fun updateBookConsumptionRecord(autoBuy: Boolean) {
        hasUnlockChapter = true
        viewModelScope.launch {
            val bookItem = getBrowserBook()?.bookItem ?: return@launch
            val provider = BookShelfProvider.insOrNull() ?: return@launch
            val shelfBook = provider.queryBookItem(bookItem.mBookID)
            if (shelfBook != null) {
                Logger.d(
                    TAG,
                    "书籍购买记录 : ${shelfBook.hasConsumptionRecords} 是否勾选了自动购买 : $autoBuy"
                )
                if (!shelfBook.hasConsumptionRecords && autoBuy) {
                    BookShelfProvider.insOrNull()?.upsertBook(
                        shelfBook.id,
                        editor = { it.hasConsumptionRecords = true }
                    )
                }
            }
        }
    }

    enum class BookStatus {
        None,
        Downloading,
        DownloadFail,
        DownloadSuccess,
        Opening,
        OpenFail,
        OpenSuccess
    }

    enum class MenuStatus {
        Hide,
        Show,
        HideWithOutAnimation
    }

}
