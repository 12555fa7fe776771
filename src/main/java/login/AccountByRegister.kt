/*
 * Maps account JSON keys user_name, zyeid and type; name and zyeid may be null.
 */
package login

import com.google.gson.annotations.SerializedName

data class AccountByRegister(
        @SerializedName("user_name")
        val name: String? = null,
        @SerializedName("zyeid")
        val zyeid: String? = null,
        @SerializedName("type")
        val type: Int = 1
)
