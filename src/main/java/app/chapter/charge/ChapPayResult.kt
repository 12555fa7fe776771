/*
 * Carries two nullable download URLs that Gson decodes, one from each JSON key.
 */
package app.chapter.charge

import com.google.gson.annotations.SerializedName

data class ChapPayResult(
    @SerializedName("download_url")
    val multiUrl: String?,
    @SerializedName("chapter_download_url")
    val singleUrl: String?
)
