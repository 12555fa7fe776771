/*
 * Holds the main screen's splash route and current tab as LiveData and starts requests for user
 * data. Balance and VIP info are passed to their providers when those exist. The ad unlock AB test
 * is fetched here on the IO dispatcher, and its status is stored in MainConfig.
 */
package com.torbedor.readnovel.main.impl.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.BaseViewModel
import app.config3.fastUpdateValue
import app.config.MainConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger
import app.net.api.ApiResult
import app.net.api.bindResponse
import org.json.JSONObject
import payprovider.VipProvider
import payprovider.WalletAssetsProvider

/**
 * 首页ViewModel
 */
class MainViewModel(application: Application) : BaseViewModel(application) {
    val splashRouterPath = MutableLiveData<String>()
    val currentTab = MutableLiveData<String>()

    fun onSplashClosed(splashExtraData: String?) {
        // A null or blank value still posts an empty string, so observers get an update either
        // way.
        if (splashExtraData.isNullOrBlank()) {
            splashRouterPath.fastUpdateValue("")
            return
        }

        splashRouterPath.fastUpdateValue(splashExtraData)
    }

    fun onTabChanged(currentTab: String) {
        this.currentTab.fastUpdateValue(currentTab)
    }

    /**
     * 请求用户余额
     */
    fun requestBalance() {
        // Does nothing when no wallet provider instance exists.
        WalletAssetsProvider.insOrNull()?.requestBalance()
    }

    /**
     * 广告解锁ABTest
     */
    fun requestBookAdUnlockABTest() {
        // Runs in viewModelScope, so the request is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = http().getHostPath() + "/welfare/open/ad/ab_test"
                val response = httpFetcher().fetch {
                    this.url = url
                }
                // Status 400 and above becomes an exception, and so does a null body below; both
                // end in the catch.
                if (response.code >= 400) {
                    throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
                }
                val body: String = response.body.string
                    ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
                // A null result leaves MainConfig unchanged; a missing status makes getInt throw,
                // which is also caught.
                val data = ApiResult(body, JSONObject::class.java).getOrNull()
                if (data != null) {
                    MainConfig.bookAdUnlockABTest = data.getInt("status")
                }
            } catch (e: Exception) {
                // Failures are only logged, so MainConfig keeps its previous value.
                Logger.d("MainViewModel", e.message.toString())
            }
        }
    }

    /**
     * 获取用户VIP信息
     */
    fun requestVipInfo() {
        VipProvider.instOrNull()?.requestVipInfo()
    }
}
