/*
 * Implements BookShelfProvider by forwarding every call, property read and LiveData request to
 * BookShelfProviderImpl, adding no logic of its own. Any number of facades can be created, yet all
 * of them reach the same impl object, so shelf state, banner data and queries are shared. Suspend
 * members keep their suspend modifier and must be called from a coroutine; the wrappers pick no
 * dispatcher.
 */
package app.bookshelf

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.banner2.BannerInfo
import bookservice.BookShelfProvider
import model.BookItem
import model.BookItem.BookItemEditor
import ui.ShelfEntry as ShelfItem

class BookShelfFacade : BookShelfProvider {

    private val impl = BookShelfProviderImpl

    override fun startReadHistory(activity: FragmentActivity) {
        impl.startReadHistory(activity)
    }

    /**
     * Expression bodies infer their return types from the impl, so a change there flows straight
     * through as long as it still matches the interface.
     */
    override suspend fun queryBookItem(bookId: Int) = impl.queryBookItem(bookId)

    override fun getBookItem(bookId: Int): BookItem? = impl.getBookItem(bookId)

    override fun queryBookItemLiveDataByPath(filePath: String): LiveData<out BookItem?> = impl.queryBookItemLiveDataByPath(filePath)

    override suspend fun queryBookItemByPath(filePath: String) = impl.queryBookItemByPath(filePath)

    /**
     * The editor lambda is handed on without being invoked; whether and when it runs is up to the
     * impl. The flag named boolean passes through unchanged.
     */
    override suspend fun upsertBook(bookId: Int, boolean: Boolean, inPersonalCenterReading: Boolean, onEdit: ((BookItemEditor) -> Unit)?) = impl.upsertBook(bookId, boolean, inPersonalCenterReading, onEdit)

    override suspend fun insertBook(isLocalFile: Boolean?, boolean: Boolean, inPersonalCenterReading: Boolean, onEdit: (BookItemEditor) -> Unit) = impl.insertBook(isLocalFile, boolean, inPersonalCenterReading, onEdit)

    /**
     * This is the non-suspend twin of queryInShelf; both go to the impl, which decides how each
     * one answers.
     */
    override fun inShelf(bookId: Int): Boolean = impl.inShelf(bookId)

    override suspend fun queryInShelf(bookId: Int) = impl.queryInShelf(bookId)

    override suspend fun updateBookItem(bookId: Int, boolean: Boolean, inPersonalCenterReading: Boolean, onEdit: ((BookItemEditor) -> Unit)?) = impl.updateBookItem(bookId, boolean, inPersonalCenterReading, onEdit)

    override suspend fun updateBookItemByRowId(rowId: Long, onEdit: ((BookItemEditor) -> Unit)?) = impl.updateBookItemByRowId(rowId, onEdit)

    override suspend fun queryAllBookItems() = impl.queryAllBookItems()

    override suspend fun deleteBook(bookId: Int, boolean: Boolean, inPersonalCenterReading: Boolean) = impl.deleteBook(bookId, boolean, inPersonalCenterReading)

    override suspend fun queryBookItemByRowId(rowId: Long) = impl.queryBookItemByRowId(rowId)

    /**
     * The nullable inPersonalCenterReading and pubType reach the impl as given, null included.
     */
    override suspend fun addBookToShelf(bookId: Int, boolean: Boolean, isLocalFile: Boolean, inPersonalCenterReading: Boolean?, pubType: Boolean?) = impl.addBookToShelf(bookId, boolean, isLocalFile, inPersonalCenterReading, pubType)

    override suspend fun queryAllShelfItems() = impl.queryAllShelfItems()

    override suspend fun moveShelfItemToTop(shelfItem: ShelfItem) = impl.moveShelfItemToTop(shelfItem)

    override suspend fun reportAddShelf(bookIds: MutableList<Int>) = impl.reportAddShelf(bookIds)

    override suspend fun reportRemoveShelf(bookIds: MutableList<Int>) = impl.reportRemoveShelf(bookIds)

    override suspend fun queryShelfItemByBookId(bookId: Int) = impl.queryShelfItemByBookId(bookId)

    /**
     * Returns whatever LiveData the impl hands back, unwrapped, so observers attached here see
     * every value the impl posts.
     */
    override fun getAllBookItems(): LiveData<out List<BookItem>> = impl.getAllBookItems()

    override fun getAllShelfItems(): LiveData<out List<ShelfItem>?> = impl.getAllShelfItems()

    override fun getAllAutoChapterItems(): LiveData<out List<BookItem>?> = impl.getAllAutoChapterItems()

    override fun getAllViewedBookItems(): LiveData<out List<BookItem>?> = impl.getAllViewedBookItems()

    /**
     * These re-read the impl on every call instead of caching a value when the facade is built.
     */
    override fun getBookShelfFragmentType(): String = impl.getBookShelfFragmentType()

    override fun getBookShelfFragmentName(): String = impl.getBookShelfFragmentName()

    override fun getBookShelfFragment(): Fragment = impl.getBookShelfFragment()

    /**
     * Callers receive the impl's MutableLiveData, so they can both observe and post banner values.
     */
    override fun getBannerShelfItems(): MutableLiveData<BannerInfo?> = impl.getBannerShelfItems()

    override fun loadBanner() = impl.loadBanner()

    override fun requestBannerList() = impl.requestBannerList()

    override fun clearBanner() = impl.clearBanner()

    override fun haveAddBookShelfRecord(): Boolean = impl.haveAddBookShelfRecord()
}
