/*
 * Gson-parsed search suggestion entry with nullable, mutable type, word and resId fields.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class SearchSugItem(
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("word")
    var word: String? = null,
    @SerializedName("res_id")
    var resId: String? = null,
)
