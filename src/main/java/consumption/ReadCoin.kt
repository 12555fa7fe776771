package consumption

import com.google.gson.annotations.SerializedName

/**
 * 阅读币余额
 */
data class ReadCoin(@SerializedName("balance") val balance: Int = 0)
