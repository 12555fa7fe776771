package com.torbedor.readnovel.book.shelf.impl.config

import com.google.gson.annotations.SerializedName

/**
 * 内置书籍配置根结构
 */
data class InnerBooksConfiguration(
    @SerializedName("version")
    val version: String,
    @SerializedName("languages") 
    val languages: Map<String, LanguageConfig>
)
