/*
 * Gson-mapped search response: a page of books, paging info and suggested books, with only the
 * book list reassignable.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class SearchResultInfo(
    @SerializedName("books")
    var searchResultList: List<SearchResultItem>? = emptyList(),
    @SerializedName("page")
    val pageInfo: PageInfo2? = null,
    @SerializedName("suggest_books")
    val searchRecList: List<SearchRecItem>? = null
)
