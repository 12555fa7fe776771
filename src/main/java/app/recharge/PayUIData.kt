/*
 * Models payment screen data read from JSON: scheme id, layout flag, detainment offer, grouped pay
 * methods and price gears.
 */
package app.recharge

import com.google.gson.annotations.SerializedName
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.PayMethodGroup
import com.torbedor.readnovel.wallet.api.model.PayDetainmentInfo

data class PayUIData(
    @SerializedName("scheme_id")
    val schemeId: String = "",
    @SerializedName("show_all_recharge")
    val payMethodLayout: Int,
    @SerializedName("attraction")
    val detainment: PayDetainmentInfo? = null,
    @SerializedName("recharge_type_list")
    val payMethodGroupList: List<PayMethodGroup>? = null,
    @SerializedName("gear_list")
    val gears: List<PayGear>? = null
) {
    /** The pay methods of every group, in group order. */
    val payMethodList: List<PayMethod>?
        get() = payMethodGroupList?.flatMap { it.list.orEmpty() }

    companion object
}
