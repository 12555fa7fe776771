package consumption

import com.google.gson.annotations.SerializedName

/**
 * 余额页面所有钱包信息
 */
data class WalletBalanceInfo(
        @field:SerializedName("user_name") val userName: String? = null,
        @field:SerializedName("account_type") val accountType: Int = 0,
        @field:SerializedName("read_coin") val readCoin: ReadCoin? = null,
        @field:SerializedName("voucher") val bonus: Bonus? = null,
        @field:SerializedName("points") val points: Points? = null)
