/*
 * A recommended book list as the server sends it: a version that tells whether the list changed,
 * and the books.
 */
package com.torbedor.readnovel.book.store.impl.model

import com.google.gson.annotations.SerializedName

data class RecommendBookList(
    @SerializedName("version")
    val version: String = "",
    @SerializedName("books")
    val books: List<ChannelBook?>? = null,
)
