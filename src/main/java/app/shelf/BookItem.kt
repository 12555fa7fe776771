package app.shelf

import androidx.recyclerview.widget.DiffUtil
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.bookshelf.inner.BookItemEditor
import book.info.BookFlags

/**
 * 书籍表 book_table 的一行；shelfId 为 0 表示不在书架中
 */
@Entity(tableName = "book_table")
data class BookItem(
    override val shelfId: Int = 0,
    // 文件夹内排序
    val foldOrder: Int = 1000000,
    @PrimaryKey(autoGenerate = true)
    override val rowId: Long = 0,
    override val id: Int = 0,
    override val name: String = "",
    override val filePath: String = "",
    override val author: String = "",
    override val coverFilePath: String = "",
    override val isbn: String = "",
    override val publisher: String = "",
    override val drm: String = "",
    override val hasRead: Boolean = false,
    override val readPosition: String = "",
    override val readPercent: Float = 0f,
    override val readChapId: Int = 0,
    override val readChapName: String = "",
    override val lastPageTitle: String = "",
    override val charset: String = "",
    override val pinYin: String = "",
    override val pinYinAll: String = "",
    override val readSummary: String = "",
    override val tags: String = "",
    override val downUrl: String = "",
    override val lastReadTime: Long = 0,
    override val type: Int = 0,
    override val readDurationTotal: Long = 0,
    override val chapCount: Int = 0,
    override val updateChapCount: Int = 0,
    override val autoOrder: Boolean = false,
    override val isComplete: Boolean = false,
    override val language: String = "",
    override val from: String = "",
    override val addShelfTime: Long = 0,
    override val coverUrl: String = "",
    override val hasConsumptionRecords: Boolean = false,
    override val hasViewed: Boolean = false,
    override val isBraneTo: Boolean = false,
    override val isFree: Boolean = false,
    override val isVip: Boolean = false,
    val ext: String? = null,
    val ext2: String? = null,
    val ext3: String? = null,
    val ext4: String? = null,
    val ext5: String? = null,
    val ext6: String? = null,
    val ext7: String? = null,
    val ext8: String? = null,
    val ext9: String? = null,
    val ext10: String? = null
) : model.BookItem, BookFlags {

    override val inShelf: Boolean
        get() = shelfId > 0

    override fun shortStory() = isBraneTo

    override fun isFreeBook() = isFree

    override fun isVipBook() = isVip

    /**
     * 同一对象的编辑都落在同一个编辑器上，apply() 后得到新的 BookItem
     */
    @delegate:Ignore
    val editor: BookItemEditor by lazy { BookItemEditor(this) }

    class DiffCallBack(
        private val oldList: List<BookItem>,
        private val newList: List<BookItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition].rowId == newList[newItemPosition].rowId

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            oldList[oldItemPosition] == newList[newItemPosition]
    }
}
