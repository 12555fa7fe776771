package app.book.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.shelf.ShelfItem

@Dao
interface ShelfDao {
    @Delete
    fun deleteShelfItems(shelfItems: List<ShelfItem>)

    @Update
    fun updateShelfItem(shelfItem: ShelfItem)

    /**
     * 排在 order 之前的书架位整体后移一位
     */
    @Query("UPDATE shelf_table SET `order` = `order` + 1 WHERE `order` < :order")
    fun incrementOrder(order: Int)

    @Query("SELECT MIN(`order`) FROM shelf_table")
    fun queryMinShelfOrder(): Int?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertShelfItem(shelfItem: ShelfItem): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertShelfItemList(shelfItems: List<ShelfItem>): List<Long>

    @Query("SELECT * FROM shelf_table WHERE id = :id")
    fun queryShelfItem(id: Int): ShelfItem?
}
