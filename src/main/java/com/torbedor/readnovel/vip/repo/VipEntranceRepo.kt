/*
 * Requests privilege-mix entry data over HTTP, publishes the result through LiveData and builds a
 * price label from the latest value; getVipEntranceTxt returns an empty string until a fetch has
 * delivered data.
 */
package com.torbedor.readnovel.vip.repo

import gear.PriceFormatter
import androidx.lifecycle.MutableLiveData
import app.config3.PutUserManager
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGenericOrNull
import com.torbedor.readnovel.vip.model.VipEntranceData

/**
 * 会员权益-入口
 */
class VipEntranceRepo constructor(
    val position: String = "",
    val justLoadVipStatus: Boolean = false
) {
    val data = MutableLiveData<VipEntranceData>()

    suspend fun getEntranceData(bookId: Int = 0) {
        // A bookId of 0 means no book and is sent as an empty string, so 42 becomes "42" and 0
        // becomes "".
        val mBookId: String = if (bookId == 0) "" else bookId.toString()
        try {
            httpGenericOrNull<VipEntranceData>(http().getHostPath() + "/trade/open/user/privilege_mix") {
                // Status-only mode drops position and book_id and asks only for the vip identity
                // type.
                params = if (justLoadVipStatus) {
                    mutableMapOf(
                        "identity_type" to "vip",
                        "put_user" to PutUserManager.buildPutUserStringParam()
                    )
                } else {
                    mutableMapOf(
                        "position" to position,
                        "book_id" to mBookId,
                        "put_user" to PutUserManager.buildPutUserStringParam()
                    )
                }
            }?.getOrNull().also {
                data.postValue(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures post null, so observers still receive a result.
            data.postValue(null)
        }
    }

    fun getVipEntranceTxt(): String {
        // Reads the last value delivered to the main thread, so a still-pending postValue is not
        // seen yet.
        data.value?.apply {
            // Non-VIP users with a subscription offer get its formatted price
            if (infoData?.vipStatus != 1) {
                subscribeData?.run {
                    // A missing or unparsable amount falls back to 0f.
                    var amount = try {
                        tradeAmount?.toFloat() ?: 0f
                    } catch (e: NumberFormatException) {
                        0f
                    }
                    return PriceFormatter.getPrice(amount, -1, tradeCurrency ?: "")
                }
            }
        }
        return ""
    }
}
