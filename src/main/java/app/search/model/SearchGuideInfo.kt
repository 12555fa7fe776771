/*
 * Gson model for the search guide payload. It holds recommended books, suggested words and
 * placeholder entries, and each list and each element may be null.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class SearchGuideInfo(
    @SerializedName("books")
    val searchRecList: List<SearchRecItem>? = null,
    @SerializedName("words")
    val searchWordsList: List<SearchWordsItem>? = null,
    @SerializedName("placeholder")
    val searchPlaceList: List<SearchPlaceItem>? = null
) {
    override fun toString(): String {
        // Nested items print through their own toString methods.
        return "SearchGuideInfo(searchRecList=$searchRecList, searchWordsList=$searchWordsList, searchPlaceList=$searchPlaceList)"
    }
}
