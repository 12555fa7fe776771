/*
 * Gson holder for the pic_300_400 cover string, which is null when the key is absent.
 */
package app.bookshelf.inner

import com.google.gson.annotations.SerializedName

data class BookCovers(
    @SerializedName("pic_300_400")
    val cover: String? = null
)
