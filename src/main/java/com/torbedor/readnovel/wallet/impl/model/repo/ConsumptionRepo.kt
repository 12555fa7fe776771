/*
 * Loads paged consumption history for three ledgers (coins, bonus, points) from the trade host and
 * keeps the merged result per ledger. Each method returns a cold flow: nothing is requested until
 * it is collected, and each collection makes one request of at most 20 records on the IO
 * dispatcher. The request cursor comes from that ledger's stored data, and the stored data is then
 * replaced or extended with the new page. Because of this, a load-more only continues from a page
 * that an earlier collection has already stored.
 */
package com.torbedor.readnovel.wallet.impl.model.repo

import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import consumption.ConsumptionHistoryInfo
import consumption.plus
import log.Logger
import app.net.api.ApiResult
import app.net.api.ResponseBinder.bindResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class ConsumptionRepo {
    companion object {
        const val TAG = "ConsumptionRepo"
    }

    /**
     * Accumulated history per ledger; null until the first successful collection, and also the
     * source of the next page cursor.
     */
    var coinsData: ConsumptionHistoryInfo? = null
    var bonusData: ConsumptionHistoryInfo? = null
    var pointsData: ConsumptionHistoryInfo? = null

    /**
     * Emits the full coins history collected so far, not just the newest page, so callers can
     * render the emitted value as it is.
     */
    suspend fun getCoinsConsumptionHistory(from: Loadable.From): Flow<ConsumptionHistoryInfo> {
        return flow<ConsumptionHistoryInfo> {
            Logger.i(TAG, "开始获取Coins消费记录数据~")
            val url = http().getHostPath() + "/trade/open/coins/consume_list"
            val response = httpFetcher().fetch {
                this.url = url
                // An empty last_rank asks for the first page; this happens on refresh or when
                // nothing is stored yet. Otherwise it resumes after the stored pageInfo.last_rank,
                // falling back to empty if that is missing.
                params = mutableMapOf(
                    "last_rank" to if (from.isRefresh || coinsData == null) "" else coinsData?.pageInfo?.last_rank.orEmpty(),
                    "page_size" to "20"
                )
            }
            // Any 4xx or 5xx status ends the flow with an exception, and the stored data is left
            // untouched.
            if (response.code >= 400) {
                throw bindResponse(
                    HttpResponseException(
                        code = response.code,
                        message = "http code == ${response.code}"
                    ), response
                )
            }
            // A missing body string becomes a parse error with code -1, so collectors never see a
            // null payload.
            val result = response.body.string ?: throw bindResponse(
                HttpParseException(
                    -1,
                    "HttpResponse 解析结果为null"
                ), response
            )
            // getOrThrow propagates API-level failures, so the code below only runs with parsed
            // data.
            var data = ApiResult(result, ConsumptionHistoryInfo::class.java).getOrThrow()
            Logger.i(TAG, "消费Coins记录数据：${data}")
            val oldData = coinsData
            // Merging happens only for load-more on existing data. For example, 20 stored records
            // plus a 20-record page are emitted as 40 through the imported plus, while a refresh
            // discards the old 20.
            if (!from.isRefresh && oldData != null) {
                data = oldData + data
            }
            // The stored value is written before emit, so the next call's cursor reflects this
            // page even if the collector cancels.
            this@ConsumptionRepo.coinsData = data
            emit(data)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Same sequence as the coins method, using bonusData and the bonus endpoint.
     */
    suspend fun getBonusConsumptionHistory(from: Loadable.From): Flow<ConsumptionHistoryInfo> {
        return flow<ConsumptionHistoryInfo> {
            Logger.i(TAG, "开始获取Coins消费记录数据~")
            val url = http().getHostPath() + "/trade/open/bonus/consume_list"
            val response = httpFetcher().fetch {
                this.url = url
                params = mutableMapOf(
                    "last_rank" to if (from.isRefresh || bonusData == null) "" else bonusData?.pageInfo?.last_rank.orEmpty(),
                    "page_size" to "20"
                )
            }
            if (response.code >= 400) {
                throw bindResponse(
                    HttpResponseException(
                        code = response.code,
                        message = "http code == ${response.code}"
                    ), response
                )
            }
            val result = response.body.string ?: throw bindResponse(
                HttpParseException(
                    -1,
                    "HttpResponse 解析结果为null"
                ), response
            )
            var data = ApiResult(result, ConsumptionHistoryInfo::class.java).getOrThrow()
            Logger.i(TAG, "消费Coins记录数据：${data}")
            val oldData = bonusData
            if (!from.isRefresh && oldData != null) {
                data = oldData + data
            }
            this@ConsumptionRepo.bonusData = data
            emit(data)
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Same sequence as the coins method, using pointsData and the points endpoint.
     */
    suspend fun getPointsConsumptionHistory(from: Loadable.From): Flow<ConsumptionHistoryInfo> {
        return flow<ConsumptionHistoryInfo> {
            Logger.i(TAG, "开始获取Points消费记录数据~")
            val url = http().getHostPath() + "/trade/open/points/consume_list"
            val response = httpFetcher().fetch {
                this.url = url
                params = mutableMapOf(
                    "last_rank" to if (from.isRefresh || pointsData == null) "" else pointsData?.pageInfo?.last_rank.orEmpty(),
                    "page_size" to "20"
                )
            }
            if (response.code >= 400) {
                throw bindResponse(
                    HttpResponseException(
                        code = response.code,
                        message = "http code == ${response.code}"
                    ), response
                )
            }
            val result = response.body.string ?: throw bindResponse(
                HttpParseException(
                    -1,
                    "HttpResponse 解析结果为null"
                ), response
            )
            var data = ApiResult(result, ConsumptionHistoryInfo::class.java).getOrThrow()
            Logger.i(TAG, "消费Points记录数据：${data}")
            val oldData = pointsData
            if (!from.isRefresh && oldData != null) {
                data = oldData + data
            }
            this@ConsumptionRepo.pointsData = data
            emit(data)
        }.flowOn(Dispatchers.IO)
    }
}
