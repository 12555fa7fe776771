/*
 * Loads three paged consumption histories (coins, bonus, points) through ConsumptionRepo and
 * publishes each as a LoadResult on its own LiveData. Each loader collects a repo flow in
 * viewModelScope. It emits Loading only when that kind's WalletConfig cache is an empty, non-null
 * list. It turns every page into Success and saves the page to WalletConfig on PULL_DOWN. It maps
 * errors to Failure, except that an HttpException with code 0 falls back to the repo's last data.
 * getCreateTime reads the repo's coin list, and clickEventTrack sends a click event for views that
 * carry a UiTrack.
 */
package com.torbedor.readnovel.wallet.impl.viewmodel

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.HttpException
import com.torbedor.base.BaseViewModel
import com.torbedor.base.PageEvents
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.model.repo.ConsumptionRepo
import app.payment.DateUtils
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import appcontext.AppContextHolder
import org.json.JSONObject
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class ConsumptionHistoryViewModel @JvmOverloads constructor(application: Application = AppContextHolder.getContext()) : BaseViewModel(application) {

    private val repo = ConsumptionRepo()

    private val coinsLiveData = MutableLiveData<LoadResult>()
    /**
     * This returns the same MutableLiveData instance rather than a read-only view, so observers
     * could also write to it.
     */
    val coinsDataResultLiveData: MutableLiveData<LoadResult> get() = coinsLiveData

    private val bonusLiveData = MutableLiveData<LoadResult>()
    val bonusDataResultLiveData: MutableLiveData<LoadResult> get() = bonusLiveData

    private val pointsLiveData = MutableLiveData<LoadResult>()
    val pointsDataResultLiveData: MutableLiveData<LoadResult> get() = pointsLiveData

    /**
     * 获取异常的错误码，非HttpException时为-1
     */
    private fun getErrorCode(e: Throwable): Int {
        // The catch blocks depend on this: code 0 triggers the cache fallback, while any non-HTTP
        // error maps to -1 and always ends as Failure.
        return if (e is HttpException) {
            e.code
        } else -1
    }

    /**
     * 获取金币消耗记录
     */
    fun getCoinsConsumptionHistory(from: Loadable.From) {
        viewModelScope.launch {
            repo.getCoinsConsumptionHistory(from)
                .onStart {
                    val usedCoins = WalletConfig.usedCoins
                    // A null cache (nothing saved yet) or a non-empty cache shows no Loading, so a
                    // cached list stays on screen while fresh data loads.
                    if (usedCoins != null && usedCoins.isEmpty()) {
                        coinsLiveData.value = LoadResult.Loading(from)
                    }
                }
                .map { data ->
                    val list = data.consumptionHistoryList ?: emptyList()
                    // A missing pageInfo or has_next counts as no further page, which stops
                    // paging.
                    val hasNext = data.pageInfo?.has_next ?: false
                    // The value setter needs the main thread; map runs in the collector's context,
                    // which viewModelScope places on the main dispatcher.
                    coinsLiveData.value = LoadResult.Success(list, hasNext, from)
                    //缓存一下
                    if (from == Loadable.From.PULL_DOWN) {
                        // Only a refresh overwrites the cache, so loading later pages never
                        // replaces the first page. This stores the raw list, which may be null,
                        // not the emptyList substitute.
                        WalletConfig.usedCoins = data.consumptionHistoryList
                    }
                }
                .catch { e ->
                    //兜底拿缓存数据
                    val code = getErrorCode(e)
                    // For example, an HttpException with code 0 gives Success from repo.coinsData
                    // with hasNext false, code 500 gives Failure(500, …), and an IOException gives
                    // Failure(-1, …).
                    if (code == 0) {
                        val list = repo.coinsData?.consumptionHistoryList ?: emptyList()
                        coinsLiveData.value = LoadResult.Success(list, false, from)
                    } else {
                        // A throwable without a message yields an empty string, so Failure never
                        // carries a null message.
                        val message = e.message ?: ""
                        coinsLiveData.value = LoadResult.Failure(code, message, e, from)
                    }
                }.collect()
        }
    }

    /**
     * 获取赠币消耗记录
     */
    fun getBonusConsumptionHistory(from: Loadable.From) {
        // This follows the coin loader step for step, but it uses WalletConfig.usedBonus and
        // repo.bonusData.
        viewModelScope.launch {
            repo.getBonusConsumptionHistory(from)
                .onStart {
                    val usedBonus = WalletConfig.usedBonus
                    if (usedBonus != null && usedBonus.isEmpty()) {
                        bonusLiveData.value = LoadResult.Loading(from)
                    }
                }
                .map { data ->
                    val list = data.consumptionHistoryList ?: emptyList()
                    val hasNext = data.pageInfo?.has_next ?: false
                    bonusLiveData.value = LoadResult.Success(list, hasNext, from)
                    //缓存一下
                    if (from == Loadable.From.PULL_DOWN) {
                        WalletConfig.usedBonus = data.consumptionHistoryList
                    }
                }
                .catch { e ->
                    //兜底拿缓存数据
                    val code = getErrorCode(e)
                    if (code == 0) {
                        val list = repo.bonusData?.consumptionHistoryList ?: emptyList()
                        bonusLiveData.value = LoadResult.Success(list, false, from)
                    } else {
                        val message = e.message ?: ""
                        bonusLiveData.value = LoadResult.Failure(code, message, e, from)
                    }
                }.collect()
        }
    }

    /**
     * 获取阅点消耗记录
     */
    fun getPointsConsumptionHistory(from: Loadable.From) {
        viewModelScope.launch {
            repo.getPointsConsumptionHistory(from)
                .onStart {
                    val usedPoints = WalletConfig.usedPoints
                    if (usedPoints != null && usedPoints.isEmpty()) {
                        pointsLiveData.value = LoadResult.Loading(from)
                    }
                }
                .map { data ->
                    val list = data.consumptionPointsHistoryList ?: emptyList()
                    val hasNext = data.pageInfo?.has_next ?: false
                    pointsLiveData.value = LoadResult.Success(list, hasNext, from)
                    //缓存一下
                    if (from == Loadable.From.PULL_DOWN) {
                        WalletConfig.usedPoints = data.consumptionPointsHistoryList
                    }
                }
                .catch { e ->
                    //兜底拿缓存数据
                    val code = getErrorCode(e)
                    if (code == 0) {
                        val list = repo.pointsData?.consumptionPointsHistoryList ?: emptyList()
                        pointsLiveData.value = LoadResult.Success(list, false, from)
                    } else {
                        val message = e.message ?: ""
                        pointsLiveData.value = LoadResult.Failure(code, message, e, from)
                    }
                }.collect()
        }
    }

    /**
     * This always reads the coin list, whichever history is shown. It returns "" when the list is
     * null or empty or the index is at or past its size; otherwise DateUtils formats that record's
     * createTime as a year and month.
     */
    fun getCreateTime(index: Int): String {
        val coinsConsumptionHistory = repo.coinsData?.consumptionHistoryList
        if (coinsConsumptionHistory.isNullOrEmpty() || index >= coinsConsumptionHistory.size) {
            return ""
        }
        return DateUtils.getYearMonth(coinsConsumptionHistory[index].createTime)
    }


    fun clickEventTrack(
        trackView: View,
        bookId: String?,
        bookName: String?,
        position: String
    ) {
        val uiTrack = UiTrack.UiTrackLookup.getUiTrack(trackView)
        // Nothing is sent when the view has no UiTrack attached.
        uiTrack?.let {
            // Every click is reported under the "wallet" page, with position, book id and name as
            // extra info.
            val clickContentEvent = PageEvents.getClickContentEvent("wallet")
            val extInfo = JSONObject()
            putIfAbsent(extInfo, "position", position)
            putIfAbsent(extInfo, "book_id", bookId)
            putIfAbsent(extInfo, "book_name", bookName)
            it.doTrackEvent(clickContentEvent, extInfo)
        }
    }

}
