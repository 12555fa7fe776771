/*
 * Gson model for login texts, held as a string-to-string map.
 */
package app.opensetting.model

import com.google.gson.annotations.SerializedName

data class LoginInfo(
    /** 固定文案 */
    @SerializedName("fixed_content")
    val content: Map<String, String>? = null
)
