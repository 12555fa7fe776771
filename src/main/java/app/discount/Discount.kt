/*
 * Gson-mapped holder for the numeric discount read from JSON.
 */
package app.discount

import com.google.gson.annotations.SerializedName

data class Discount(
    @SerializedName("discount")
    val discount: Float,
)
