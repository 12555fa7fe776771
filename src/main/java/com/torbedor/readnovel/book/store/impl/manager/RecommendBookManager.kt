/*
 * Keeps an in-memory list of recommended books, mirrored in a local database, and picks up to
 * three of them for the bookshelf while leaving out books already on the shelf. init loads the
 * stored list, then polls the server until a response arrives or the attempt cap is hit; a new
 * version replaces both the memory copy and the database. shelfRecommendData runs the selection on
 * the IO dispatcher, prefers books not shown before, and marks what it returns as shown in memory
 * and in the database. A Mutex guards both replacing and selecting from the shared list.
 */
package com.torbedor.readnovel.book.store.impl.manager

import appcontext.AppContextHolder
import app.bookstore.BookStoreConfig
import bookservice.BookShelfProvider
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.book.store.impl.database.RecommendBookDatabase
import com.torbedor.readnovel.book.store.impl.database.RecommendBookItem
import com.torbedor.readnovel.book.store.impl.model.RecommendBookList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import log.Logger
import ui.ShelfBookEntry as ShelfItem
import ui.ShelfGroup as ShelfItemGroup
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.random.Random

object RecommendBookManager {
    /**
     * Shared list: replaced under the mutex by init and updateRecommendList, and read and flagged
     * by calculateRecommendBooks.
     */
    private val recommendBooks: MutableList<RecommendBookItem> = ArrayList()
    private val recommendUrl = http().getHostPath() + "/bookstore/open/bookshelf/recommend"
    /**
     * updateRecommendList sets this to false once any response parses, which ends the polling loop
     * in init.
     */
    private var refreshEnabled = true
    /**
     * Starts at 1 and the loop breaks at 3, so at most two requests are made: count 1 sends a
     * request, count 2 sends a request, count 3 stops.
     */
    private var refreshCount = 1
    private val mutex = Mutex()
    fun init() {
        // Database reads and network calls run in a new IO scope, so init returns at once.
        CoroutineScope(Dispatchers.IO).launch {
            val list = RecommendBookDatabase.getInstance(AppContextHolder.getContext())
                .dao().getAllRecommendBook()
            // A null or empty stored list leaves memory untouched, so selection returns null until
            // a server list arrives.
            if (!list.isNullOrEmpty()) {
                mutex.withLock {
                    recommendBooks.clear()
                    recommendBooks.addAll(list)
                }
            }
            //自动刷新，直到拿到结果或达到次数上限
            do {
                // Because refreshEnabled is checked here, polling also stops after a response that
                // carried no new version.
                if (refreshCount >= 3 || refreshEnabled.not()) {
                    break
                }
                updateRecommendList()
                refreshCount++
                delay(500)
            } while (true)
        }
    }

    /**
     * Starts a coroutine on the IO dispatcher and resumes the caller with its result; null means
     * there is nothing to recommend.
     */
    suspend fun shelfRecommendData(shelfBookIds: List<String>?) = suspendCoroutine {
        CoroutineScope(Dispatchers.IO).launch {
            val result =
                calculateRecommendBooks(shelfBookIds)
            it.resume(result)
        }
    }

    private suspend fun calculateRecommendBooks(
        shelfBookIds: List<String>?,
    ): List<RecommendBook>? {
        Logger.d(TAG, "计算推荐书 ${shelfBookIds?.size}")

        // withLock is inline, so the returns inside the block leave calculateRecommendBooks
        // directly, and concurrent selections cannot interleave with a list replacement.
        return mutex.withLock {
            // This check runs under the lock, so an empty list returns null.
            if (recommendBooks.isEmpty()) {
                Logger.d(TAG, "没有推荐书")
                return null
            }

            Logger.d(TAG, "推荐书数量 ${recommendBooks.size}")

            val bookList: MutableList<RecommendBookItem> = ArrayList()
            for (i in recommendBooks) {
                //排除自己已有的书
                var flag = false
                // A linear scan for each item; a null shelf list excludes nothing.
                for (shelfId in shelfBookIds.orEmpty()) {
                    if (i.bookId == shelfId) {
                        flag = true
                        break
                    }
                }
                if (flag.not()) {
                    bookList.add(i)
                }
            }
            Logger.d(TAG, "去重后数量 ${bookList.size}")

            if (bookList.isEmpty()) {
                return null
            }

            val returnBooks = ArrayList<RecommendBook>()

            // Example: with 2 candidates left, both are returned whatever their shown flag is.
            if (bookList.size <= maxRecommendBookPosition) {
                returnBooks.addAll(bookList.toRecommendBooks())
                markShown(returnBooks)
                Logger.d(TAG, "去重后推荐书数量小于等于推荐位数量，全部展示 ${returnBooks.size}")
                return returnBooks
            }

            // Candidates are split by shown flag, where 1 means an earlier call already returned
            // the book.
            val shownList: MutableList<RecommendBookItem> = ArrayList()
            val notShownList: MutableList<RecommendBookItem> = ArrayList()

            bookList.forEach {
                if (it.shown == 1) {
                    shownList.add(it)
                } else {
                    notShownList.add(it)
                }
            }

            Logger.d(TAG, "已展示数量 ${shownList.size}")
            Logger.d(TAG, "未展示数量 ${notShownList.size}")

            if (notShownList.size == maxRecommendBookPosition) {
                returnBooks.addAll(notShownList.toRecommendBooks())
                markShown(returnBooks)
                Logger.d(TAG, "未展示过的推荐书数量等于推荐位数量，全部展示 ${returnBooks.size}")
                return returnBooks
            }

            // Example: 5 candidates with 1 unshown and 4 shown give the unshown book plus 2 random
            // shown ones.
            if (notShownList.size < maxRecommendBookPosition) {
                //先展示notShownList
                returnBooks.addAll(notShownList.toRecommendBooks())
                //然后随机从已展示的列表中选取maxRecommendBookPosition - notShownList.size个
                val r = pickRandomItems(shownList, maxRecommendBookPosition - notShownList.size)
                returnBooks.addAll(r.toRecommendBooks())
                markShown(returnBooks)
                Logger.d(TAG, "未展示过的推荐书数量小于推荐位数量，全部展示，并从已展示过的推荐书中随机补齐 ${returnBooks.size}")
                return returnBooks
            }

            //从notShownList中随机取出3个展示
            val pickItems = pickRandomItems(notShownList, 3)
            returnBooks.addAll(pickItems.toRecommendBooks())
            markShown(returnBooks)

            Logger.d(TAG, "未展示过的推荐书数量大于推荐位数量，随机展示推荐位数量个书籍 ${returnBooks.size}")

            returnBooks
        }
    }

    /**
     * Returns up to size distinct random items: size <= 0 gives an empty list, size >= list.size
     * gives the list itself, and otherwise indices are drawn and repeats are rejected until enough
     * items are collected.
     */
    private fun pickRandomItems(
        list: List<RecommendBookItem>,
        size: Int,
    ): List<RecommendBookItem> {
        val result = ArrayList<RecommendBookItem>()
        if (size <= 0) {
            return result
        }

        if (size >= list.size) {
            return list
        }

        while (result.size < size) {
            val index = Random.nextInt(0, list.size)
            if (!result.contains(list[index])) {
                result.add(list[index])
            }
        }
        return result
    }

    /**
     * Builds comma-separated book ids from the first 20 shelf entries; a group adds all of its
     * books, so the result can hold more than 20 ids. Returns an empty string when there is no
     * provider or the shelf is empty.
     */
    private suspend fun shelfBookIdsString(): String {
        val shelfBookProvider = BookShelfProvider.insOrNull()
        val shelfItemList = shelfBookProvider?.queryAllShelfItems()
        if (shelfItemList.isNullOrEmpty()) {
            return ""
        }

        val shelfBookIds = ArrayList<Int>()

        shelfItemList
            .take(20)
            .forEach {
                when (it) {
                    is ShelfItem -> shelfBookIds.add(it.bookItem.id)
                    is ShelfItemGroup -> it.bookItems.forEach { book -> shelfBookIds.add(book.id) }
                }
            }

        return shelfBookIds.joinToString(",", transform = { it.toString() })
    }

    /**
     * Fetches the list, sending the stored version and the shelf ids to the server.
     */
    private suspend fun updateRecommendList() {
        var recommendBookList: RecommendBookList? = null
        // Exceptions are printed and then handled the same way as a null response.
        try {
            val shelfBookIds = shelfBookIdsString()
            val url = recommendUrl
            val typeToken = object : TypeToken<RecommendBookList>() {}

            recommendBookList = httpGenericOrNull<RecommendBookList>(url, typeToken.type) {
                params = mutableMapOf(
                    "version" to BookStoreConfig.recommendBookVersion,
                    "shelf_book_ids" to shelfBookIds
                )
            }?.getOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Without a response, refreshEnabled stays true, so init tries again.
        if (recommendBookList == null) {
            return
        }

        refreshEnabled = false

        val version = recommendBookList.version
        // The same version means nothing changed, so memory, the database and the shown flags are
        // all kept.
        if (version == BookStoreConfig.recommendBookVersion) {
            return
        }
        // The version is saved before the books are processed, so an empty book list still
        // advances it.
        BookStoreConfig.recommendBookVersion = recommendBookList.version

        val bookList = ArrayList<RecommendBookItem>()
        val books = recommendBookList.books

        // An empty book list clears both the database rows and the in-memory list.
        if (books.isNullOrEmpty()) {
            mutex.withLock {
                recommendBooks.clear()
            }
            RecommendBookDatabase.getInstance(AppContextHolder.getContext())
                .dao().deleteAll()
            return
        }

        // Null entries are skipped, and every new item starts with shown = 0.
        for (book in books) {
            if (book == null) {
                continue
            }

            bookList.add(
                RecommendBookItem(
                    bookId = book.id.toString(),
                    title = book.name ?: "",
                    imageUrl = book.cover ?: "",
                    shown = 0,
                    isBraneTo = book.shortStory(),
                    isFree = book.isFreeBook(),
                    isVip = book.isVipBook()
                )
            )
        }
        // If every entry was null, nothing is replaced, although the new version was already
        // saved.
        if (bookList.isEmpty()) {
            return
        }
        // Memory is swapped under the lock first, then the same list is persisted.
        mutex.withLock {
            recommendBooks.clear()
            recommendBooks.addAll(bookList)
        }
        RecommendBookDatabase.getInstance(AppContextHolder.getContext())
            .dao().updateAllRecommendBook(bookList)
    }

    /**
     * Sets shown = 1 on matching in-memory items and persists those ids; calculateRecommendBooks
     * calls this while holding the lock.
     */
    private fun markShown(books: List<RecommendBook>) {
        val list = ArrayList<String>()
        books.forEach { book ->
            recommendBooks.forEach { item ->
                if (book.bookId == item.bookId) {
                    item.shown = 1
                    list.add(book.bookId)
                }
            }
        }
        RecommendBookDatabase
            .getInstance(AppContextHolder.getContext())
            .dao()
            .onBookShown(list, 1)
    }
}

/**
 * Copies each item into the API model in constructor order; the shown flag is not carried over.
 */
private fun List<RecommendBookItem>.toRecommendBooks(): List<RecommendBook> {
    val list = ArrayList<RecommendBook>()
    forEach {
        list.add(
            RecommendBook(
                it.bookId,
                it.title,
                it.imageUrl,
                it.isBraneTo,
                it.isFree,
                it.isVip
            )
        )
    }
    return list
}

private const val TAG = "RecommendBookManager"
/**
 * Number of recommendation slots shown on the shelf.
 */
private const val maxRecommendBookPosition = 3
