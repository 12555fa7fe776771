/*
 * Holds book-level charging details decoded by Gson, including the unbought count and the
 * balances, which are kept as strings.
 */
package app.chapter.charge

import com.google.gson.annotations.SerializedName

/**
 * JSON id becomes booId and name becomes bookName; the VIP flags and amounts arrive as strings,
 * not numbers or booleans.
 */
data class ChargingInfo(
    @SerializedName("id")
    val booId: String,
    @SerializedName("name")
    val bookName: String,
    @SerializedName("book_status")
    val bookStatus: Int,
    @SerializedName("chapter_begin")
    val chapterBegin: Int,
    @SerializedName("is_vip_book")
    val isVipBook: String,
    @SerializedName("is_vip_user")
    val isVipUser: String,
    @SerializedName("unbuy_count")
    val unBuyCount: Int,
    @SerializedName("virtual_money_amount")
    val virtualMoneyAmount: String,
    @SerializedName("voucher_amount")
    val voucherAmount: String
)
