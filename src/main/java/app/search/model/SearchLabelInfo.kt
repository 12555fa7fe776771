/*
 * Gson model for a titled group of search labels. The title, the list and each entry may be null.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class SearchLabelInfo(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("list")
    val searchLabelList: List<String?>? = null
) {
    override fun toString(): String {
        return "SearchLabelInfo(title=$title, searchLabelList=$searchLabelList)"
    }
}
