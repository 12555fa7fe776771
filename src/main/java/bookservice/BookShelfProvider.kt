/*
 * Declares the bookshelf service that other modules reach through the router rather than through a
 * direct dependency. Suspend methods insert, update, upsert, delete and query books and shelf
 * items, and LiveData streams observe books, followed, viewed and shelf items. It also covers
 * banner loading, read-history navigation and shelf add and remove reporting.
 */
package bookservice

import com.torbedor.router.api.insOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.banner2.BannerInfo
import com.torbedor.router.api.IProvider
import model.BookItem
import ui.ShelfEntry as ShelfItem2

interface BookShelfProvider : IProvider {

    companion object Companion{
        /**
         * 通过路由获取书架服务，可能为空
         */
        @JvmStatic
        fun insOrNull():BookShelfProvider?{
            // Looks the provider up by this class and the route path. Callers must handle a null
            // result when no implementation is registered.
            return BookShelfProvider::class.insOrNull("/main/book_shelf/provider/") as BookShelfProvider?
        }
    }

    /**
     * 插入书籍
     */
    suspend fun insertBook(
        braneTo: Boolean? = false, free: Boolean = false, vip: Boolean = false, block: (BookItem.BookItemEditor) -> Unit
    ): BookItem
    /**
     * These defaults belong to the interface, so they apply to calls through any implementation.
     * isFreeBook and isVipBook default to null rather than a Boolean.
     */
    suspend fun addBookToShelf(
        bookId: Int, needSync: Boolean = false, braneTo: Boolean = false, isFreeBook: Boolean? = null, isVipBook:Boolean? = null
    ): BookItem
    suspend fun updateBookItem(bookId: Int, updateDetail: Boolean = false, braneTo: Boolean = false, block: ((BookItem.BookItemEditor) -> Unit)? = null):BookItem?
    suspend fun upsertBook(bookId: Int, needAddToShelf: Boolean = true, braneTo: Boolean = false,editor: ((BookItem.BookItemEditor) -> Unit)? = null):BookItem?
    suspend fun updateBookItemByRowId(rowId: Long,block: ((BookItem.BookItemEditor) -> Unit)? = null):BookItem?
    suspend fun deleteBook(bookId: Int, removeFromShelfOnly: Boolean = true,serverSync:Boolean = false): Any
    fun getBookItem(bookId: Int): BookItem?
    fun queryBookItemLiveDataByPath(path: String): LiveData<out BookItem?>
    fun getAllBookItems(): LiveData<out List<BookItem>>

    fun inShelf(bookId: Int): Boolean
    suspend fun moveShelfItemToTop(shelfItem:ShelfItem2) : Any

    /**
     * 获取所有的追更数据
     */
    fun getAllAutoChapterItems(): LiveData<out List<BookItem>?>
    /**
     * 已看过（最近阅读）的读数据原
     */
    fun getAllViewedBookItems(): LiveData<out List<BookItem>?>
    fun getAllShelfItems(): LiveData<out List<ShelfItem2>?>

    /**
     * 全量查询书籍
     */
    suspend fun queryAllBookItems(): List<BookItem>

    /**
     * 根据bookId查询书籍
     */
    suspend fun queryBookItem(bookId: Int): BookItem?

    /**
     * 根据路径查询书籍
     */
    suspend fun queryBookItemByPath(path: String): BookItem?
    /**
     * rowId 查询书籍
     */
    suspend fun queryBookItemByRowId(rowId: Long): BookItem?
    /**
     * 查询是否在书架
     */
    suspend fun queryInShelf(bookId: Int): Boolean
    /**
     * 全量查询书架条目
     */
    suspend fun queryAllShelfItems(): List<ShelfItem2>
    /**
     * 按照BookId精准查询shelfItem
     */
    suspend fun queryShelfItemByBookId(bookId: Int): ShelfItem2?

    /**
     * Returned as MutableLiveData rather than LiveData, so any caller can also write the banner
     * value.
     */
    fun getBannerShelfItems(): MutableLiveData<BannerInfo?>

    fun loadBanner()

    fun clearBanner()

    fun requestBannerList()

    fun startReadHistory(activity: FragmentActivity)

    fun getBookShelfFragmentType():String
    fun getBookShelfFragmentName():String

    /**
     * Both report methods take a mutable list of book IDs, so a batch of additions or removals is
     * sent in one call.
     */
    suspend fun reportAddShelf(bookIdList: MutableList<Int>): Any?

    suspend fun reportRemoveShelf(bookIdList: MutableList<Int>): Any?

    fun haveAddBookShelfRecord():Boolean
    fun getBookShelfFragment():Fragment
}
