/*
 * Backs a chapter batch-purchase screen. requestChapFeeCfgList fetches the purchase options and
 * stores them in chapFeeCfgList. It reports progress through requestStatusLiveData and puts the
 * chosen option in selectedCfgItemLiveData. requestPayOrder then orders a chosen option and
 * returns the server result, leaving failures to the caller. Both requests send chapterId + 1, so
 * callers pass the current chapter.
 */
package com.torbedor.eva.readUI.ui.fee.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.chapter.charge.ChapFeeCfgItem
import app.chapter.charge.ChapFeeCfgList
import app.chapter.charge.ChapPayResult
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.BaseViewModel
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ChapOrderViewModel(application: Application) : BaseViewModel(application) {
    companion object {
        /**
         * Values for requestStatusLiveData: each fetch starts at LOADING and ends in exactly one
         * of the other four.
         */
        const val REQUEST_STATUS_LOADING = 0
        const val REQUEST_STATUS_EMPTY = 1
        const val REQUEST_STATUS_SUCCESS = 2
        const val REQUEST_STATUS_ERROR = 3
        const val REQUEST_STATUS_GET_BOOK_INFO_ERROR = 4  //服务端返回错误码501006
    }

    /**
     * Holds the last successful response; a failed request leaves the previous value in place.
     */
    var chapFeeCfgList: ChapFeeCfgList? = null
    val selectedCfgItemLiveData = MutableLiveData<ChapFeeCfgItem>()
    val requestStatusLiveData = MutableLiveData<Int>(REQUEST_STATUS_LOADING)


    //请求时章节id加1
    fun requestChapFeeCfgList(bookId: Int, chapterId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // Set synchronously on Main so LOADING is in place before any result is posted below.
            withContext(Dispatchers.Main) {
                requestStatusLiveData.value = REQUEST_STATUS_LOADING
            }

            val response = runCatching {
                httpGeneric<ChapFeeCfgList>(http().getHostPath() + "/trade/open/chapter/batch/info") {
                    // For chapterId 10, the server is sent chapter_id 11.
                    params = mutableMapOf("book_id" to bookId.toString(), "chapter_id" to (chapterId + 1).toString())
                }.getOrThrow()
            }
            if (response.isSuccess) {
                chapFeeCfgList = response.getOrNull()
                if (!chapFeeCfgList?.batchList.isNullOrEmpty()) {
                    requestStatusLiveData.postValue(REQUEST_STATUS_SUCCESS)
                    val data = chapFeeCfgList?.batchList!!
                    // A reload keeps the previous choice by matching count. With a previous count
                    // of 20 and new counts [10, 20, 50], the 20 item is kept. With [10, 50], the
                    // first item is chosen, as it is when nothing was selected yet.
                    selectedCfgItemLiveData.value?.also { liveItem ->
                        val mItem = data.firstOrNull { item ->
                            item.count == liveItem.count
                        } ?: data.first()
                        selectedCfgItemLiveData.postValue(mItem)
                    } ?: data.first().also {
                        selectedCfgItemLiveData.postValue(it)
                    }

                } else {
                    requestStatusLiveData.postValue(REQUEST_STATUS_EMPTY)
                }
            } else {
                // Only a parse failure carrying that code gets its own status; any other exception
                // maps to ERROR.
                if ((response.exceptionOrNull() as? HttpParseException)?.code == 501006) {
                    requestStatusLiveData.postValue(REQUEST_STATUS_GET_BOOK_INFO_ERROR)
                } else {
                    requestStatusLiveData.postValue(REQUEST_STATUS_ERROR)
                }
            }
        }
    }

    @Throws(HttpException::class)
    suspend fun requestPayOrder(
        bookId: Int,
        chapterId: Int,
        downChapter: Boolean,
        item: ChapFeeCfgItem,
    ): ChapPayResult {
        return httpGeneric<ChapPayResult>(http().getHostPath() + "/trade/open/order/pay") {
            setPostBody(
                mutableMapOf(
                    "token" to URLEncoder.encode(item.token),
                    "book_id" to bookId.toString(),
                    "start_id" to (chapterId + 1).toString(),
                    "end_id" to item.maxDownloadChapterId.toString(),
                    "original_price" to item.originalPrice.toString(),
                    "price" to item.price.toString(),
                    "config_id" to item.id.toString(),
                ).also {
                    // down_chapter_id repeats the start chapter and is sent only when downChapter
                    // is set.
                    if (downChapter) {
                        it["down_chapter_id"] = (chapterId + 1).toString()
                    }
                }
            )
        }.getOrThrow()
    }

}
