package com.torbedor.readnovel.book.shelf.impl.config

import com.google.gson.annotations.SerializedName

/**
 * 内置书籍项
 */
data class InnerBookItem(
    @SerializedName("name")
    val name: String, 
    @SerializedName("coverUrl")
    val coverUrl: String,
    @SerializedName("bookId")
    val bookId: Int
)
