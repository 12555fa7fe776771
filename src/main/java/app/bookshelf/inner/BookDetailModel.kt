/*
 * Response wrapper whose book field stays null when the JSON has no book key.
 */
package app.bookshelf.inner

import com.google.gson.annotations.SerializedName

data class BookDetailModel(
    @SerializedName("book") val book: BookInfo? = null,
)
