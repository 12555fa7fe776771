/*
 * Pairs a language code with its native display name, each null when omitted.
 */
package app.config2

import com.google.gson.annotations.SerializedName

data class LanguageInfo(
    @SerializedName("code")
    val code: String? = null,

    @SerializedName("native_name")
    val nativeName: String? = null
)
