/*
 * Holds the state behind a short-story reader screen: brightness, theme, night mode, menu and
 * scroll status sit in LiveData that the view observes, while the current book and its reader
 * Setting are assigned from outside. At construction it reads up to ten bookshelf ids in the
 * background, switches to the blue theme unless the saved theme is a night theme, and restores the
 * saved paging id. loadBookList sends the argument book id, the paging id and the shelf ids to
 * BraneToRepo. It saves the returned cursor and appends the results to both recommendList, which
 * the findBook lookups search, and listBookData. onDestroy writes the starting theme back when the
 * conditions in syncThemeWithConfig allow it.
 */
package bellarix.ui

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.base.BaseViewModel
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.component.reader.browser.control.ConfigManager
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.braneto.repo.BraneToRepo
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import braneto.model.BraneToBrowserParam
import braneto.model.BraneToData
import app.reading.ScreenBrightness
import app.config3.fastUpdateValue
import bookservice.BookShelfProvider
import read.config.ReadCommonConfig
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import util.BrightNessSetting
import log.Logger
import util.ToastHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ShortReaderViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Lazy, so brightness is read only when browserSettingBrightNess is first accessed; the value
     * follows the system brightness when BrightNessSetting.brightNessWithSystem is set, and
     * otherwise comes from the saved reader config.
     */
    private val brightNessData by lazy { MutableLiveData(readBrightNess()) }
    /**
     * Read from config during construction, before init can switch to blue, so it keeps the theme
     * that was active when the reader opened; syncThemeWithConfig compares against it.
     */
    var firstTheme: ThemeBean = readThemeFromConfig()

    var argBookId = -1
    var argBookDetailData: BookDetailData? = null
    var curBookId = -1

    val browserSettingBrightNess: MutableLiveData<Float> get() = brightNessData
    val browserSettingTheme = MutableLiveData<ThemeBean>()
    val currentBookName get() = curBook?.bookItem?.mName
    val menuStatus = MutableLiveData(BookBrowserViewModel.MenuStatus.Hide)
    val pageScrollStateData = MutableLiveData(0)
    val nightModeData = MutableLiveData<Boolean>()

    /**
     * Paging cursor for the short book list: loaded from ReadCommonConfig in init and replaced by
     * saveLastId after each non-empty page, so paging carries on from the stored position.
     */
    var lastBookId = ""

    /**
     * Every recommended book loaded so far, in load order; the findBook lookups scan it linearly,
     * and when an id repeats across pages, find returns the first entry.
     */
    var recommendList = mutableListOf<RecommendBean>()

    /**
     * Comma-separated ids filled asynchronously by init; a loadBookList call that runs before that
     * coroutine finishes sends an empty string.
     */
    private var bookIds = ""
    var browserSetting: Setting? = null
    var curBook: AbsBook? = null

    var enableShowMenu = true

    /**
     * row is not used; the index comes from curBook, or 0 when no book is set.
     */
    fun getCurrentCid(row: Int?) = curBook?.currChapIndex ?: 0

    init {
        // Runs in its own IO scope rather than viewModelScope, so this query is not tied to the
        // view model's lifetime.
        CoroutineScope(Dispatchers.IO).launch {
            // Up to 10 bookshelf ids, sent along with the short book list request
            bookIds =
                BookShelfProvider.insOrNull()?.queryAllBookItems()?.takeIf { it.isNotEmpty() }
                    ?.take(10)?.joinToString(",") { it.id.toString() } ?: ""
        }

        // A day theme is replaced by blue for this reader; a night theme is left as it is.
        if (!firstTheme.isNightMode) {
            ConfigChanger().themeTo(ReadTheme.readTheme(ReadTheme.BLUE))
        }
        lastBookId = ReadCommonConfig.lastBookId
    }

    private fun syncThemeWithConfig() {
        val currentTheme = browserSettingTheme.value
        // Restores firstTheme only when the published theme is missing or differs from it, and
        // neither the current config nor the starting theme is in night mode, so a night session
        // is never switched back to a day theme here.
        if ((currentTheme == null || firstTheme.themeId != currentTheme.themeId) && !isNightMode() && !firstTheme.isNightMode) {
            ConfigChanger().themeTo(firstTheme)
        }
    }

    /**
     * Publishes the night flag first; only when a Setting is attached does it switch the reader
     * and republish the Setting's resulting theme, so without one, only nightModeData changes.
     */
    private fun applyNightMode(isNight: Boolean, theme: ThemeBean? = null, resetToWhiteTheme: ThemeBean? = ReadTheme.readTheme(ReadTheme.BLUE)) {
        nightModeData.value = isNight
        browserSetting?.let {
            it.enableNightMode(isNight, curBook?.isFineBook == true, theme, resetToWhiteTheme)
            browserSettingTheme.value = it.getCurrentTheme()
        }
    }

    private fun readBrightNess() = if (BrightNessSetting.brightNessWithSystem) {
        ScreenBrightness.updateNum(ScreenBrightness.getBrightnessWithoutAuto(getApplication<Application>().applicationContext))
    } else {
        ConfigMgr.getInstance().readConfig.mBrightness
    }

    private fun readThemeFromConfig(): ThemeBean {
        return ConfigManager.getReadTheme()
    }

    /**
     * Does nothing when no book item is loaded; the shelf write runs on IO, and a BookItemExt also
     * passes its vip and free flags.
     */
    fun addBook2Shelf(showCenter: Boolean, isUserAdd: Boolean, addJumpTrackView: View?) {
        curBook?.bookItem?.let {
            viewModelScope.launch(Dispatchers.IO) {
                Logger.d("BB_VM", "BookBrowserViewModel.addBook2Shelf bookId = ${it.mBookID}")
                when (it) {
                    is BookItemExt -> {
                        BookShelfProvider.insOrNull()?.addBookToShelf(it.mBookID, isUserAdd, true,it.isVip,it.isFree)
                    }
                    else -> {
                        BookShelfProvider.insOrNull()?.addBookToShelf(
                            it.mBookID,
                            isUserAdd,
                            true
                        )
                    }
                }
                // The tracking event is sent only when a host view is supplied, after the shelf
                // call has been made.
                addJumpTrackView?.let { hostView ->
                    hostView.doTrackEvent(
                        "task_add_to_bookshelf",
                        JSONObject().apply {
                            putIfAbsent("page", "阅读器")
                            putIfAbsent("page_type", "bellarix")
                            putIfAbsent("book_id", it.mBookID.toString())
                            putIfAbsent("book_name", it.mName)
                            putIfAbsent("is_user_add", isUserAdd)
                        },
                    )
                }
                if (showCenter) {
                    ToastHelper.centerShow(app.res.R.string.added_to_shelf)
                }
            }
        }
    }


    /**
     * The detail data of the book the reader was opened with wins; otherwise the first recommended
     * entry with that id is used. Ids are compared as strings, so "123" matches an id of 123.
     */
    fun findBookCover(bookId: String): String? {
        argBookDetailData?.takeIf { it.id.toString() == bookId }?.let { return it.cover }
        return recommendList.find { book ->
            book.bookId.toString() == bookId
        }?.bookCoverUrl
    }

    fun findBookName(bookId: String): String? {
        argBookDetailData?.takeIf { it.id.toString() == bookId }?.let { return it.name }
        return recommendList.find { book ->
            book.bookId.toString() == bookId
        }?.displayBookName
    }

    /**
     * Tags come only from recommendList, so the opening book has tags only if it also appears in a
     * loaded page.
     */
    fun findBookTags(bookId: String): List<String>? {
        return recommendList.find { book ->
            book.bookId.toString() == bookId
        }?.tags
    }

    fun isNightMode() = ConfigManager.isNightMode()

    fun loadBookList() {
        // Runs on Main so the LiveData writes below happen on the main thread, while the request
        // moves to IO through withContext; any exception is printed and treated like an empty
        // page.
        CoroutineScope(Dispatchers.Main).launch {
            val data = withContext(Dispatchers.IO) {
                try {
                    BraneToRepo.getBraneToList(
                        argBookId,
                        lastBookId,
                        filterBookId = bookIds
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }

            val books = data?.recommendList
            // The cursor is saved only for a non-empty page; after an empty or failed load
            // lastBookId stays the same, so the next call asks for the same position.
            if (data != null && !books.isNullOrEmpty()) {
                val lastId = data.pageInfo?.lastId ?: ""
                saveLastId(lastId)
                recommendList.addAll(books)

                // While listBookData holds no list, the safe call skips this addAll, and the new
                // books reach only recommendList; each entry is tagged with source
                // "short_collection".
                listBookData.value?.addAll(books.map { book ->
                    BraneToData(
                        BraneToBrowserParam.convertRecommendBookInfo(book).also {
                            it.source = "short_collection"
                        }
                    )
                })
                listBookData.postValue(listBookData.value) // 更新列表数据
            } else {
                // The same list is reposted here as well, so observers get a callback after every
                // load, including failed ones.
                listBookData.postValue(listBookData.value) // 空数据也更新
            }
        }
    }

    fun loadMoreData() {
        loadBookList()
    }

    /**
     * noThanksShow selects the get-content event instead of the click event; menuViewType fills
     * both click_area and content.
     */
    fun menuClickEventTrack(
        viewTrack: View,
        menuViewType: String,
        noThanksShow: Boolean = false,
    ) {
        UiTrack.getUiTrack(viewTrack)?.let {
            it.doTrackEvent(
                if (noThanksShow) PageEvents.getGetContentEvent(
                    "bellarix"
                ) else PageEvents.getClickContentEvent("bellarix"),
                JSONObject().apply {
                    putIfAbsent("position", "read_menu")
                    putIfAbsent("click_area", menuViewType)
                    putIfAbsent("content", menuViewType)
                    putIfAbsent("page", "短篇阅读器")
                    putIfAbsent("page_type", "bellarix")
                    putIfAbsent("cid", getCurrentCid(0).toString())
                    putIfAbsent("book_name", currentBookName)
                    putIfAbsent("book_id", curBookId.toString())
                    putIfAbsent("open_book_type", "")
                },
            )
        }
    }

    fun menuShowEventTrack(
        viewTrack: View,
    ) {
        UiTrack.getUiTrack(viewTrack)?.let {
            it.doTrackEvent(
                PageEvents.getGetContentEvent(
                    "bellarix"
                ),
                JSONObject().apply {
                    putIfAbsent("position", "read_menu")
                    putIfAbsent("cid", getCurrentCid(0).toString())
                    putIfAbsent("book_name", currentBookName)
                    // Here book_id is put as the raw Int, whereas menuClickEventTrack puts it as a
                    // string.
                    putIfAbsent("book_id", curBookId)
                    putIfAbsent("page", "短篇阅读器")
                },
            )
        }
    }

    fun onDestroy() {
        syncThemeWithConfig()
    }

    /**
     * Holds the latest fan mode request for the view to observe; requestChangeFanMode only sets
     * the value.
     */
    val fanModeChangeRequest = MutableLiveData<Boolean>()

    fun requestChangeFanMode(fanMode: Boolean) {
        fanModeChangeRequest.value = fanMode
    }

    /**
     * Updates the in-memory cursor and the persisted one together, so the next session resumes
     * from this id.
     */
    fun saveLastId(bookId: String) {
        lastBookId = bookId
        ReadCommonConfig.lastBookId = bookId
    }

    /**
     * A manual setting stops brightness from following the system, so later readBrightNess calls
     * use the config value; the LiveData is updated before the reader Setting.
     */
    fun setBrightNess(brightNess: Float) {
        BrightNessSetting.brightNessWithSystem = false
        browserSettingBrightNess.fastUpdateValue(brightNess)
        browserSetting?.changeBrightNess(brightNess)
    }

    val listBookData = MutableLiveData<MutableList<BraneToData>>()
    val vipEntranceRepo = VipEntranceRepo("short_reader")

    /**
     * Launches the fetch on IO in viewModelScope, so it is cancelled when the view model is
     * cleared.
     */
    fun getVipEntranceData(adPosition:Int) {
        viewModelScope.launch(Dispatchers.IO) {
            vipEntranceRepo.getEntranceData(adPosition)
        }

    }

    fun toggleNightMode() {
        // Flips against the global config flag rather than nightModeData, and uses
        // applyNightMode's default theme arguments.
        applyNightMode(!isNightMode())
    }

}
