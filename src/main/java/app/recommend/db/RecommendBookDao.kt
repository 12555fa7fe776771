/*
 * Room data access for the recommended-book table, with a transactional full replace and a
 * transactional batch update of shown flags.
 */
package app.recommend.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.torbedor.readnovel.book.store.impl.database.RecommendBookItem

@Dao
abstract class RecommendBookDao {

    @Insert
    abstract fun insert(books: List<RecommendBookItem>)

    @Query("DELETE FROM table_recommend_book")
    abstract fun deleteAll()

    @Query("SELECT * FROM table_recommend_book")
    abstract fun getAllRecommendBook(): List<RecommendBookItem>

    @Query("UPDATE table_recommend_book SET shown = :shown WHERE book_id = :bookId")
    abstract fun onBookShown(bookId: String, shown: Int)

    @Transaction
    open fun updateAllRecommendBook(books: List<RecommendBookItem>) {
        // Clearing first makes the table hold exactly the given list, and both steps commit or
        // roll back together. An empty list leaves the table empty.
        deleteAll()
        insert(books)
    }

    @Transaction
    open fun onBookShown(bookIds: List<String>, shown: Int) {
        bookIds.forEach {
            // Blank ids are skipped. Each other id runs its own UPDATE, and an id with no matching
            // row changes nothing.
            if (!it.isBlank()) {
                onBookShown(it, shown)
            }
        }
    }

}
