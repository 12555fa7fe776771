/*
 * Fetches recommended books from two bookstore endpoints on the IO dispatcher. Each call builds
 * the URL from the current host path, sends the ids as parameters and parses the reply into its
 * result type. It returns null instead of throwing when the request or parsing fails.
 */
package com.torbedor.eva.read.recommend.model

import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.dialog.data.RecommendBookList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object RecommendBookRepo {

    suspend fun getRecommendBookList(
        bookId: String,
        lastId: String,
        bookShelfIds: String
    ): RecommendBookInfo? {
        // Runs the blocking request on Dispatchers.IO, so callers may suspend on it from the main
        // thread.
        return withContext(Dispatchers.IO) {
            try {
                val url = http().getHostPath() + "/bookstore/open/book/splice_recommend"
                // A null response and a failed result (via getOrNull) both give null, so callers
                // can't tell them apart.
                httpGenericOrNull<RecommendBookInfo>(url) {
                    params = mutableMapOf(
                        "book_id" to bookId,
                        "book_shelf_ids" to bookShelfIds,
                        "last_id" to lastId,
                    )
                }?.getOrNull()
            } catch (e: Exception) {
                // Exceptions from building or sending the request are printed and turned into null
                // rather than passed on.
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun getRecommendBookListForDialog(
        bookId: String,
        bookShelfIds: String
    ): RecommendBookList? {
        return withContext(Dispatchers.IO) {
            try {
                // This call has no last_id parameter and returns the dialog list type.
                val url = http().getHostPath() + "/bookstore/open/book/retain_recommend"
                httpGenericOrNull<RecommendBookList>(url) {
                    params = mutableMapOf(
                        "book_id" to bookId,
                        "book_shelf_ids" to bookShelfIds,
                    )
                }?.getOrNull()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
