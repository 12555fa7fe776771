/*
 * Declares the contract a reader view model uses to track paid-chapter state by chapter index.
 * Each FeeCacheItem holds a fee result, its preview text and a LiveData status that observers
 * receive after registering with a lifecycle owner. Failed preview, download or fee steps can be
 * retried per chapter index.
 */
package com.torbedor.eva.read.fee

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.torbedor.component.reader.browser.BrowserData
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.iReader.JNI.ui.JNIHtmlItem
import com.torbedor.readFunc.fee.manager.FeeResultListener
import callback.TriFunction

interface IFeeViewModel {
    fun addFeeObserver(viewLifecycleOwner: LifecycleOwner)
    fun getFeeCacheItem(chapIndex: Int): FeeCacheItem?
    fun getFeeHtmlItem(bookItem: String?): JNIHtmlItem?
    fun getChapterName(chapIndex: Int): String?
    fun retryPreInfo(viewLifecycleOwner: LifecycleOwner, index: Int)
    fun getPreviewInfo(index: Int, feeCacheItem: FeeCacheItem): List<String>
    fun retryDownload(index: Int)
    /**
     * The listener defaults to null, so callers that only watch the LiveData status may omit it.
     */
    fun retryFee(index: Int, feeResultListener: FeeResultListener? = null)
    fun addDownObserver(viewLifecycleOwner: LifecycleOwner)
    var getMeasureHtmlFun: TriFunction<Int, String?, List<String>, String?>?
    var getFeeHtmlFun: TriFunction<Int, Int, FeeCacheItem, JNIHtmlItem?>?
    var browserData: BrowserData?

    data class FeeCacheItem(
            var feeResult: FeeResult? = null,
            val feeStatus: MutableLiveData<FeeStatus> = MutableLiveData(),
            var preInfo: String? = null,
            var preInfoFlag: Int = 0
    ) {
        // An empty companion object lets extension members be declared on FeeCacheItem.Companion.
        companion object
    }

    /**
     * The status carries its own chapter index, so an observer of one item can tell which chapter
     * an update refers to.
     */
    data class FeeStatus(val chapIndex: Int, var status: Status)

    enum class Status {
        NOTHING, UNKNOWN,
        FEE_FAILED, FEE_NOT_FREE, FEE_SUCCESS,
        FEE_PAY_REQUEST, FEE_PAY_FAIL, FEE_FREE_DOWNLOADING,
        FEE_FREE_DOWN_FAILED, FEE_FREE_DOWN_SUCCESS
    }

}
