package app.book.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import app.shelf.ShelfWithBookList

@Dao
interface ShelfWithBookListDao {
    @Transaction
    @Query("SELECT * FROM shelf_table")
    fun queryShelfWithBookListsLiveData(): LiveData<List<ShelfWithBookList>>

    @Transaction
    @Query("SELECT * FROM shelf_table")
    fun queryShelfWithBookLists(): List<ShelfWithBookList>

    @Transaction
    @Query("SELECT * FROM shelf_table WHERE id = :id")
    fun queryShelfWithBookList(id: Int): ShelfWithBookList?
}
