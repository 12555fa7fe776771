package app.search.model

import com.google.gson.annotations.SerializedName

/**
 *  搜索推荐词
 */
data class SearchWordsItem(
    @SerializedName("word")
    val word: String? = null,
    /** 关键词样式 */
    @SerializedName("style")
    val style: Int = 0,
)
