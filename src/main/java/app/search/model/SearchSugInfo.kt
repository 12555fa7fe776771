package app.search.model

import com.google.gson.annotations.SerializedName

/**
 * Data model for search suggestions
 */
data class SearchSugInfo(
    @SerializedName("word")
    var word: String? = null,//请求的关键词
    @SerializedName("suggest")
    var searchSugList: List<SearchSugItem>? = null
)
