/*
 * Describes one home tab read from JSON; absent keys fall back to empty strings, null translations
 * and resId 0.
 */
package app.config2

import com.google.gson.annotations.SerializedName

data class HomeTabInfo(
    @SerializedName("rout_type")
    val type: String = "",

    @SerializedName("nav_id")
    val navKey: String = "",

    @SerializedName("nav_name")
    var name: String = "",

    @SerializedName("nav_name_i18n")
    var navNameI18n: Map<String, String>? = null,

    var resId: Int = 0,
)
