/*
 * Asks the trade scheme endpoint for payment scheme data, varying the "position" parameter, and
 * turns the parsed PayUIData into what each caller needs: a flow of raw recharge data, an
 * in-read/out-read detainment pair, bookstore VIP gear info, or a launch detainment. Every
 * detainment result passes through handleDetainmentPayment, which records pay status and may load
 * local currency info. The bookstore path does the same bookkeeping for its chosen pay method. The
 * billing provider is read when each lookup runs, so replacing it affects later calls.
 * getRechargeInfo passes errors to its collector, while the other requests turn failures into null
 * results.
 */
package com.torbedor.readnovel.wallet.impl.model.repo

import app.config3.PutUserManager
import app.net.api.ApiResult
import app.net.api.ResponseBinder.bindResponse
import app.recharge.PayUIData
import billing.BillingProvider
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.vip.model.VipGearUI
import com.torbedor.readnovel.wallet.api.model.BookStoreVipInfo
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import com.torbedor.readnovel.wallet.impl.manager.LocalCurrencyInfoManager
import com.torbedor.readnovel.wallet.impl.manager.PayStatusCache
import appcontext.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import log.Logger
import gear.PriceFormatter

/**
 * billing may stay null and is passed unchanged to every LocalCurrencyInfoManager lookup.
 */
internal class GearRepo(var billing: BillingProvider? = null) {

    companion object {
        const val POSITION_READER = "mix_reader_v1"
        private const val POSITION_BOOKSTORE = "vip_bookstore"
    }

    // 处理detainment数据并更新本地货币信息
    private suspend fun handleDetainmentPayment(detainment: PayDetainment, schemeId: String?): PayDetainment? {
        // A missing gear returns null before anything is changed. A missing attribute returns null
        // only after schemeId has already been written onto the detainment.
        val gear = detainment.gear ?: return null

        detainment.schemeId = schemeId
        val attribute = detainment.attribute ?: return null
        // The status is written for every detainment processed. When both in-read and out-read
        // detainments exist, the out-read values are written last and remain.
        PayStatusCache.updateStatus(attribute.payType, attribute.autoPay)
        // 支付类型为36时，需要处理本地货币信息
        if (attribute.payType == 36) {
            // Any other gearType skips the currency lookup but still returns the detainment.
            when (attribute.gearType) {
                "purchase" -> LocalCurrencyInfoManager.localCurrencyInfoForSingleRechargeGear(gear.feeId, billing, AppContextHolder.getContext())
                "vip" -> LocalCurrencyInfoManager.localCurrencyInfoForSingleVipGear(gear, billing, AppContextHolder.getContext())
            }
        }

        return detainment
    }

    suspend fun getRechargeInfo(position: String, bookId: Int? = null, cid: Int? = null): Flow<PayUIData> {
        // The flow is cold, so every collection sends a fresh request on the IO dispatcher and
        // emits one PayUIData. A null bookId or cid is sent as an empty string.
        return flow {
            val url = http().getHostPath() + "/trade/open/mix/scheme_list"
            val response = httpFetcher().fetch {
                this.url = url
                this.params = mutableMapOf(
                    "position" to position,
                    "book_id" to (bookId?.toString() ?: ""),
                    "cid" to (cid?.toString() ?: ""),
                    "put_user" to PutUserManager.buildPutUserStringParam()
                )
            }
            // Any status of 400 or above becomes an exception with the response attached. No
            // parsing is attempted for such responses.
            if (response.code >= 400) {
                throw bindResponse(HttpResponseException(response.code, "http code == ${response.code}"), response)
            }
            val body = response.body.string
                ?: throw bindResponse(HttpParseException(-1, "HttpResponse 解析结果为null"), response)
            val apiResult = ApiResult(body, PayUIData::class.java)
            emit(apiResult.getOrThrow())
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Unlike getRechargeInfo, a null bookId is sent as "0". Failures never escape and yield
     * Pair(null, null).
     */
    suspend fun requestPayDetainmentDialogInfo(bookId: Int?): Pair<PayDetainment?, PayDetainment?> {
        return try {
            val apiResult = try {
                val url = http().getHostPath() + "/trade/open/mix/scheme_list"
                val response = httpFetcher().fetch {
                    this.url = url
                    this.params = mutableMapOf(
                        "book_id" to (bookId ?: 0).toString(),
                        "position" to POSITION_READER,
                        "put_user" to PutUserManager.buildPutUserStringParam()
                    )
                }

                if (response.code >= 400) {
                    throw bindResponse(HttpResponseException(response.code, "http code == ${response.code}"), response)
                }

                val body = response.body.string
                    ?: throw bindResponse(HttpParseException(-1, "HttpResponse 解析结果为null"), response)
                ApiResult(body, PayUIData::class.java)
            } catch (e: HttpException) {
                null
            }
            val payUIData = apiResult?.getOrNull()

            // Both detainments get the same schemeId. In-read is processed before out-read.
            val inDetainment = payUIData?.detainment?.inRead?.let { handleDetainmentPayment(it, payUIData?.schemeId) }
            val outDetainment = payUIData?.detainment?.outRead?.let { handleDetainmentPayment(it, payUIData?.schemeId) }

            Pair(inDetainment, outDetainment)

        } catch (e: Exception) {
            e.printStackTrace()
            Pair(null, null)
        }
    }

    /**
     * Uses the bookstore position with no book or chapter parameters. Every failure or unusable
     * response gives null.
     */
    suspend fun requestPayInfoForBookStore(): BookStoreVipInfo? {
        val payUIData = try {
            val apiResult = try {
                val url = http().getHostPath() + "/trade/open/mix/scheme_list"
                val response = httpFetcher().fetch {
                    this.url = url
                    this.params = mutableMapOf(
                        "position" to POSITION_BOOKSTORE,
                        "put_user" to PutUserManager.buildPutUserStringParam()
                    )
                }

                if (response.code >= 400) {
                    throw bindResponse(HttpResponseException(response.code, "http code == ${response.code}"), response)
                }

                val body = response.body.string
                    ?: throw bindResponse(HttpParseException(-1, "HttpResponse 解析结果为null"), response)
                ApiResult(body, PayUIData::class.java)
            } catch (e: HttpException) {
                null
            }
            apiResult?.getOrNull()
        } catch (e: Exception) {
            Logger.d("PayRepo", e.message.toString())
            null
        }

        // A response without any gears cannot produce a VIP list, so it ends here.
        if (payUIData == null || payUIData.gears.isNullOrEmpty()) return null

        var defaultMethod: PayMethod? = null

        // 取第一个带有 vipList 的支付方式
        for (group in payUIData.payMethodGroupList ?: emptyList()) {
            for (method in group.list ?: emptyList()) {
                if (method.vipList.isNullOrEmpty()) continue

                if (defaultMethod == null) {
                    defaultMethod = method
                }
            }
        }

        if (defaultMethod == null) return null

        PayStatusCache.updateStatus(defaultMethod.payType, defaultMethod.autoPay)

        // For pay type 36, the result is dropped only when put-user style is off and no local
        // prices came back. The returned map is otherwise not used in this method.
        if (defaultMethod.payType == 36) {
            val localPriceMap = LocalCurrencyInfoManager.vipLocalCurrencyInfoForBookStore(
                defaultMethod,
                payUIData.gears,
                billing,
                AppContextHolder.getContext()
            )

            // 不展示 putUser 样式且本地价格信息为空时，直接返回
            val showPutUserStyle = PutUserManager.isShowPutUsrStyle()
            if (!showPutUserStyle && localPriceMap.isNullOrEmpty()) {
                return null
            }
        }

        val vipList = mutableListOf<VipGearUI>()
        var index = 1
        var hasDefaultSelectedGear = false

        // Entries follow the order of the method's vipList, not the order of gears. A gear id that
        // appears twice in gears adds two entries. index starts at 1 and counts only added
        // entries.
        defaultMethod.vipList?.forEach { vipGearId ->
            payUIData.gears?.forEach { vipGear ->
                if (vipGear.id == vipGearId) {
                    // Only the first added gear flagged as default stays selected. With vipList
                    // [7, 3] and gears 3 and 7 both flagged, gear 7 is added first and is the only
                    // one selected.
                    val isDefaultSelected = vipGear.isDefaultSelected && !hasDefaultSelectedGear
                    if (isDefaultSelected) hasDefaultSelectedGear = true
                    vipList.add(PriceFormatter.buildVipUIData(vipGear, isDefaultSelected, true, defaultMethod.payType, index, payUIData.schemeId))
                    index++
                }
            }
        }

        // If no gear was flagged, the first entry becomes the selection, so a non-empty list
        // always has one selected gear.
        if (!hasDefaultSelectedGear && vipList.isNotEmpty()) {
            vipList[0].isSelected = true
        }

        // Null name, token and schemeId become empty strings.
        return BookStoreVipInfo(
            payMethodType = defaultMethod.payType,
            payMethodName = defaultMethod.payMethodName ?: "",
            payMethodToken = defaultMethod.payMethodToken ?: "",
            schemeId = payUIData.schemeId ?: "",
            vipList = vipList
        )
    }

    /**
     * Uses the reader position with no book id and keeps only the launch detainment. Request or
     * parse failures give null.
     */
    suspend fun requestVipCancelDetainmentDialogData(): PayDetainment? {
        val launchDataResult = try {
            val apiResult = try {
                val url = http().getHostPath() + "/trade/open/mix/scheme_list"
                val response = httpFetcher().fetch {
                    this.url = url
                    this.params = mutableMapOf(
                        "position" to POSITION_READER,
                        "put_user" to PutUserManager.buildPutUserStringParam()
                    )
                }

                if (response.code >= 400) {
                    throw bindResponse(HttpResponseException(response.code, "http code == ${response.code}"), response)
                }

                val body = response.body.string
                    ?: throw bindResponse(HttpParseException(-1, "HttpResponse 解析结果为null"), response)
                ApiResult(body, PayUIData::class.java)
            } catch (e: HttpException) {
                null
            }
            apiResult?.getOrNull()
        } catch (e: Exception) {
            Logger.d("PayRepo", e.message.toString())
            null
        }

        val launchData = launchDataResult?.detainment?.launch ?: return null
        return handleDetainmentPayment(launchData, launchDataResult.schemeId)
    }

}
