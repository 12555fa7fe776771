/*
 * Holds what one purchase needs and turns it into request parameters. genParams maps gearType to
 * pay and source codes and copies tokens and event context. It packs optional book, popup, page
 * and cashier fields into a JSON string under origin_ext.
 */
package billing

import app.config3.PutUserManager
import org.json.JSONObject
import web.provider.MagnesProvider

/**
 * ** 唤起支付对象 **
 */

data class Product(
        // 支付方式
        val payMethodType: Int,
        val payMethodName: String?,
        val payMethodToken: String?,
        // 档位Id
        val gearId: String,
        // 档位类型
        val gearType: Int,
        // 商品id
        val productId: String,
        // google subsPlanId
        val subBasePlanId: String = "",
        // 档位Token
        val gearToken: String,
        // 收银台
        val schemeId: String?,
        // 自动续费
        val autoPay: Int,
        // 签约协议类型
        var protocolType: Int = 2,
        val eventParams: EventPurchaseParams,
) {
    companion object

    // 生成HashMap格式参数
    fun genParams(): MutableMap<String, String?> {
        val map = mutableMapOf<String, String?>()
        // gearType 1 gives pay_type 4 and source_type 1050, 3 gives 5 and 1070, and 5 gives 5 and
        // 1060. Any other value gives -1 and an empty string.
        map["pay_type"] = payTypeCode().toString()
        map["source_type"] = sourceTypeCode()
        map["gear_token"] = gearToken
        map["order_origin"] = eventParams.position
        map["recharge_type"] = payMethodType.toString()
        map["pay_token"] = payMethodToken
        map["auto_pay"] = autoPay.toString()
        map["protocol_type"] = protocolType.toString()

        map["put_user"] = PutUserManager.buildPutUserStringParam()

        // paypal支付时使用
        if (payMethodType == 45) {
            // cmid is added only for payMethodType 45 and stays null when instOrNull returns null.
            val paypal = MagnesProvider.instOrNull()
            map["cmid"] = paypal?.getPayPalClientMetaDataID()
        }

        // book_id goes into the map unchecked, while the JSON copy below requires a positive
        // integer.
        map["book_id"] = eventParams.bookId

        // 使用json扩展字段
        JSONObject().apply {
            // bookId
            eventParams.bookId?.also {
                if (it.isPositiveInt()) {
                    put("book_id", it.toString())
                }
            }
            // 根据bookId判断是否填写 popId，否则不填
            if (!eventParams.bookId.isNullOrEmpty()) {
                // pop_id depends only on bookId being non-empty, so a bookId of abc adds pop_id
                // but no JSON book_id.
                put("pop_id", eventParams.popId.toString())
            }
            // 回填 page_type
            if (!eventParams.pageType.isNullOrEmpty()) {
                put("page_type", eventParams.pageType.toString())
            }
            // 获取收银台schemeId
            if (!schemeId.isNullOrBlank()) put("cashier_id", schemeId)
            // origin_ext is set only when at least one JSON key was put, so an empty object is
            // never sent.
            if (keys().hasNext()) {
                map["origin_ext"] = toString()
            }
        }

        return map
    }

    // 非空且可解析为正整数
    private fun String?.isPositiveInt() =
        try {
            // Returns false for null, blank, zero, negatives, non-digits such as 12x, and numbers
            // beyond Int range, because toInt throws on the last two.
            this != null && !this.isBlank() && this.toInt() > 0
        } catch (e: Exception) {
            false
        }

    // gear_type -> pay_type
    private fun payTypeCode(): Int {
        return when (gearType) {
            1 -> 4
            3,
            5 -> 5
            else -> -1
        }
    }

    // gear_type -> source_type
    private fun sourceTypeCode(): String {
        return when (gearType) {
            1 -> "1050"
            3 -> "1070"
            5 -> "1060"
            else -> ""
        }
    }

    /**
     * Gives inapp for gear 1, subs for 3 or 5, and an empty string otherwise, the same split that
     * payTypeCode uses.
     */
    fun productTypeWithString(): String {
        return when (gearType) {
            1 -> "inapp"
            3, 5 -> "subs"
            else -> ""
        }
    }
}
