/*
 * Gson-mapped models for ranking navigation. A CategoryGroup holds rule text and a list of
 * RankCategory entries, and each category holds its RankItem entries, with JSON keys mapped
 * through SerializedName.
 */
package app.bookstore.channel

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so keys missing from the JSON keep these values, while an
 * explicit JSON null still ends up in the nullable fields.
 */
data class RankCategory(
    @SerializedName("category_id")
    val id: Int? = 0,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("list")
    val rankList: List<RankItem>? = emptyList()
) {

    /**
     * Unlike the other fields, id is non-nullable and falls back to 0 when absent.
     */
    data class RankItem(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("name")
        val name: String? = "",
        @SerializedName("type")
        val type: String? = "",
        @SerializedName("type_name")
        val typeName: String? = "",
        @SerializedName("content")
        val content: String? = "",
        @SerializedName("button_pic_url")
        val picUrl: String? = "",
        @SerializedName("selected_button_pic_url")
        val selectedPicUrl: String? = "",
        @SerializedName("order_id")
        val orderId: Int? = 0
    )

    data class CategoryGroup(
        @SerializedName("rule_content")
        val ruleContent: String? = null,
        @SerializedName("kind_list")
        val navList: List<RankCategory>? = emptyList()
    )
}
