/*
 * Holds one recharge-history record that Gson fills from JSON by the SerializedName keys, and lets
 * a list exposure tracker mark it as shown. The exposure state is a single flag kept in the class
 * body, read and set through isExposed and cleared by forceExpose; none of the
 * JSON fields take part in it.
 */
package consumption

import com.google.gson.annotations.SerializedName
import com.torbedor.base.UiTrack
import org.json.JSONObject
import reader.chapter.Trackable

/**
 * createTime and updateTime have no defaults, so they must be passed when the record is built in
 * code; rechargeType defaults to 20 and every other number to 0.
 */
data class RechargeHistoryItem(@field:SerializedName("user_name")
                                                         val userName: String? = null,
                                                         @field:SerializedName("order_id")
                                                         val orderId: String? = null,
                                                         @field:SerializedName("currency_type") val currencyType: Int = 0,
                                                         @field:SerializedName("trade_type")
                                                         val tradeType: Int = 0,
                                                         @field:SerializedName("trade_amount")
                                                         val tradeAmount: Int = 0, // 赠币类型
                                                         @field:SerializedName("gift_type")
                                                         val giftType: Int = 0,
                                                         @field:SerializedName("create_time")
                                                         var createTime: Long,
                                                         @field:SerializedName("update_time")
                                                         val updateTime: Long,
                                                         // 到期时间
                                                         @field:SerializedName("expire_time")
                                                         val expire_time: Long? = 0,
                                                         @field:SerializedName("desc")
                                                         val desc: String? = null,
                                                         @field:SerializedName("account_type")
                                                         val accountType: Int = 0,
                                                         @field:SerializedName("icon")
                                                         val icon: String? = null,
                                                         @field:SerializedName("gift_type_name")
                                                         val gift_type_name: String? = null,
                                                         @field:SerializedName("recharge_type")
                                                         val rechargeType: Int = 20 ,
                                                         @SerializedName("local_desc") var localDesc: String? = null
    ) : UiTrack.Exposable {

    // The flag is declared in the body, not the constructor, so it is left out of equals,
    // hashCode, toString and copy, and a copy always starts unexposed.
    override var isExposed = false
    // Clears the flag instead of setting it, so isExposed reads false again afterwards.
    override fun forceExpose() {
        isExposed = false
    }


    // Always returns false whatever trackable, event or trackData it gets, and touches no state.
    override fun onTrackEvent(trackable: Trackable, event: String, trackData: JSONObject?): Boolean {
        return false
    }


}
