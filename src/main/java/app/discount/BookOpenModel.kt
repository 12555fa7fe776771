/*
 * Gson-mapped wrapper whose discount_info object stays null when absent.
 */
package app.discount

import com.google.gson.annotations.SerializedName
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull

data class BookOpenModel(
    @SerializedName("discount_info")
    val discount: Discount? = null,
) {
    companion object {
        // The book's open-time data comes with its detail; a failed request gives null.
        suspend fun requestBookOpen(bookId: Int): BookOpenModel? = try {
            httpGenericOrNull<BookOpenModel>("${http().getHostPath()}/bookstore/open/book/detail") {
                params = mutableMapOf("book_id" to bookId.toString())
            }?.getOrNull()
        } catch (e: Exception) {
            null
        }
    }
}
