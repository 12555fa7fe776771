/*
 * Exposes the bookshelf to other modules. It hands out repository LiveData streams, forwards
 * banner requests, and performs book and shelf writes. Every write, and a few reads, go through
 * withLock, which moves to the IO dispatcher and holds one shared Mutex so that read-modify-write
 * steps on books and shelf entries never interleave. upsertBook is the central write path:
 * addBookToShelf, and updateBookItem when updateDetail is true, delegate to it. The init block
 * records the current account name and starts a permanent observer that resets read positions when
 * the account changes.
 */
package app.bookshelf

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.banner2.BannerInfo
import model.BookItem
import ui.ShelfEntry as ShelfItem2
import bookservice.BookShelfProvider
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.fragment.ShelfFragment
import com.torbedor.readnovel.book.shelf.impl.repo.BookRepo
import com.torbedor.readnovel.book.shelf.impl.repo.ShelfRepo
import com.torbedor.readnovel.common.account.account
import com.torbedor.router.api.Router
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import log.Logger
import app.shelf.BookItem as BookEntity
import app.shelf.ShelfItem
import kotlin.coroutines.CoroutineContext

/**
 * 书架 Provider 接口的主实现
 */
object BookShelfProviderImpl : BookShelfProvider {

    /**
     * Shared by every withLock call. A kotlinx Mutex is not reentrant, but withLock actions are
     * plain non-suspending lambdas, so they cannot call back into the locked suspend methods.
     */
    private val lock = Mutex()
    /**
     * Assigned once in init. The three book streams are the repository's LiveData passed through
     * unchanged, while shelf items are a mapped view.
     */
    private val allShelfItems: LiveData<out List<ShelfItem2>?>
    private val allBookItems: LiveData<out List<BookItem>>
    private val allViewedBookItems: LiveData<out List<BookItem>?>
    private val allAutoChapterItems: LiveData<out List<BookItem>?>

    override fun getAllShelfItems() = allShelfItems
    override fun getAllBookItems() = allBookItems
    override fun getAllViewedBookItems() = allViewedBookItems
    override fun getAllAutoChapterItems() = allAutoChapterItems

    /**
     * Last account name seen. observeUser compares each new name with it to detect a switch, and
     * an empty value means there was no earlier user to reset for.
     */
    private var userName: String

    /**
     * 初始化书架数据源，记录当前用户并观察用户变化
     */
    init {
        // Entries are sorted ascending by shelf.order before conversion, and entries whose
        // toShelfItem returns null are dropped. For example, orders 3, 1, 2 are emitted as 1, 2,
        // 3.
        allShelfItems = Transformations.map(ShelfRepo.allShelfWithBookLists) { list ->
            list?.sortedBy { it.shelf.order }?.mapNotNull { it.toShelfItem() }
        }
        allBookItems = ShelfRepo.allBookItems
        allViewedBookItems = ShelfRepo.allViewedBookItems
        allAutoChapterItems = ShelfRepo.allAutoChapterItem
        // Captured before observeUser runs, so the first liveName emission for the same account
        // matches this value and triggers no reset.
        userName = account().name

        observeUser()
    }


    /**
     * 书架页面
     */
    override fun getBookShelfFragment(): Fragment {
            Logger.d("main_fragment", "getBookShelfFragment")
            // A new fragment is built on every read of this property, so callers should keep the
            // instance they get.
            return ShelfFragment()
        }


    /**
     * 获取书架的 banner信息
     */
    override fun getBannerShelfItems(): MutableLiveData<BannerInfo?> {
            // Returns the repository's mutable LiveData itself, so anything that posts to it
            // changes what every observer sees.
            return ShelfRepo.bannerShelfItems
        }


    /**
     * 请求书架banner
     */
    override fun requestBannerList() {

        // The shelfBannerGone switch wins over the time check, and no request is made while it is
        // set.
        if (InnerConfig.getShelfBannerGone()) {
            //如果banner关闭了，不请求了
            Logger.i("BookShelf_Provider", "书架banner关闭了")
        } else {
            // Requests are limited to at most one per hour, measured from
            // InnerConfig.shelfBannerTime.
            if (shouldRequestBanner()) {
                Logger.i("BookShelf_Provider", "请求书架banner:" + shouldRequestBanner())
                // The coroutine runs in a new scope that no lifecycle owns, so nothing cancels it
                // when the screen goes away.
                CoroutineScope(Dispatchers.IO).launch {
                    ShelfRepo.getBannerList()
                }
            } else {
                //不请求
                Logger.i("BookShelf_Provider", "书架banner1小时内请求忽略")
            }
        }
    }

    /**
     * banner数据加载
     */
    override fun loadBanner() {
        // Unlike requestBannerList, this loads with no switch check and no interval check.
        CoroutineScope(Dispatchers.IO).launch {
            ShelfRepo.getBannerList()
        }
    }

    /**
     * 清除banner
     */
    override fun clearBanner() {
        InnerConfig.clearBanner()
    }

    /**
     * 是否有加入书架的记录
     */
    override fun haveAddBookShelfRecord(): Boolean {
        // Set to true by addBookToShelf when needSync is true; nothing in this object clears it.
        return InnerConfig.getHaveAddBookShelfRecord()
    }

    /**
     * 跳转到阅读历史界面
     */
    override fun startReadHistory(activity: FragmentActivity) {
        // Navigation goes through a router path string, with the activity as the starting context.
        Router.getInstance()
                .build("/main/account/page_book_viewed_history")
                .navigation(activity)
    }

    /**
     * 是否加书架
     */
    override fun inShelf(bookId: Int): Boolean {
        // Synchronous call on the caller's thread, and it does not take the lock.
        return ShelfRepo.inShelf(bookId)
    }

    /**
     * 根据bookId查询在书架中的对应信息
     * @param bookId 书籍的id
     */
    override suspend fun queryShelfItemByBookId(bookId: Int): ShelfItem2? {
        return withLock("queryShelfItemByBookId") {
            // Yields null when the book is missing or not in the shelf. Otherwise the shelf entry
            // is loaded through the book's shelfId.
            val bookItem = ShelfRepo.queryBookItem(bookId)
                    ?.takeIf { it.inShelf }
                    ?: return@withLock null
            val shelfWithBookList = ShelfRepo.queryShelfWithBookList(bookItem.shelfId)
            shelfWithBookList?.toShelfItem()
        }
    }


    /**
     * 将书籍加入书架
     * @return 返回加入书架后的书籍数据
     */
    override suspend fun addBookToShelf(
        bookId: Int,
        needSync: Boolean,
        braneTo: Boolean,
        free: Boolean?,
        vip: Boolean?
    ): BookItem {
        //书籍添加书架的一个标志
        if (needSync) {
            InnerConfig.setHaveAddBookShelfRecord(true)
        }
        // Called before upsertBook and outside the lock, so it fires even if the upsert later
        // fails.
        ShelfRepo.shelfChanged()

        return upsertBook(bookId, true, braneTo) {
            // vip and free are written only when both are non-null. For example, free=true with
            // vip=null leaves both fields untouched.
            if (vip != null && free != null) {
                it.isVip = vip
                it.isFree = free
            }
        }

    }

    /**
     * 更新本地数据，本地不存在时插入
     * @param bookId 书籍id
     * @param needAddToShelf 是否需要添加入书架
     * @param braneTo 是否为短篇书籍
     * @param block 获取到对应的书籍信息，需要修改的时候
     */
    override suspend fun upsertBook(
            bookId: Int,
            needAddToShelf: Boolean,
            braneTo: Boolean,
            block: ((BookItem.BookItemEditor) -> Unit)?
    ): BookItem {
        return withLock("upsertBook") {
            Logger.i(
                    "BookShelf_Provider",
                    "【$bookId】执行书籍插入更新流程，是否需要加入书架：$needAddToShelf"
            )
            // Remembers whether the row is new, so the transaction inserts it instead of updating
            // it.
            var insert = false
            var book = ShelfRepo.queryBookItem(bookId)
            if (book == null) {
                // A new entity carries only id and braneTo; the caller's block must fill in
                // everything else.
                book = BookEntity(
                        id = bookId,
                        isBraneTo = braneTo
                )
                Logger.d("BookShelf_Provider", "【$bookId】书籍表中未查询到对应书籍")
                insert = true
            }
            // Edits go through the editor and become a value only when editor.apply() produces
            // newBook.
            block?.invoke(book.editor)

            // Copied into vals so the transaction lambda captures fixed references.
            val bookValue = book
            var result = bookValue
            // The shelf-entry insert and the book insert or update are grouped in one repository
            // transaction.
            ShelfRepo.runInTransaction {
                //是否需要添加到书架
                if (!bookValue.inShelf && needAddToShelf) {
                    Logger.i(
                            "BookShelf_Provider",
                            "【$bookId】将在书架表中插入条目"
                    )
                    // The entry takes its name and cover from the edited book, and these can still
                    // be empty for a new book. The dirty check after the transaction handles that
                    // case.
                    val shelfItem = ShelfRepo.insertShelfItem(
                            bookValue.editor.name,
                            bookValue.editor.coverUrl
                    )
                    Logger.d(
                            "BookShelf_Provider",
                            "【$bookId】新插入的书架条目：$shelfItem"
                    )
                    bookValue.editor.shelfId = shelfItem.id
                    bookValue.editor.addShelfTime = System.currentTimeMillis()
                    bookValue.editor.isBraneTo = braneTo
                }

                val newBook = bookValue.editor.apply()
                if (insert) {
                    Logger.d(
                            "BookShelf_Provider",
                            "【$bookId】插入书籍，书籍信息为：$newBook"
                    )
                    ShelfRepo.insertBookItem(newBook)
                } else {
                    // Nothing is written when the applied result equals the original, so this
                    // relies on equality of the entity values.
                    if (newBook != bookValue) {
                        Logger.d(
                                "BookShelf_Provider",
                                "【$bookId】更新书籍，书籍信息为：$newBook"
                        )
                        ShelfRepo.updateBookItem(newBook)
                    } else {
                        Logger.d(
                                "BookShelf_Provider",
                                "【$bookId】书籍没变化，不需要变更"
                        )
                    }
                }
                result = newBook
            }
            // An in-shelf book with an empty name or cover marks the shelf data as possibly dirty,
            // so the repository can fill it in later.
            if (result.inShelf) {
                if (result.name.isEmpty() || result.coverUrl.isEmpty()) {
                    ShelfRepo.shelfItemMaybeDirty = true
                }
            }

            result
        }


    }

    /**
     * 直接插入一本新书籍
     * @param braneTo 是否为短篇书籍
     * @param free 是否免费
     * @param vip 是否会员
     * @return 返回插入后的书籍实体
     */
    override suspend fun insertBook(
            braneTo: Boolean?,
            free: Boolean,
            vip: Boolean,
            block: (BookItem.BookItemEditor) -> Unit
    ): BookItem {
        return withLock("insertBook") {
            // Always inserts a new row with id 0, whatever the block sets; it never looks up an
            // existing book.
            val book = BookEntity(
                    id = 0,
                    isBraneTo = braneTo == true,
                    isFree = free,
                    isVip = vip
            )
            block.invoke(book.editor)
            val newBook = book.editor.apply()
            newBook.editor.isBraneTo = braneTo == true
            newBook.editor.isFree = free
            newBook.editor.isVip = vip

            Logger.d("BookShelf_Provider", "【${book.id}】执行书籍直接插入流程，书籍信息为：$newBook")
            // The returned entity carries the row id reported by insertBookItem.
            newBook.copy(rowId = ShelfRepo.insertBookItem(newBook))
        }
    }

    /**
     * 更新本地的书
     * @param bookId 书id
     * @param updateDetail 为 true 时按插入或更新处理，本地不存在时会插入
     * @param braneTo 是否为短篇书籍
     */
    override suspend fun updateBookItem(
            bookId: Int,
            updateDetail: Boolean,
            braneTo: Boolean,
            block: ((BookItem.BookItemEditor) -> Unit)?
    ): BookItem? {
        // With updateDetail set, a missing book is inserted through upsertBook without adding it
        // to the shelf. Otherwise a missing book returns null.
        if (updateDetail) {
            return upsertBook(bookId, false, braneTo, block)
        }
        return withLock("updateBookItem") {
            val book = ShelfRepo.queryBookItem(bookId) ?: return@withLock null
            block?.invoke(book.editor)
            val newBook = book.editor.apply()
            // Writes only when the block actually changed something.
            if (newBook != book) {
                Logger.d(
                        "BookShelf_Provider",
                        "【$bookId】更新书籍，书籍信息为：$newBook"
                )
                ShelfRepo.updateBookItem(newBook)
            }
            newBook
        }
    }

    /**
     * 通过RowId更新本地书
     */
    override suspend fun updateBookItemByRowId(
            rowId: Long,
            block: ((BookItem.BookItemEditor) -> Unit)?
    ): BookItem? {
        return withLock("updateBookItemByRowId") {
            // Same flow as updateBookItem, keyed by row id; a missing row returns null.
            val book = ShelfRepo.queryBookItemByRowId(rowId) ?: return@withLock null
            block?.invoke(book.editor)
            val newBook = book.editor.apply()
            if (newBook != book) {
                Logger.d(
                        "BookShelf_Provider",
                        "【${newBook.rowId}】通过RowId更新书籍，书籍信息为：$newBook"
                )
                ShelfRepo.updateBookItem(newBook)
            }
            newBook
        }
    }



    /**
     * 通过路径查询对应的本地书
     */
    override suspend fun queryBookItemByPath(localPath: String): BookItem? {
        // This read, and the queries below that use withContext, switch to IO but skip the mutex.
        return withContext(Dispatchers.IO) {
            ShelfRepo.queryBookItemByPath(localPath)
        }
    }

    /**
     * 获取对应的本地书籍
     */
    override fun getBookItem(bookId: Int): BookItem? {
        // Synchronous and unlocked; any thread switching is up to the caller.
        return ShelfRepo.getBookItem(bookId)
    }

    /**
     * 查询对应的本地书籍
     */
    override suspend fun queryBookItem(bookId: Int): BookItem? {
        return withContext(Dispatchers.IO) {
            ShelfRepo.queryBookItem(bookId)
        }
    }

    /**
     * 通过书籍RowId获取对应的本地书
     */
    override suspend fun queryBookItemByRowId(rowId: Long): BookItem? {
        return withContext(Dispatchers.IO) {
            ShelfRepo.queryBookItemByRowId(rowId)
        }
    }

    /**
     * 查询对应书籍的 liveData，不保证书存在
     * @param filePath 本地书的路径
     */
    override fun queryBookItemLiveDataByPath(filePath: String): LiveData<out BookItem?> {
        return ShelfRepo.queryBookItemLiveDataByPath(filePath)
    }

    /**
     * 查询书籍是否在书架中
     * @param bookId 书籍id
     */
    override suspend fun queryInShelf(bookId: Int): Boolean {
        // Unlike the other reads, this query waits for the lock, so it is ordered after any write
        // that is in progress.
        return withLock("queryInShelf") {
            ShelfRepo.queryInShelf(bookId)
        }
    }

    /**
     * 查询对应的书籍列表
     */
    override suspend fun queryAllBookItems(): List<BookItem> {
        return withContext(Dispatchers.IO) {
            ShelfRepo.queryAllBookItems()
        }
    }

    /**
     * 删除对应书籍
     * @param bookId 书籍id
     * @param removeFromShelfOnly 是否仅在书架中删除
     */
    override suspend fun deleteBook(
        bookId: Int,
        removeFromShelfOnly: Boolean,
        serverSync: Boolean
    ) {
        withLock("deleteBook") {
            Logger.i(
                "BookShelf_Provider",
                "【$bookId】执行书籍删除流程，是否仅在书架中删除：$removeFromShelfOnly"
            )

            // A missing book ends the flow early, and shelfChanged is not called.
            val bookItem = ShelfRepo.queryBookItem(bookId)
            if (bookItem == null) {
                Logger.e("BookShelf_Provider", "【$bookId】本地未查询到书籍信息，终止书籍删除流程")
                return@withLock
            }

            //仅在书架中删除时，只断开书籍和书架条目的关联关系
            if (removeFromShelfOnly) {
                //如果book不在书架中，不需要断开关系
                if (!bookItem.inShelf) {
                    Logger.e("BookShelf_Provider", "【$bookId】该书籍不在书架中，终止书籍删除流程")
                    return@withLock
                }
                Logger.i("BookShelf_Provider", "【$bookId】断开书籍和书架的关系")
                // The book row is kept; a copy built with these positional arguments is written
                // back in its place.
                ShelfRepo.updateBookItem(bookItem.copy(0, 1000000))

            } else {
                Logger.i("BookShelf_Provider", "【$bookId】书籍表中删除书籍信息")
                // Full removal deletes the book row itself.
                ShelfRepo.deleteBookItem(bookItem)
            }
            // Reached only after an actual update or delete.
            ShelfRepo.shelfChanged()
        }
    }

    /**
     * 查询所有书架条目
     */
    override suspend fun queryAllShelfItems(): List<ShelfItem2> {
        return withContext(Dispatchers.IO) {
            // Same conversion as allShelfItems, but without sorting by order.
            ShelfRepo.queryAllShelfWithBookLists().mapNotNull { it.toShelfItem() }
        }
    }

    /**
     * 将对应的书置顶
     */
    override suspend fun moveShelfItemToTop(item: ShelfItem2) {
        withLock("moveShelfItemToTop") {
            // Book items and folders already hold their shelf entry, and any other kind is looked
            // up by id. A null result aborts the move.
            val shelfItem = when (item) {
                is ShelfItem.BookShelfItem -> item.shelf
                is ShelfItem.ShelfFolder -> item.shelf
                else -> ShelfRepo.queryShelfItem(item.id)
            } ?: return@withLock
            ShelfRepo.moveShelfItemToTop(shelfItem)
        }
    }

    /**
     * 请求书籍详情，补全书架条目的名称和封面
     */
    fun requestBookDetailToFillShelf(shelfId: Int, bookId: Int?) {
        // A null bookId returns immediately, without a coroutine.
        if (bookId == null) return
        CoroutineScope(Dispatchers.IO).launch {
            // The detail request runs before locking, so the mutex is not held during network
            // work.
            val book = BookRepo.requestBookDetail(bookId)?.book
            if (book == null) return@launch
            withLock("requestBookDetailToFillShelf") {
                // The shelf entry is re-read under the lock, because it may have changed while the
                // request was in flight.
                val shelfItem = ShelfRepo.queryShelfWithBookList(shelfId) ?: return@withLock
                // Only entries with a blank name, or a null or blank cover, are filled in;
                // complete entries are left as they are.
                if (shelfItem.shelf.name.isBlank() || shelfItem.shelf.cover.isNullOrBlank()) {
                    val shelf = shelfItem.shelf
                    // Uses the entry's first book, and an empty book list aborts.
                    val bookItem = shelfItem.bookList.getOrNull(0) ?: return@withLock
                    // The name and cover fall back to the current ones when the response has none.
                    ShelfRepo.updateShelfItem(
                        shelf.copy(
                            name = book.name ?: shelf.name,
                            cover = book.cover ?: shelf.cover
                        )
                    )
                    // The first book's coverUrl keeps its current value when the response has no
                    // cover.
                    ShelfRepo.updateBookItem(
                        bookItem.copy(
                            coverUrl = book.cover ?: bookItem.coverUrl
                        )
                    )
                }
            }
        }
    }


    /**
     * 是否需要加载banner
     * @return true 需要 false 不需要
     */
    private fun shouldRequestBanner(): Boolean {
        val systemCurrentTime = System.currentTimeMillis()
        // A missing saved time counts as 0, which makes the gap huge and allows the request.
        val intervalMills = systemCurrentTime - (InnerConfig.getShelfBannerTime()
            ?: 0L)
        // Integer division truncates. With the last request at 10:00, a request at 10:59 gives 0
        // hours and is refused, while one at 11:00 gives 1 hour and is allowed.
        val intervalHour = intervalMills / (60 * 60 * 1000)
        //使用小时作为判定标准

        Logger.i(
            "BookShelf_Provider",
            "书架时间,时间差:" + intervalMills + ",上次请求时间:" + InnerConfig.getShelfBannerTime() + ",时间间隔:" + intervalHour
        )
        //时间差不小于1小时，可以加载
        return intervalHour >= 1
    }

    /**
     * 观察用户的改变
     */
    private fun observeUser() {
        // observeForever has to be called on the main thread. The observer is never removed, so it
        // lives as long as this object.
        CoroutineScope(Dispatchers.Main).launch {
            account().liveName.observeForever {
                Logger.d("BookShelf_Provider", "usr 发生变更：$userName ==> $it")
                // The reset runs only when a non-empty previous name differs from the new one. For
                // example, "a" to "b" resets, but "" to "a" does not.
                if (userName.isNotEmpty() && userName != it) {
                    Logger.d("BookShelf_Provider", "清空阅读进度")
                    CoroutineScope(Dispatchers.Main).launch {
                        // A new coroutine is needed because the observer callback cannot suspend
                        // to wait for the lock.
                        withLock("observeUsrChange") {
                            ShelfRepo.resetReadPosition()
                        }
                    }
                }

                // Updated on every emission, so the next comparison uses the latest name.
                userName = it
            }
        }
    }

    override suspend fun reportAddShelf(bookIds: MutableList<Int>) {
        // Plain pass-through that does not take the lock.
        ShelfRepo.reportAddShelf(bookIds)
    }

    override suspend fun reportRemoveShelf(bookIds: MutableList<Int>) {
        ShelfRepo.reportRemoveShelf(bookIds)
    }

    /**
     * Fixed identifiers reported for the shelf page.
     */
    override fun getBookShelfFragmentType(): String = "bookshelf"
    override fun getBookShelfFragmentName(): String = "书架"

    /**
     * Switches to the given context, IO by default, then locks, runs action, and unlocks in
     * finally, so an exception still releases the mutex. The "unlock" log is written only when
     * action returns normally.
     */
    private suspend fun <T> withLock(
            msg: Any?, context: CoroutineContext = Dispatchers.IO,
            mutex: Mutex = lock, action: () -> T
    ): T {
        return withContext(context) {
            Logger.d("BookShelf_Provider", "lock $msg")
            mutex.lock()
            try {
                action()
            } finally {
                mutex.unlock()
            }.also {
                Logger.d("BookShelf_Provider", "unlock $msg")
            }
        }
    }
}
