/*
 * Passes search-history reads, inserts and deletes straight to the search DAO of SearchDataBase.
 * runInTransaction lets a caller group several of these calls into one database transaction, such
 * as a delete followed by an insert.
 */
package search.data

import app.model.KeywordItem
import com.torbedor.readnovel.search.impl.database.SearchDataBase

class SearchHistoryRepository {

    fun querySearchFirstHistoryData(): KeywordItem? {
        return SearchDataBase.searchDao.queryFirstWord()
    }

    fun querySearchHistoryList(): List<KeywordItem>? {
        return SearchDataBase.searchDao.queryWord()
    }

    fun deleteSearchHistoryInfo(searchHistoryInfo: KeywordItem) {
        SearchDataBase.searchDao.deleteWord(searchHistoryInfo)
    }

    fun querySearchHistoryData(word:String): KeywordItem? {
       return SearchDataBase.searchDao.queryWord(word)
    }

    /**
     * The raw keyword is wrapped in a new KeywordItem before it is inserted.
     */
    fun insertSearchKeyWord(keyWord: String) {
        val keywordItem=KeywordItem(keyWord)
        SearchDataBase.searchDao.insertWord(keywordItem)
    }

    fun runInTransaction(body: Runnable) {
        SearchDataBase.runInTransaction(body)
    }
}
