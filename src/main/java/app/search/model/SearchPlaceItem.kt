/*
 * Gson model for one search placeholder word. Its Int style defaults to zero when the key is
 * absent.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class SearchPlaceItem(
    @SerializedName("word")
    val word: String? = null,
    @SerializedName("style")
    val style: Int = 0
) {
    override fun toString(): String {
        return "SearchPlaceItem(word=$word, style=$style)"
    }
}
