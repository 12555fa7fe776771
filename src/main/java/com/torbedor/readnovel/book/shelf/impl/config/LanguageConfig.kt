package com.torbedor.readnovel.book.shelf.impl.config

import com.google.gson.annotations.SerializedName

/**
 * 语言配置
 */
data class LanguageConfig(
    @SerializedName("flavors")
    val flavors: Map<String, List<InnerBookItem>>
)
