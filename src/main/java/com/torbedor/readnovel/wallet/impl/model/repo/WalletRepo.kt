/*
 * Loads the user's wallet summary, the balance and five paged record lists (bonus, coins, expired,
 * points expired, points) from trade endpoints on the shared HTTP host. Every request goes through
 * fetchString, which turns the HTTP response into body text, and ApiResult turns that text into a
 * model. Each record list keeps its accumulated pages in its own field, and that field's last_rank
 * chooses the next page. A refresh starts the list again, and a load-more merges the new page onto
 * the cached one. Every list emitted has its localDesc labels filled in first.
 */
package com.torbedor.readnovel.wallet.impl.model.repo

import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.wallet.api.model.MineWalletInfo
import appcontext.AppContextHolder
import consumption.RechargeHistoryInfo
import consumption.WalletBalanceInfo
import consumption.add
import consumption.plus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import log.Logger
import app.net.api.ApiResult
import app.net.api.HttpBody
import app.net.api.RequestBuilder2
import app.net.api.HttpResponse
import app.net.api.bindResponse
import app.res.StringIds
import java.io.InputStream
import kotlin.reflect.KClass

class WalletRepo {

    /**
     * Each field holds every page loaded so far for one list and is replaced on refresh; its
     * pageInfo.last_rank is the cursor the next load-more sends.
     */
    var bonusData: RechargeHistoryInfo? = null
    var coinsData: RechargeHistoryInfo? = null
    var expiredData: RechargeHistoryInfo? = null
    var pointsData: RechargeHistoryInfo? = null
    var expiredPointsData: RechargeHistoryInfo? = null

    /**
     * Runs on the IO dispatcher and turns any exception, HTTP or parse, into a logged null, so
     * callers only need to check for null.
     */
    suspend fun getMineWallet(): MineWalletInfo? = withContext(Dispatchers.IO) {
        Logger.i(TAG, "开始获取钱包数据~")
        try {
            // The empty block sends no parameters, so the request carries only the URL.
            val json = fetchString("${http().getHostPath()}$URL_MINE_WALLET") {}
            val data = ApiResult(json, MineWalletInfo::class.java).getOrNull()
            Logger.i(TAG, "钱包数据：$data")
            data
        } catch (e: Exception) {
            Logger.e(TAG, e.message.orEmpty(), e)
            null
        }
    }

    /** 余额 */
    suspend fun getWalletBalance(): WalletBalanceInfo? = withContext(Dispatchers.IO) {
        // Handles errors the same way as getMineWallet: on any failure it logs the exception and
        // returns null.
        Logger.i(TAG, "开始获取余额数据~")
        try {
            val json = fetchString("${http().getHostPath()}$URL_WALLET_BALANCE") {
                setParams(mutableMapOf("account_type" to "1"))
            }
            val data = ApiResult(json, WalletBalanceInfo::class.java).getOrNull()
            Logger.i(TAG, "余额数据：$data")
            data
        } catch (e: Exception) {
            Logger.e(TAG, e.message.orEmpty(), e)
            null
        }
    }

    /** 充值记录Bonus */
    suspend fun getBonusHistory(from: Loadable.From): Flow<RechargeHistoryInfo> = flow {
        // Unlike the two methods above, this flow does not catch errors: an HTTP failure, or
        // getOrThrow on a failed result, ends the flow with that exception for the collector to
        // handle.
        Logger.i(TAG, "开始获取Bonus充值记录数据~")
        val json = fetchString("${http().getHostPath()}$URL_BONUS_HISTORY") {
            // The cursor is empty on refresh or when nothing is cached yet, which requests the
            // first page; otherwise it is the cached last_rank, so calling load-more twice in a
            // row sends the same cursor until the state is updated below.
            val lastRank = when {
                from.isRefresh -> ""
                bonusData != null -> bonusData?.pageInfo?.last_rank.orEmpty()
                else -> ""
            }
            setParams(mutableMapOf("account_type" to "1", "last_rank" to lastRank, "page_size" to "20"))
        }
        val data = ApiResult(json, RechargeHistoryInfo::class.java).getOrThrow()

        Logger.i(TAG, "Bonus充值记录数据：$data")

        var newData = bonusData

        // A load-more with cached data combines the new page with the old pages through the
        // imported plus operator; a refresh, or a first load, discards the cache and keeps only
        // this page.
        if (!from.isRefresh && newData != null) {
            newData += data
        } else {
            newData = data
        }

        bonusData = newData

        // This relabels every item in the merged list, old pages included, not just the new page.
        fillLocalDesc(newData)

        emit(newData)

    }.flowOn(Dispatchers.IO)

    /** 充值记录Coins */
    suspend fun getCoinsHistory(from: Loadable.From): Flow<RechargeHistoryInfo> = flow {
        // Follows the same steps as getBonusHistory, but against the order-record endpoint and
        // with currency_type/trade_type parameters instead of account_type.
        Logger.i(TAG, "开始获取Coins充值记录数据~")
        val json = fetchString("${http().getHostPath()}$URL_COINS_HISTORY") {
            val lastRank = when {
                from.isRefresh -> ""
                coinsData != null -> coinsData?.pageInfo?.last_rank.orEmpty()
                else -> ""
            }
            setParams(mutableMapOf("currency_type" to "1", "trade_type" to "1", "last_rank" to lastRank, "page_size" to "20"))
        }
        val data = ApiResult(json, RechargeHistoryInfo::class.java).getOrThrow()

        Logger.i(TAG, "Coins充值记录数据：$data")

        var newData = coinsData

        if (!from.isRefresh && newData != null) {
            newData += data
        } else {
            newData = data
        }

        coinsData = newData

        fillLocalDesc(newData)

        emit(newData)

    }.flowOn(Dispatchers.IO)

    /** 过期记录 */
    suspend fun getExpiredHistory(from: Loadable.From): Flow<RechargeHistoryInfo> = flow {
        // Pages and merges like the bonus list, but it combines pages through add instead of the
        // plus operator.
        Logger.i(TAG, "开始获取Expired记录数据~")
        val json = fetchString("${http().getHostPath()}$URL_EXPIRED_HISTORY") {
            val lastRank = when {
                from.isRefresh -> ""
                expiredData != null -> expiredData?.pageInfo?.last_rank.orEmpty()
                else -> ""
            }
            setParams(mutableMapOf("account_type" to "1", "last_rank" to lastRank, "page_size" to "20"))
        }
        val data = ApiResult(json, RechargeHistoryInfo::class.java).getOrThrow()

        Logger.i(TAG, "Expired记录数据：$data")

        var newData = expiredData

        if (!from.isRefresh && newData != null) {
            newData = newData.add(data)
        } else {
            newData = data
        }

        expiredData = newData

        fillLocalDesc(newData)

        emit(newData)

    }.flowOn(Dispatchers.IO)

    /** Points过期记录 */
    suspend fun getPointsExpiredHistory(from: Loadable.From): Flow<RechargeHistoryInfo> = flow {
        Logger.i(TAG, "开始获取Points Expired记录数据~")
        // Uses the same endpoint as getExpiredHistory; only account_type 3 instead of 1 separates
        // the two lists, and each has its own cache field.
        val json = fetchString("${http().getHostPath()}$URL_EXPIRED_HISTORY") {
            val lastRank = when {
                from.isRefresh -> ""
                expiredPointsData != null -> expiredPointsData?.pageInfo?.last_rank.orEmpty()
                else -> ""
            }
            setParams(mutableMapOf("account_type" to "3", "last_rank" to lastRank, "page_size" to "20"))
        }
        val data = ApiResult(json, RechargeHistoryInfo::class.java).getOrThrow()

        Logger.i(TAG, "Points Expired记录数据：$data")

        var newData = expiredPointsData

        if (!from.isRefresh && newData != null) {
            newData = newData.add(data)
        } else {
            newData = data
        }

        expiredPointsData = newData

        fillLocalDesc(newData)

        emit(newData)

    }.flowOn(Dispatchers.IO)

    /** 充值记录Points */
    suspend fun getPointsHistory(from: Loadable.From): Flow<RechargeHistoryInfo> = flow {
        Logger.i(TAG, "开始获取Points充值记录数据~")
        // Sends points records to the bonus recharge endpoint, told apart from bonus by
        // account_type 3.
        val json = fetchString("${http().getHostPath()}$URL_BONUS_HISTORY") {
            val lastRank = when {
                from.isRefresh -> ""
                pointsData != null -> pointsData?.pageInfo?.last_rank.orEmpty()
                else -> ""
            }
            setParams(mutableMapOf("account_type" to "3", "last_rank" to lastRank, "page_size" to "20"))
        }
        val data = ApiResult(json, RechargeHistoryInfo::class.java).getOrThrow()

        Logger.i(TAG, "Points充值记录数据：$data")

        var newData = pointsData

        if (!from.isRefresh && newData != null) {
            newData += data
        } else {
            newData = data
        }

        pointsData = newData

        fillLocalDesc(newData)

        emit(newData)

    }.flowOn(Dispatchers.IO)

    /** Requests [url] and returns the response body as text, failing on HTTP error codes. */
    private suspend fun fetchString(url: String, block: RequestBuilder2.() -> Unit): String {
        // The block runs after setUrl, so a caller's block can set parameters or override anything
        // else on the request.
        val response: HttpResponse = httpFetcher().fetch {
            setUrl(url)
            block()
        }
        // Any status of 400 or above throws HttpResponseException with the response attached, so a
        // 404 never reaches the parsing step.
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
        }
        // With the type set to String, the when below takes the String branch and returns the body
        // text.
        val type: KClass<*> = String::class
        val result: Any? = when (type) {
            HttpResponse::class -> response
            HttpBody::class -> response.body
            String::class -> response.body.string
            ByteArray::class -> response.body.byteArray
            InputStream::class -> response.body.stream
            ApiResult::class -> {
                response.body.string
                throw HttpParseException(-2, "reified无法保留嵌套范型，必须指定type方可解析数据，或使用httpGeneric函数请求接口").bindResponse(response)
            }
            else -> http().parseObject(response.body.string, String::class.java)
        }
        // A null result throws HttpParseException with code -1, so the method never returns null.
        if (result == null) {
            throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
        }
        return result as String
    }

    /**
     * Sets a display string on each record in place, read from the app context's resources; a null
     * list is skipped.
     */
    private fun fillLocalDesc(newData: RechargeHistoryInfo) {
        newData.rechargeHistoryList?.forEach {
            // Records whose rechargeType is 36 get their own string, and every other type gets the
            // default one.
            it.localDesc = if (it.rechargeType == 36) {
                AppContextHolder.context.getString(StringIds.localDescType36)
            } else {
                AppContextHolder.context.getString(StringIds.localDescDefault)
            }
        }
    }

    /**
     * Paths are relative and are appended to http().getHostPath() at each call.
     */
    companion object {
        private const val URL_MINE_WALLET: String = "/trade/open/user/mine"
        private const val URL_WALLET_BALANCE: String = "/trade/open/user/balance"
        private const val URL_BONUS_HISTORY: String = "/trade/open/bonus/recharge_list"
        private const val URL_COINS_HISTORY: String = "/trade/open/order/record" // Coins记录
        private const val URL_EXPIRED_HISTORY: String = "/trade/open/bonus/expired_list"

        private const val TAG = "WalletRepo"
    }
}
