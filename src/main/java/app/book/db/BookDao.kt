package app.book.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.shelf.BookItem

@Dao
interface BookDao {
    @Delete
    fun deleteBookItem(bookItem: BookItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBookItem(bookItem: BookItem): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBookItemList(bookItemList: List<BookItem>): List<Long>

    @Query("SELECT * FROM book_table where `hasConsumptionRecords` = '1' order by `rowId` DESC")
    fun queryAutoChapterBookItems(): LiveData<List<BookItem>>

    @Query("SELECT * FROM book_table WHERE id = :id")
    fun queryBookItem(id: Int): BookItem?

    @Query("SELECT * FROM book_table WHERE filePath = :path")
    fun queryBookItemByPath(path: String): BookItem?

    @Query("SELECT * FROM book_table WHERE rowId = :rowId")
    fun queryBookItemByRowId(rowId: Long): BookItem?

    @Query("SELECT * FROM book_table WHERE filePath = :path")
    fun queryBookItemLiveDataByPath(path: String): LiveData<BookItem?>

    @Query("SELECT * FROM book_table")
    fun queryBookItems(): List<BookItem>

    @Query("SELECT * FROM book_table")
    fun queryBookItemsLiveData(): LiveData<List<BookItem>>

    @Query("SELECT * FROM book_table where `hasViewed` = '1' order by `lastReadTime` DESC limit 100")
    fun queryViewedBookItemsLiveData(): LiveData<List<BookItem>>

    @Query("UPDATE book_table SET `readPosition` = '' ,`readChapId` = 0 ,readPercent = 0 ")
    fun resetReadPosition()

    @Update
    fun updateBookItem(bookItem: BookItem)
}
