/*
 * Puts the app's bundled books on the bookshelf the first time it is asked to.
 * insertLocalInnerBook checks and sets InnerConfig.hasInitInnerBooks, then on an IO coroutine
 * waits four seconds, loads the books from InnerBookRepository and hands them to insertBooks.
 * insertBooks drops books already on the shelf and, if any remain, runs syncShelf inside one
 * ShelfRepo transaction. syncShelf inserts shelf rows first so their ids can be stamped onto the
 * books before storing them, then moves read shelf books to the top and deletes unread ones.
 */
package app.bookshelf.inner

import android.app.Application
import app.shelf.BookItem
import app.shelf.ShelfItem
import bookservice.BookShelfProvider
import com.torbedor.readnovel.book.shelf.impl.config.InnerConfig
import com.torbedor.readnovel.book.shelf.impl.repo.ShelfRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import log.Logger
import shelf.innerbook.InnerBookRepository

/**
 * 负责 内置书籍 插入
 */
object InnerBookInserter {

    private val innerBookLoader = InnerBookRepository()

    /**
     * Set to true once insertion starts, before any book is stored, and never reset here.
     */
    var completeInsertBook = false

    /**
     * 现有书籍和新传入的书籍合并（现有的不变，只插入新的）
     */
    private suspend fun insertBooks(list: List<BookItem>) = withContext(Dispatchers.IO) {
        val dbBooks = BookShelfProvider.insOrNull()?.queryAllBookItems()
        val pendingInserts = list.toMutableList()
        // A pending book is dropped only when a book with its id is already in the shelf. For
        // example, pending ids 1, 2, 3, with db book 1 in the shelf and db book 2 not in the
        // shelf, leave 2 and 3.
        dbBooks?.forEach { dbBook ->
            pendingInserts.find { it.id == dbBook.id && dbBook.inShelf }
                ?.let { pendingInserts.remove(it) }
        }
        // Returning here also skips syncShelf, so existing shelf books are neither moved nor
        // deleted.
        if (pendingInserts.isEmpty()) {
            Logger.i("InnerBookViewModel", "下发的书籍和书架里的书籍一模一样 直接return")
            return@withContext
        }
        Logger.i("InnerBookViewModel", "开始插入书籍 : ${pendingInserts.size}")
        ShelfRepo.runInTransaction {
            syncShelf(pendingInserts, dbBooks)
        }
    }

    /**
     * 将传入的列表插入到DB，已读的书架书籍移到最前，未读的书架书籍删除
     */
    private fun syncShelf(pendingInserts: List<BookItem>, dbBooks: List<model.BookItem>?) {
        // ids[i] belongs to pendingInserts[i], and the loop below relies on that order.
        val ids = ShelfRepo.insertShelfItemList(pendingInserts)
        val size = pendingInserts.size
        for (i in 0 until size)
            pendingInserts[i].editor.run {
                shelfId = ids[i].toInt()
                addShelfTime = System.currentTimeMillis()
            }
        val insetBooks: List<BookItem> = pendingInserts.map { it.editor.apply() }
        ShelfRepo.insertBookItemList(insetBooks)
        dbBooks?.forEach { book ->
            when {
                // The read check must come first, or every shelf book would take the delete
                // branch.
                book.inShelf && book.hasRead -> {
                    val bookItem = ShelfRepo.queryBookItem(book.id)
                    bookItem?.let {
                        ShelfRepo.queryShelfWithBookList(it.shelfId)?.toShelfItem()?.let { shelfWithBooks ->
                            Logger.i("InnerBookViewModel", "书籍往前移 : id = ${it.id}")
                            val shelf = when (shelfWithBooks) {
                                is ShelfItem.BookShelfItem -> shelfWithBooks.shelf
                                is ShelfItem.ShelfFolder -> shelfWithBooks.shelf
                                else -> ShelfRepo.queryShelfItem(shelfWithBooks.id)
                            }
                            shelf?.let { sItem -> ShelfRepo.moveShelfItemToTop(sItem) }
                        }
                    }
                }
                book.inShelf -> {
                    ShelfRepo.queryBookItem(book.id)?.let {
                        Logger.i("InnerBookViewModel", "移除书籍 : id = ${it.id}")
                        ShelfRepo.deleteBookItem(it)
                    }
                }
            }
        }
    }

    /**
     * 只初始化一次，延迟 4 秒后插入本地内置书
     */
    fun insertLocalInnerBook(app: Application) {
        if (InnerConfig.getHasInitInnerBooks()) {
            return
        }
        completeInsertBook = true
        InnerConfig.setHasInitInnerBooks(true)
        GlobalScope.launch(Dispatchers.IO) {
            // Blocks this IO thread for the four seconds instead of suspending.
            runBlocking {
                delay(4000)
            }
            runCatching {
                Logger.i("InnerBookViewModel", "开始插入本地内置书)")
                val list = innerBookLoader.getLocalInnerBooks(app)
                runCatching { insertBooks(list) }
            }
        }
    }
}
