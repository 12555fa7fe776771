package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.torbedor.database.DeeplinkBookItem

/**
 * 投放书籍表的读写
 */
@Dao
interface BookDao {
    @Query("SELECT * FROM table_deeplink_book WHERE book_id = :bookId LIMIT 1")
    fun findBook(bookId: String): DeeplinkBookItem?

    @Insert
    fun insert(item: DeeplinkBookItem): Long

    @Query("UPDATE table_deeplink_book SET reward_time = :rewardTime WHERE book_id = :bookId")
    fun updateRewardTime(bookId: String, rewardTime: Long)
}
