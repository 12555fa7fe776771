/*
 * Gson-mapped model carrying a single balance value, defaulting to zero.
 */
package consumption

import com.google.gson.annotations.SerializedName

data class Bonus(
    @SerializedName("balance") val balance:Int = 0,
)
