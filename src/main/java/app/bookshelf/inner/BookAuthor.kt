/*
 * Gson-mapped author entry, and BookInfo takes the first entry whose type is 10 as its author.
 */
package app.bookshelf.inner

import com.google.gson.annotations.SerializedName

data class BookAuthor(
    @SerializedName("author_id") val id: Int,
    @SerializedName("author_name") val name: String,
    @SerializedName("relation_type") val type: Int,
) {
    companion object BookAuthorCompanion
}
