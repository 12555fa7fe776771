/*
 * A process-wide singleton keeps the shelf database mirrored into LiveData, wraps the book and
 * shelf DAOs, and reports shelf contents and fetches banners over HTTP. On first access, its init
 * block subscribes forever to four database LiveData queries on the main thread. Each emission is
 * optionally diff-logged on an IO coroutine, then copied into the matching public MutableLiveData.
 * Shelf ordering treats the smallest `order` as the top, so new or moved shelves get `min - 1`.
 * Reporting is gated by `InnerConfig.hasChangedShelf`: `shelfChanged` sets it, and
 * `reportAllShelf` clears it after a successful upload.
 */
package com.torbedor.readnovel.book.shelf.impl.repo

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import app.config3.AppBuildInfo
import app.config3.AppConfig
import app.banner2.BannerInfo
import app.bookshelf.BookShelfProviderImpl
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.database.ShelfDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import app.net.api.ApiResult
import app.net.api.bindResponse
import app.main.route.MainTabProvider
import app.shelf.BookItem
import app.shelf.ShelfItem
import app.shelf.ShelfWithBookList
import core.UiThread
import kotlin.coroutines.cancellation.CancellationException

object ShelfRepo {
    /**
     * Written only on the UI thread by updateBannerShelf; once a fetch has returned a parsed
     * result, even a null one, it holds a non-null BannerInfo.
     */
    val bannerShelfItems = MutableLiveData<BannerInfo?>()
    /**
     * Assigned only for emissions that contain no empty shelves, so observers never see a shelf
     * without books.
     */
    val allShelfWithBookLists = MutableLiveData<List<ShelfWithBookList>?>()
    val allBookItems = MutableLiveData<List<BookItem>>()
    val allViewedBookItems = MutableLiveData<List<BookItem>?>()
    val allAutoChapterItem = MutableLiveData<List<BookItem>?>()

    /**
     * A once-per-process latch: after the first shelfChanged call it stays true and is never
     * cleared here.
     */
    private var shelfChangedFlag = false
    /**
     * Starts true so the first non-deleting emission checks every shelf for a missing name or
     * cover; because it is public, callers can set it back to true to force another pass.
     */
    var shelfItemMaybeDirty = true

    private fun isLogDebugEnabled(): Boolean = AppBuildInfo.logDebug

    init {
        MainTabProvider.insOrNull()?.apply {
            // Registers the report path for gzip handling; if the main holder is not available
            // yet, nothing is registered.
            addGzipPath("/bookstore/open/bookshelf/report")
        }
        // observeForever must be called on the main thread, hence Dispatchers.Main; the observers
        // are never removed and live as long as the process.
        GlobalScope.launch(Dispatchers.Main) {
            ShelfDatabase.shelfWithBookListDao.queryShelfWithBookListsLiveData()
                .observeForever {
                    if (isLogDebugEnabled()) {
                        // Copies are taken on the main thread so the IO diff works on snapshots,
                        // not on lists the LiveData may replace.
                        val old = ArrayList(allShelfWithBookLists.value ?: emptyList())
                        val new = ArrayList(it ?: emptyList())
                        diffShelfWithBookLists(old, new, "书架")
                    }

                    // Shelves whose bookList is empty are deleted; this emission is then not
                    // published, and the follow-up emission is. Example: [A(2 books), B(0 books)]
                    // deletes B, and the next emission [A] is published.
                    val deleteList = it.filter { it.bookList.isEmpty() }.map { it.shelf }
                    if (deleteList.isNotEmpty()) {
                        GlobalScope.launch(Dispatchers.IO) {
                            Logger.i("BookShelf_Repo", "【数据库】书架删除书架位：$deleteList")
                            ShelfDatabase.shelfDao.deleteShelfItems(deleteList)
                        }
                    } else {
                        // 书架位缺少名称或封面时，请求书籍详情补全
                        if (shelfItemMaybeDirty) {
                            it.forEach {
                                // In this branch every shelf has at least one book, so `first` is
                                // non-null here. Only type-0 shelves with an empty name or a
                                // null/empty cover trigger a detail request.
                                if (it.shelf.type == 0
                                    && (it.shelf.name.isEmpty() || it.shelf.cover.isNullOrEmpty())
                                ) {
                                    val first = it.bookList.getOrNull(0)
                                    BookShelfProviderImpl.requestBookDetailToFillShelf(
                                        it.shelf.id, first?.id
                                    )
                                }
                            }
                            // Cleared after one pass whether or not the requested details ever
                            // arrive.
                            shelfItemMaybeDirty = false
                        }
                        allShelfWithBookLists.value = it
                    }
                }

            ShelfDatabase.bookDao.queryBookItemsLiveData()
                .observeForever {
                    // Only the first book emission is considered for reporting. A null or empty
                    // first emission still sets the flag, so later non-empty lists do not trigger
                    // a report from here.
                    if (!shelfListReported) {
                        shelfListReported = true
                        if (!it.isNullOrEmpty()) {
                            reportAllShelf(it)
                        }
                    }
                    if (isLogDebugEnabled()) {
                        val old = ArrayList(allBookItems.value ?: emptyList())
                        val new = ArrayList(it ?: emptyList())
                        diffBookItems(old, new, "全部书籍")
                    }
                    allBookItems.value = it
                }
            ShelfDatabase.bookDao.queryViewedBookItemsLiveData()
                .observeForever {
                    if (isLogDebugEnabled()) {
                        val old = ArrayList(allViewedBookItems.value ?: emptyList())
                        val new = ArrayList(it ?: emptyList())
                        diffBookItems(old, new, "浏览书籍")
                    }
                    allViewedBookItems.value = it
                }

            ShelfDatabase.bookDao.queryAutoChapterBookItems()
                .observeForever {
                    if (isLogDebugEnabled()) {
                        val old = ArrayList(allAutoChapterItem.value ?: emptyList())
                        val new = ArrayList(it ?: emptyList())
                        diffBookItems(old, new, "自动购买")
                    }
                    allAutoChapterItem.value = it
                }
        }
    }

    /**
     * The diff is for logging only: it computes list changes between snapshots and writes them to
     * the log. The nanoTime stamp ties together the lines of one diff run.
     */
    private fun diffBookItems(oldList: List<BookItem>, newList: List<BookItem>, tag: String) {
        val timestamp = System.nanoTime()
        Logger.i("BookShelf_Repo", "【${timestamp}】【数据库】【diff】【$tag】发生变化，将执行 Diff")
        GlobalScope.launch(Dispatchers.IO) {
            Logger.i(
                "BookShelf_Repo",
                "【${timestamp}】【数据库】【diff】【$tag】old:${oldList.map { it.id }}"
            )
            Logger.i(
                "BookShelf_Repo",
                "【${timestamp}】【数据库】【diff】【$tag】new:${newList.map { it.id }}"
            )
            // Moves are detected by calculateDiff, but onMoved is left empty, so reorders produce
            // no log lines.
            DiffUtil.calculateDiff(BookItem.DiffCallBack(oldList, newList))
                .let {
                    Logger.i(
                        "BookShelf_Repo",
                        "【${timestamp}】【数据库】【diff】【$tag】 Diff 完成"
                    )
                    it.dispatchUpdatesTo(object : ListUpdateCallback {
                        override fun onChanged(position: Int, count: Int, payload: Any?) {
                            Logger.i(
                                "BookShelf_Repo",
                                "【${timestamp}】【数据库】【diff】【$tag】自第 $position 开始，$count 条数据内容发生变更"
                            )
                        }

                        override fun onMoved(fromPosition: Int, toPosition: Int) {
                        }

                        override fun onInserted(position: Int, count: Int) {
                            Logger.i(
                                "BookShelf_Repo",
                                "【${timestamp}】【数据库】【diff】【$tag】自第 $position 开始，插入 $count 条数据"
                            )
                        }

                        override fun onRemoved(position: Int, count: Int) {
                            Logger.i(
                                "BookShelf_Repo",
                                "【${timestamp}】【数据库】【diff】【$tag】自第 $position 开始，移除 $count 条数据"
                            )
                        }
                    })
                }
        }
    }

    /**
     * Mirrors diffBookItems for shelves, using ShelfWithBookList.DiffCallBack to decide item and
     * content equality.
     */
    private fun diffShelfWithBookLists(
        oldList: List<ShelfWithBookList>,
        newList: List<ShelfWithBookList>,
        tag: String
    ) {
        val timestamp = System.nanoTime()
        Logger.i("BookShelf_Repo", "【${timestamp}】【数据库】【diff】【$tag】发生变化，将执行 Diff")
        GlobalScope.launch(Dispatchers.IO) {
            Logger.i(
                "BookShelf_Repo",
                "【${timestamp}】【数据库】【diff】【$tag】old:${oldList.map { "${it.shelf.name} ${it.bookList.getOrNull(0)?.id}" }}"
            )
            Logger.i(
                "BookShelf_Repo",
                "【${timestamp}】【数据库】【diff】【$tag】new:${newList.map { "${it.shelf.name} ${it.bookList.getOrNull(0)?.id}" }}"
            )

            DiffUtil.calculateDiff(ShelfWithBookList.ShelfDiffCallback(oldList, newList))
                .let {
                    Logger.i(
                        "BookShelf_Repo",
                        "【${timestamp}】【数据库】【diff】【$tag】 Diff 完成"
                    )
                    it.dispatchUpdatesTo(object : ListUpdateCallback {
                        override fun onChanged(position: Int, count: Int, payload: Any?) {
                            Logger.i(
                                "BookShelf_Repo",
                                "【${timestamp}】【数据库】【diff】【$tag】自第 $position 开始，$count 条数据内容发生变更"
                            )
                        }

                        override fun onMoved(fromPosition: Int, toPosition: Int) {
                        }

                        override fun onInserted(position: Int, count: Int) {
                            Logger.i(
                                "BookShelf_Repo",
                                "【${timestamp}】【数据库】【diff】【$tag】自第 $position 开始，插入 $count 条数据"
                            )
                        }

                        override fun onRemoved(position: Int, count: Int) {
                            Logger.i(
                                "BookShelf_Repo",
                                "【${timestamp}】【数据库】【diff】【$tag】自第 $position 开始，移除 $count 条数据"
                            )
                        }
                    })
                }
        }
    }

    /**
     * The update and incrementOrder must commit together, so this is only called inside
     * runInTransaction. Example: with min order 5, a shelf at 9 gets order 4.
     */
    private fun applyShelfItemMove(shelfItem: ShelfItem, minOrder: Int, orgOrder: Int) {
        ShelfDatabase.shelfDao.updateShelfItem(
            shelfItem.copy(
                order = minOrder - 1
            )
        )
        ShelfDatabase.shelfDao.incrementOrder(orgOrder)
    }

    /**
     * The fallback of 1_000_000 applies when the query returns null (no shelves), so the first
     * inserted shelf gets 999_999.
     */
    private fun getMinShelfOrder() = ShelfDatabase.shelfDao.queryMinShelfOrder() ?: 1_000_000

    fun deleteBookItem(item: BookItem) {
        ShelfDatabase.bookDao.deleteBookItem(item)
    }

    fun getBookItem(id: Int): BookItem? {
        // Reads the in-memory LiveData value, not the database, so it returns null before the
        // first emission as well as for unknown ids.
        return allBookItems.value?.find { it.id == id }
    }

    /**
     * 判断当前书籍是否在书架内
     */
    fun inShelf(id: Int) = getBookItem(id)?.inShelf == true


    /**
     * Returns the row id produced by the DAO insert.
     */
    fun insertBookItem(item: BookItem): Long {
        return ShelfDatabase.bookDao.insertBookItem(item)
    }

    fun insertBookItemList(items: List<BookItem>): List<Long> {
        return ShelfDatabase.bookDao.insertBookItemList(items)
    }

    fun insertShelfItem(name: String, cover: String?): ShelfItem {
        // Placing the shelf one below the current minimum puts it above every existing shelf.
        val order = getMinShelfOrder() - 1
        val shelfItem = ShelfItem(
            order = order,
            type = 0,
            name = name,
            cover = cover
        )
        val rowId = ShelfDatabase.shelfDao.insertShelfItem(shelfItem)
        // The row id becomes the shelf id by toInt, which only holds while row ids fit in an Int.
        return shelfItem.copy(id = rowId.toInt())
    }

    fun insertShelfItemList(books: List<BookItem>): List<Long> {
        // Order is decremented before each use. Example: min 100 and three books give 99, 98, 97,
        // so the last book in the list ends up on top.
        var order = getMinShelfOrder()
        val list = books.map {
            ShelfItem(
                order = --order,
                type = 0,
                name = it.name,
                cover = it.coverUrl
            )
        }
        return ShelfDatabase.shelfDao.insertShelfItemList(list)
    }

    /**
     * 将书籍移到书架顶部
     */
    fun moveShelfItemToTop(shelfItem: ShelfItem) {
        // Both orders are read before the transaction starts, so the minimum is taken outside it.
        val topOrder = getMinShelfOrder()
        val orgOrder = shelfItem.order
        runInTransaction(Runnable { applyShelfItemMove(shelfItem, topOrder, orgOrder) })
    }

    /**
     * These query helpers hit the database synchronously, unlike getBookItem/inShelf, which read
     * the cached LiveData value.
     */
    fun queryAllBookItems(): List<BookItem> {
        return ShelfDatabase.bookDao.queryBookItems()
    }

    fun queryAllShelfWithBookLists(): List<ShelfWithBookList> {
        return ShelfDatabase.shelfWithBookListDao.queryShelfWithBookLists()
    }

    fun queryBookItem(id: Int): BookItem? {
        return ShelfDatabase.bookDao.queryBookItem(id)
    }

    fun queryBookItemByPath(filePath: String): BookItem? {
        return ShelfDatabase.bookDao.queryBookItemByPath(filePath)
    }

    fun queryBookItemByRowId(rowId: Long): BookItem? {
        return ShelfDatabase.bookDao.queryBookItemByRowId(rowId)
    }

    fun queryBookItemLiveDataByPath(filePath: String): LiveData<BookItem?> {
        return ShelfDatabase.bookDao.queryBookItemLiveDataByPath(filePath)
    }

    /**
     * The database-backed counterpart of inShelf, usable before the cache has been filled.
     */
    fun queryInShelf(id: Int) = queryBookItem(id)?.inShelf == true

    fun queryShelfItem(id: Int): ShelfItem? {
        return ShelfDatabase.shelfDao.queryShelfItem(id)
    }

    fun queryShelfWithBookList(id: Int): ShelfWithBookList? {
        return ShelfDatabase.shelfWithBookListDao.queryShelfWithBookList(id)
    }

    /**
     * 获取轮播图列表
     */
    suspend fun getBannerList(): BannerInfo? {
        // Runs on IO. Any failure, including HTTP status, empty body or parse errors, is logged
        // and returns null.
        return withContext(Dispatchers.IO) {
            Logger.i("BookShelf_Repo", "开始获取bannerList~")
            try {
                val key =  "/bookstore/open/freq/banner/list"
                val url = http().getHostPath() + key
                val response = httpFetcher().fetch {
                    this@fetch.url = url
                    this@fetch.params = mutableMapOf("position" to "1")
                }
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}")
                        .bindResponse(response)
                }
                val body = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                // getOrNull turns a failed ApiResult into null, which updateBannerShelf then
                // publishes as an empty BannerInfo. If an exception is thrown before this point,
                // the banner LiveData keeps its previous value.
                val result = ApiResult(body, BannerInfo::class.java).getOrNull()
                UiThread.runOnUiThread {
                    updateBannerShelf(result)
                }
                Logger.i("BookShelf_Repo", "获取的banner数据：$result")
                result
            } catch (e: Exception) {
                Logger.e("BookShelf_Repo", e.message.orEmpty(), e)
                null
            } finally {
                // The fetch time is recorded in finally, so failed attempts also count as a fetch.
                InnerConfig.setShelfBannerTime(System.currentTimeMillis())
            }
        }
    }

    private fun updateBannerShelf(result: BannerInfo?) {
        // Null is replaced by an empty BannerInfo so observers always receive an object, and the
        // result is mirrored into InnerConfig.
        bannerShelfItems.value = result ?: BannerInfo()
        Logger.i("BookShelf_Repo", "bannerShelfItems：${bannerShelfItems.value}")
        InnerConfig.setShelfBanner(bannerShelfItems.value)
    }

    /**
     * Action "1" is sent for additions and "2" for removals.
     */
    suspend fun reportAddShelf(idList: List<Int>) = reportShelf(idList, "1")

    /**
     * Set by the first book-list emission in init, ensuring reportAllShelf is triggered from there
     * at most once.
     */
    private var shelfListReported = false

    /**
     * 延迟两秒后，书架有变化时上报书架内的书籍
     */
    fun reportAllShelf(list: List<BookItem>) {
        // No report is made on first launch.
        if (AppConfig.isFirstLaunch) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            // Waits two seconds, then reports only if a shelf change is pending. hasChangedShelf
            // is cleared only on success, so a failed upload leaves it set for a later call.
            delay(2000)
            if (!InnerConfig.getHasChangedShelf()) {
                return@launch
            }
            // At most the first 3000 book ids are sent.
            if (reportAddShelf(list.take(3000).map { it.id })) {
                InnerConfig.setHasChangedShelf(false)
            }
        }
    }

    suspend fun reportRemoveShelf(idList: List<Int>) = reportShelf(idList, "2")

    /**
     * Returns true only when the request, status check, body read and ApiResult check all pass;
     * a cancellation is rethrown and any other exception yields false. The gzip header matches the
     * path registered for gzip in init.
     */
    suspend fun reportShelf(idList: List<Int>, action: String): Boolean {
        try {
            val key = "/bookstore/open/bookshelf/report"
            val url = http().getHostPath() + key
            val response = httpFetcher().fetch {
                this@fetch.url = url
                this@fetch.appendHeaders(
                    mutableMapOf(
                        "Content-Encoding" to "gzip",
                        "content-type" to "application/octet-stream"
                    )
                )
                this@fetch.setPostBody(
                    mutableMapOf(
                        "book_ids" to idList.take(3000).joinToString(","),
                        "action" to action,
                    )
                )
            }
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}")
                    .bindResponse(response)
            }
            val body = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            // getOrThrow raises on a failed API result, which the catch turns into false.
            ApiResult(body, String::class.java).getOrThrow(false)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return false
        }
        return true
    }

    fun resetReadPosition() {
        ShelfDatabase.bookDao.resetReadPosition()
    }

    fun runInTransaction(body: Runnable) {
        ShelfDatabase.runInTransaction(body)
    }

    /**
     * 书架发生变化，置位一次本地标记位
     */
    fun shelfChanged() {
        // Only the first call in the process marks the shelf as changed. After reportAllShelf
        // clears hasChangedShelf, later calls in the same process do not set it again.
        if (shelfChangedFlag) {
            return
        }
        shelfChangedFlag = true
        InnerConfig.setHasChangedShelf(true)
    }

    fun updateBookItem(item: BookItem) {
        ShelfDatabase.bookDao.updateBookItem(item)
    }

    fun updateShelfItem(shelfItem: ShelfItem) {
        ShelfDatabase.shelfDao.updateShelfItem(shelfItem)
    }
}
