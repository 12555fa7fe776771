/*
 * Builds the bookshelf screen's list and handles its clicks, edit mode and selection. Shelf items
 * from BookShelfProvider are mapped to ShelfBookUI rows. Recommended books from BookStoreService
 * are kept separately. A MediatorLiveData merges the two lists whenever either one emits.
 * Edit-mode helpers rewrite the merged list in place and keep editModeSelectedBooks in step with
 * the rows' checked flags. Row exposure flags are copied from old rows to their new copies so they
 * survive each rebuild.
 */
package bookshelf

import android.app.Application
import android.view.View
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.bookshelf.inner.DisabledTracker
import app.bookshelf.inner.ShelfBookUI
import app.bookshelf.inner.ShelfItemUI
import app.bookshelf.inner.ShelfRecBookUI
import app.bookstore.service.BookStoreService
import app.config3.fastUpdateValue
import app.main.route.MainTabProvider
import app.reader.browser.ReaderProvider
import app.route.RouteDispatcher
import bookservice.BookShelfProvider
import com.torbedor.base.BaseViewModel
import com.torbedor.base.api.LoadResult
import com.torbedor.base.banner.BannerItem
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.vip.repo.VipEntranceRepo
import drm.DrmPathHelper
import files.FileUtil
import log.Logger
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import ui.ShelfBookEntry as ShelfItem
import ui.ShelfEntry as ShelfItem2

class BookShelfViewModel(application: Application) : BaseViewModel(application) {

    /// 书架书籍列表
    private val allShelfItems = BookShelfProvider.insOrNull()?.getAllShelfItems() ?: MutableLiveData()

    /// 书架 UI 列表
    private val shelfUIs = Transformations.map(allShelfItems) { items ->
        items.mapIndexedNotNull { index, it -> toShelfUI(it, index + 1) }
    }

    /// 推荐书籍
    private var recBooks: List<ShelfItemUI>? = null
    /**
     * Only holds ShelfRecBookUI items built in getRecBookList, which are matched by bookId to keep
     * their exposure flag across refreshes.
     */
    private val recBookLiveData = MutableLiveData<List<ShelfItemUI>>()
    /// 书架 + 推荐书籍
    val dataResultLiveData: MutableLiveData<LoadResult?> = MediatorLiveData<LoadResult?>().apply {
        // Each source falls back to an empty list when the other has not emitted yet, so the shelf
        // can show before recommendations arrive.
        addSource(shelfUIs) {
            value = LoadResult.Success(mergeShelfItems(it, recBookLiveData.value ?: emptyList()), false)
        }
        addSource(recBookLiveData) {
            value = LoadResult.Success(mergeShelfItems(shelfUIs.value ?: emptyList(), it), false)
        }
    }

    /// 编辑模式
    val editModeLiveData = MutableLiveData<Boolean>()
    /// 编辑模式选中的项目
    val editModeSelectedBooks = HashSet<ShelfItem>()
    /// 书架中书籍的id，id用string展示
    private val selectedBookIds = mutableListOf<String>()

    /// vip 入口
    val vipEntranceRepo = VipEntranceRepo("book_shelf")

    /// 组装列表，非编辑模式下推荐数据插入到第一个书架项之后
    private fun mergeShelfItems(shelf: List<ShelfItemUI>, rec: List<ShelfItemUI>): List<ShelfItemUI> {
        val editMode = editModeLiveData.value ?: false
        var items = shelf.toMutableList()
        // The list is rebuilt on every merge, so ids from an earlier merge never linger.
        selectedBookIds.clear()
        if (!editMode) {
            if (items.isNotEmpty()) {
                // Example: shelf [A,B] with rec [R1,R2] becomes [A,R1,R2,B]; with an empty shelf
                // the recommendations come first.
                items.addAll(1, rec)
            } else {
                items.addAll(0, rec)
            }
        }
        items.forEachIndexed { index, item ->
            if (item is ShelfBookUI) {
                val newItem = item.copy(
                    editMode = editMode,
                    checked = editMode && editModeSelectedBooks.find { it.bookItem.id == item.shelfItem.bookItem.id } != null,
                    index = index + 1
                )
                // isExposed is set again after copy so the exposure flag carries over to the new
                // row.
                newItem.isExposed = items[index].isExposed
                items[index] = newItem
                selectedBookIds.add(item.shelfItem.bookItem.id.toString())
            }
        }
        if (!editMode) {
            // DisabledTracker is appended only outside edit mode; edit-mode lists hold only book
            // rows.
            items.add(DisabledTracker)
        }
        return items
    }

    /// 获取当前列表
    private fun getCurrentList(): List<ShelfItemUI>? {
        return ((dataResultLiveData.value as? LoadResult.Success)?.data as? List<ShelfItemUI>)
    }

    /// 对当前列表逐项转换，返回 null 的项被移除
    private fun mapCurrentItems(mapper: (ShelfItemUI) -> ShelfItemUI?) {
        // Does nothing when the current value is not a Success. The new list is posted, so the
        // value changes asynchronously.
        val currentItems = ((dataResultLiveData.value as? LoadResult.Success)?.data as? List<ShelfItemUI>)
        currentItems?.let {
            val newItems = it.mapNotNull { item -> mapper(item) }
            dataResultLiveData.postValue(LoadResult.Success(newItems))
        }
    }

    /// 更新列表的某一项
    private fun replaceItemAt(position: Int, newItem: ShelfItemUI) {
        val currentItems = ((dataResultLiveData.value as? LoadResult.Success)?.data as? List<ShelfItemUI>)
        currentItems?.let {
            // A position of -1 leaves the list unchanged.
            if (position == -1) return
            val newItems = it.toMutableList()
            newItems[position] = newItem
            dataResultLiveData.postValue(LoadResult.Success(newItems))
        }
    }

    /// 书架item 转为 ShelfItemUI
    private fun toShelfUI(item: ShelfItem2, index: Int): ShelfItemUI? {
        return when (item) {
            is ShelfItem -> ShelfBookUI(shelfItem = item, index = index).apply {
                // Keeps an exposure flag already recorded for the same book id in the list on
                // screen.
                val old = getCurrentList()?.firstOrNull { old -> old is ShelfBookUI && old.shelfItem.bookItem?.id == item.bookItem.id }
                if (old?.isExposed == true) {
                    isExposed = old.isExposed
                }
            }

            else -> null
        }
    }

    /**
     * 根据id找到对应的item
     * @param id ShelfItem.bookItem.id
    * */
    private fun findSelectedBook(id: Int): ShelfItem? {
        // Matches on bookItem.id, so the lookup works even when a different ShelfItem instance
        // holds the same book.
        for (book in editModeSelectedBooks) {
            if (book.bookItem.id == id) {
                return book
            }
        }
        return null
    }

    /// 删除选中书籍
    fun deleteSelectedBooks() {
        Logger.i("BookShelf_VM", "【编辑模式】删除所有选中的书籍")
        // Takes a snapshot because the IO loop must not iterate a set that click handlers change
        // on the main thread.
        val current = editModeSelectedBooks.toSet()
        viewModelScope.launch(Dispatchers.IO) {
            for (item in current) {
                val bookId = item.bookItem.id
                BookShelfProvider.insOrNull()?.deleteBook(bookId)
                // Each deleted book's serialized DRM epub directory is removed along with its
                // shelf entry.
                val drmBookDir = File(DrmPathHelper.getSerializedEpubBookDir(bookId))
                FileUtil.deleteDirectorySafe(drmBookDir)
            }
        }
    }

    /// 获取推荐书籍列表
    fun getRecBookList() {
        viewModelScope.launch {
            val ids = selectedBookIds.toList()
            val data = withContext(Dispatchers.IO) {
                // Recommendations depend on which books were on the shelf at the last merge.
                BookStoreService.insOrNull()?.shelfRecommendData(ids)
            }
            Logger.i("recBook", "获取推荐位书籍信息【$data】")
            val temp = mutableListOf<ShelfItemUI>()
            data?.let {
                for ((index, item) in it.withIndex()) {
                    val itemUI = ShelfRecBookUI(book = item, index)
                    val old = recBooks?.firstOrNull { old -> (old as ShelfRecBookUI).book.bookId == item.bookId }
                    if (old?.isExposed == true) {
                        itemUI.isExposed = old.isExposed
                    }
                    // index equals the current size here, so this appends rows in response order.
                    temp.add(index, itemUI)
                }
                // When the call returns null, recBooks keeps its old rows but an empty list is
                // still posted, which removes recommendations from the screen.
                recBooks = temp
            }

            recBookLiveData.postValue(temp)
        }
    }

    /// 获取vip 入口
    fun getVipEntranceData() {
        viewModelScope.launch(Dispatchers.IO) {
            vipEntranceRepo.getEntranceData()
        }
    }

    /// 跳转到书城视图
    fun gotoBookStore() {
        Logger.i("BookShelf_VM", "跳转到书城")
        MainTabProvider.insOrNull()?.gotoTab("bookstore")
    }

    /// banner点击
    fun onBannerClick(trackView: View, banner: BannerItem) {
        val jsonObj = JSONObject()
        jsonObj.putIfAbsent("position", "banner")
        jsonObj.putIfAbsent("banner_name", banner.title)
        jsonObj.putIfAbsent("banner_id", banner.id)
        trackView.doTrackEvent("click_bookshelf_content", jsonObj)

        RouteDispatcher.dispatch(banner.routePath)
    }

    /// 书籍点击事件
    fun onShelfBookClick(position: Int, item: ShelfBookUI) {
        val bookId = item.shelfItem.bookItem.id
        if (item.editMode) {
            Logger.i("BookShelf_VM", "【编辑模式】编辑模式，切换书籍选中态，位置：$position，书籍：$bookId")
            val book = findSelectedBook(bookId)
            // Membership is checked by book id, and the row's checked flag is flipped to match.
            if (book != null) {
                editModeSelectedBooks.remove(item.shelfItem)

                val newItem = item.copy(checked = false).apply { isExposed = item.isExposed }
                // position must be the row's index in the current merged list, or the wrong row is
                // replaced.
                replaceItemAt(position, newItem)
            } else {
                editModeSelectedBooks.add(item.shelfItem)

                val newItem = item.copy(checked = true).apply { isExposed = item.isExposed }
                replaceItemAt(position, newItem)
            }
        } else {
            Logger.i("BookShelf_VM", "【非编辑模式】打开阅读页面，书籍：$bookId")
            // 是否是短篇书籍
            val isBraneTo = item.shelfItem.bookItem.isBraneTo
            // Short books open the reader with prebuilt detail data; other books open it with null
            // detail data.
            ReaderProvider.insOrNull()?.gotoBookBrowser(
                bookId,
                "book_shelf",
                if (isBraneTo) BookDetailData(item.shelfItem.bookItem.id, item.shelfItem.bookItem.name) else null,
                isBraneTo = isBraneTo
            )

            viewModelScope.launch {
                // Moving the book to the top changes the shelf source, which triggers a fresh
                // merge through the mediator.
                BookShelfProvider.insOrNull()?.moveShelfItemToTop(item.shelfItem)
            }
        }
    }

    /// 推荐书籍点击事件
    fun onShelfRecBookClick(item: ShelfRecBookUI) {
        Logger.i("BookShelf_VM", "推荐数据 打开阅读页面，书籍：${item.book.bookId.toInt()}")
        // Short recommended books open straight in the reader; others open their detail page
        // first.
        if (item.book.braneTo) {
            ReaderProvider.insOrNull()?.gotoBookBrowser(item.book.bookId.toInt(), "book_shelf", isBraneTo = true)
        } else {
            ReaderProvider.insOrNull()?.gotoBookDetail(item.book.bookId.toInt(), "book_shelf")
        }
    }

    /// 设置编辑模式
    fun setEditMode(edit: Boolean) {
        Logger.i("BookShelf_VM", "【编辑模式】切换编辑模式 $edit")
        // Updated before the list is rebuilt, because mergeShelfItems reads editModeLiveData to
        // decide whether to insert recommendations.
        editModeLiveData.fastUpdateValue(edit)
        // Clearing here means every row starts unchecked when the mode changes.
        editModeSelectedBooks.clear()

        if (edit) {
            // Entering edit mode keeps only book rows, unchecked, and drops recommendations and
            // the tracker.
            mapCurrentItems { item ->
                when (item) {
                    is ShelfBookUI -> item.copy(editMode = true, checked = false).apply { isExposed = item.isExposed }
                    else -> null
                }
            }
        } else {
            val shelfItems = shelfUIs.value ?: emptyList()
            val recItems = recBookLiveData.value ?: emptyList()
            dataResultLiveData.postValue(
                LoadResult.Success(
                    if (shelfUIs.value != null) {
                        // Leaving edit mode rebuilds from both sources so recommendations and the
                        // tracker return. An empty list is posted if the shelf has not loaded yet.
                        mergeShelfItems(shelfItems, recItems)
                    } else {
                        emptyList()
                    },
                    false
                )
            )
        }
    }

    /// set select all
    fun setEditModeSelectAll(selectAll: Boolean) {
        Logger.i("BookShelf_VM", "【编辑模式】切换全选 $selectAll")
        if (selectAll) {
            mapCurrentItems { item ->
                if (item is ShelfBookUI) {
                    // The mapper also fills the selection set, so both are only updated while a
                    // Success list is shown.
                    editModeSelectedBooks.add(item.shelfItem)
                    item.copy(checked = true).apply { isExposed = item.isExposed }
                } else {
                    null
                }
            }
        } else {
            // The set is cleared even when no Success list is shown, but the rows are only
            // unchecked when one is.
            editModeSelectedBooks.clear()
            mapCurrentItems { item ->
                when (item) {
                    is ShelfBookUI -> item.copy(checked = false).apply { isExposed = item.isExposed }
                    else -> null
                }
            }
        }

    }

    companion object
}
