/*
 * Holds one chapter batch option decoded by Gson: count, discount, prices, token and download
 * limit.
 */
package app.chapter.charge

import com.google.gson.annotations.SerializedName

/**
 * Gson fills an absent key with zero, false or null, even for these non-null types.
 */
data class ChapFeeCfgItem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("count")
    val count: Int,
    @SerializedName("discount")
    val discount: Float,
    @SerializedName("discount_type")
    val discountType: String,
    @SerializedName("is_enough")
    val isEnough: Boolean,
    @SerializedName("token")
    val token: String,
    @SerializedName("original_price")
    val originalPrice: Int,
    @SerializedName("price")
    val price: Int,
    @SerializedName("max_download_chapter_id")
    val maxDownloadChapterId: Int
)
