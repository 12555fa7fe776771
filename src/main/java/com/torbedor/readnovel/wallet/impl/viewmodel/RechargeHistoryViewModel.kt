/*
 * Loads five paged wallet histories (coins, bonus, expired bonus, points and expired points) from
 * WalletRepo and publishes each one as a LoadResult on its own LiveData. Each getter launches a
 * flow in viewModelScope and posts Success for every page with that page's list and hasNext flag.
 * On a pull-down refresh it also stores the list in the matching WalletConfig field. Errors become
 * Failure with the HTTP code, or -1 for other errors, except that code 0 is shown as Success built
 * from the repo's held data with no further pages. The class also sends click tracking and formats
 * the month of a coins record.
 */
package com.torbedor.readnovel.wallet.impl.viewmodel

import android.app.Application
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.payment.DateUtils
import com.torbedor.app.net.api.HttpException
import com.torbedor.base.BaseViewModel
import com.torbedor.base.TrackEventNames
import com.torbedor.base.UiTrack
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.wallet.impl.config.WalletConfig
import com.torbedor.readnovel.wallet.impl.model.repo.WalletRepo
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import appcontext.AppContextHolder
import org.json.JSONObject
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class RechargeHistoryViewModel @JvmOverloads constructor(application: Application = AppContextHolder.getContext()) :
    BaseViewModel(application) {

    /**
     * One repository per ViewModel; getCreateTime and the error branches read the data it holds
     * (coinsData, bonusData, expiredData, pointsData, expiredPointsData).
     */
    private val walletRepo = WalletRepo()

    private val coinsResult = MutableLiveData<LoadResult>()
    /**
     * Each public property is the same MutableLiveData instance as its private field, not a
     * read-only copy, so observers see every value the getters post.
     */
    val coinsResultLiveData = coinsResult

    private val bonusResult = MutableLiveData<LoadResult>()
    val bonusResultLiveData = bonusResult

    private val expiredResult = MutableLiveData<LoadResult>()
    val expiredResultLiveData = expiredResult

    private val pointsResult = MutableLiveData<LoadResult>()
    val pointsResultLiveData = pointsResult

    private val expiredPointsResult = MutableLiveData<LoadResult>()
    val expiredPointsResultLiveData = expiredPointsResult

    /**
     * Page type comes from `from`: PULL_DOWN also refreshes the WalletConfig cache, while other
     * values only post the page to observers.
     */
    fun getCoinsHistory(from: Loadable.From) {
        viewModelScope.launch {
            // Nothing is requested until the terminal collect() below runs; viewModelScope cancels
            // the collection when the ViewModel is cleared.
            walletRepo.getCoinsHistory(from)
                .onStart {
                    val data = WalletConfig.acquiredCoins
                    if (data != null && data.isNullOrEmpty()) {
                        coinsResult.value = LoadResult.Loading(from)
                    }
                }
                .map {
                    // map is used only for its side effect; setting value directly works because
                    // viewModelScope dispatches on the main thread. A null list is posted as an
                    // empty list, so observers never get null.
                    coinsResult.value = LoadResult.Success(
                        it.rechargeHistoryList ?: emptyList<Any>(),
                        it.hasNext(),
                        from
                    )
                    // Only a refresh replaces the cached first page, so load-more pages never
                    // overwrite it.
                    if (from == Loadable.From.PULL_DOWN) {
                        WalletConfig.acquiredCoins = it.rechargeHistoryList
                    }
                }.catch {
                    // catch handles exceptions from both the repo flow and the map block above;
                    // after it the flow ends, so each call posts at most one error result.
                    val errorCode = errorCode(it)
                    // Example: an HttpException with code 0 gives Success(coinsData list or empty,
                    // hasNext = false, from), so paging stops and no error is shown; code 500
                    // gives Failure(500, ...).
                    if (errorCode == 0) {
                        coinsResult.value = LoadResult.Success(
                            walletRepo.coinsData?.rechargeHistoryList ?: emptyList<Any>(),
                            false,
                            from
                        )
                    } else {
                        // A null exception message becomes an empty string so Failure always
                        // carries text.
                        coinsResult.value =
                            LoadResult.Failure(errorCode, it.message ?: "", it, from)
                    }
                }.collect()
        }
    }

    /**
     * Same flow as getCoinsHistory, but posts to bonusResult, caches in WalletConfig.acquiredBonus
     * and falls back to walletRepo.bonusData.
     */
    fun getBonusHistory(from: Loadable.From) {
        viewModelScope.launch {
            walletRepo.getBonusHistory(from)
                .onStart {
                    val data = WalletConfig.acquiredBonus
                    if (data != null && data.isNullOrEmpty()) {
                        bonusResult.value = LoadResult.Loading(from)
                    }
                }
                .map {
                    bonusResult.value = LoadResult.Success(
                        it.rechargeHistoryList ?: emptyList<Any>(),
                        it.hasNext(),
                        from
                    )
                    if (from == Loadable.From.PULL_DOWN) {
                        WalletConfig.acquiredBonus = it.rechargeHistoryList
                    }
                }.catch {
                    val errorCode = errorCode(it)
                    if (errorCode == 0) {
                        bonusResult.value = LoadResult.Success(
                            walletRepo.bonusData?.rechargeHistoryList ?: emptyList<Any>(),
                            false,
                            from
                        )
                    } else {
                        bonusResult.value =
                            LoadResult.Failure(errorCode, it.message ?: "", it, from)
                    }
                }.collect()
        }
    }

    /**
     * Expired records come from infoList instead of rechargeHistoryList; a refresh caches them in
     * WalletConfig.expiredBonus.
     */
    fun getExpiredHistory(from: Loadable.From) {
        viewModelScope.launch {
            walletRepo.getExpiredHistory(from)
                .onStart {
                    val data = WalletConfig.expiredBonus
                    if (data != null && data.isNullOrEmpty()) {
                        expiredResult.value = LoadResult.Loading(from)
                    }
                }
                .map {
                    expiredResult.value = LoadResult.Success(
                        it.infoList ?: emptyList<Any>(), it.hasNext(), from
                    )
                    if (from == Loadable.From.PULL_DOWN) {
                        WalletConfig.expiredBonus = it.infoList
                    }
                }.catch {
                    val errorCode = errorCode(it)
                    if (errorCode == 0) {
                        expiredResult.value = LoadResult.Success(
                            walletRepo.expiredData?.infoList ?: emptyList<Any>(),
                            false,
                            from
                        )
                    } else {
                        expiredResult.value =
                            LoadResult.Failure(errorCode, it.message ?: "", it, from)
                    }
                }.collect()
        }
    }

    /**
     * Same flow as getCoinsHistory for points; a refresh caches the list in
     * WalletConfig.acquiredPoints.
     */
    fun getPointsHistory(from: Loadable.From) {
        viewModelScope.launch {
            walletRepo.getPointsHistory(from)
                .onStart {
                    val data = WalletConfig.acquiredPoints
                    if (data != null && data.isNullOrEmpty()) {
                        pointsResult.value = LoadResult.Loading(from)
                    }
                }
                .map {
                    pointsResult.value = LoadResult.Success(
                        it.rechargeHistoryList ?: emptyList<Any>(),
                        it.hasNext(),
                        from
                    )
                    if (from == Loadable.From.PULL_DOWN) {
                        WalletConfig.acquiredPoints = it.rechargeHistoryList
                    }
                }.catch {
                    val errorCode = errorCode(it)
                    if (errorCode == 0) {
                        pointsResult.value = LoadResult.Success(
                            walletRepo.pointsData?.rechargeHistoryList ?: emptyList<Any>(),
                            false,
                            from
                        )
                    } else {
                        pointsResult.value =
                            LoadResult.Failure(errorCode, it.message ?: "", it, from)
                    }
                }.collect()
        }
    }

    /**
     * Expired points also use infoList; a refresh caches them in WalletConfig.expiredPoints, and
     * code 0 falls back to walletRepo.expiredPointsData.
     */
    fun getPointsExpiredHistory(from: Loadable.From) {
        viewModelScope.launch {
            walletRepo.getPointsExpiredHistory(from)
                .onStart {
                    val data = WalletConfig.expiredPoints
                    if (data != null && data.isNullOrEmpty()) {
                        expiredPointsResult.value = LoadResult.Loading(from)
                    }
                }
                .map {
                    expiredPointsResult.value = LoadResult.Success(
                        it.infoList ?: emptyList<Any>(), it.hasNext(), from
                    )
                    if (from == Loadable.From.PULL_DOWN) {
                        WalletConfig.expiredPoints = it.infoList
                    }
                }.catch {
                    val errorCode = errorCode(it)
                    if (errorCode == 0) {
                        expiredPointsResult.value = LoadResult.Success(
                            walletRepo.expiredPointsData?.infoList ?: emptyList<Any>(),
                            false,
                            from
                        )
                    } else {
                        expiredPointsResult.value =
                            LoadResult.Failure(errorCode, it.message ?: "", it, from)
                    }
                }.collect()
        }
    }

    /**
     * Only HttpException carries a server code; every other Throwable maps to -1, so it always
     * takes the Failure branch and never the code-0 fallback.
     */
    private fun errorCode(it: Throwable) = if (it is HttpException) {
        it.code
    } else {
        -1
    }

    /**
     * Sends the wallet click-content event for the given view, with the clicked position as the
     * only parameter.
     */
    fun clickEventTrack(trackView: View, position: String?) {
        // With no position there is nothing to report, so nothing is tracked.
        if (position == null) return
        // The UiTrack is looked up from the view; if none is found, the let block is skipped and
        // no event is sent.
        val uiTrack = UiTrack.UiTrackLookup.getUiTrack(trackView)
        uiTrack?.let {
            val clickContentEvent = TrackEventNames.getClickContentEvent("wallet")
            // putIfAbsent on a new JSONObject always sets "position", because the object starts
            // empty.
            val params = JSONObject().apply {
                putIfAbsent("position", position)
            }
            doTrackEvent(it, clickContentEvent, params)
        }
    }

    /**
     * Returns the year-month of the coins record at index, read from the repo's held coins data
     * rather than from the posted LiveData.
     */
    fun getCreateTime(index: Int): String {
        // Example: with three records, index 2 gives that record's year-month, while index 3, an
        // empty list or no data gives "".
        return if (!walletRepo.coinsData?.rechargeHistoryList.isNullOrEmpty() && index < walletRepo.coinsData?.rechargeHistoryList!!.size) {
            DateUtils.getYearMonth(walletRepo.coinsData?.rechargeHistoryList!![index].createTime)
        } else {
            ""
        }
    }

}
