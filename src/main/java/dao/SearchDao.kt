package dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import app.model.KeywordItem

/**
 * 搜索历史表的读写
 */
@Dao
interface SearchDao {
    @Query("SELECT * FROM KeywordItem ORDER BY id DESC")
    fun queryWord(): List<KeywordItem>?

    @Query("SELECT * FROM KeywordItem WHERE keyWord = :word LIMIT 1")
    fun queryWord(word: String): KeywordItem?

    @Query("SELECT * FROM KeywordItem ORDER BY id ASC LIMIT 1")
    fun queryFirstWord(): KeywordItem?

    @Insert
    fun insertWord(item: KeywordItem): Long

    @Delete
    fun deleteWord(item: KeywordItem)
}
