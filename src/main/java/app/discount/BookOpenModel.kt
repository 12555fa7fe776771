/*
 * Gson-mapped wrapper whose discount_info object stays null when absent.
 */
package app.discount

import com.google.gson.annotations.SerializedName

data class BookOpenModel(
    @SerializedName("discount_info")
    val discount: Discount? = null,
)
