/*
 * Fetches the app's startup configuration with a GET request, parses it into an OpenSetting, and
 * hands each section to local storage or to optional providers for review, VIP, billing and
 * language. getAppSettingInfo runs on the IO dispatcher. Any exception is logged and swallowed, so
 * callers never see a failure. The finally block always marks the request as finished, both on the
 * flag and on the OpenSettings observable, so anything waiting on it is released even when the
 * request fails.
 */
package com.torbedor.readnovel.opensettings.impl.repo

import appcontext.AppContextHolder
import billing.BillingProvider
import com.google.gson.GsonBuilder
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.opensettings.impl.LimitedTrackEvents
import com.torbedor.readnovel.opensettings.impl.OpenSettings
import com.torbedor.readnovel.opensettings.impl.storage.OpenStorage
import app.config3.AppConfig
import app.config3.PutUserManager
import app.config3.fastUpdateValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.account.service.LanguageService
import locale.DefaultLanguage
import log.Logger
import app.opensetting.model.OpenSetting
import app.net.api.ApiResult
import app.net.api.ResponseBinder
import app.main.route.ReviewProvider
import payprovider.VipProvider

class OpenSettingRepo {

    private val gson = GsonBuilder().create()
    /**
     * Set only in finally, so true means the request has ended, not that it succeeded.
     */
    var getAppSettingInfoFinish = false

    suspend fun getAppSettingInfo() = withContext(Dispatchers.IO) {
        try {
            Logger.d("IOpenSettings", "客户端启动信息获取")
            val path = "/bookstore/open/app_init"
            val url = http().getHostPath() + path

            val response = httpFetcher().fetch {
                this.url = url
                RequestConfigurer(this)
            }
            // Any status of 400 or above becomes an exception that carries the response; the catch
            // below logs it.
            if (response.code >= 400) {
                throw ResponseBinder.bindResponse(
                    HttpResponseException(response.code, "http code == " + response.code),
                    response
                )
            }
            val json = response.body.string
                ?: throw ResponseBinder.bindResponse(
                    HttpParseException(-1, "HttpResponse 解析结果为null"),
                    response
                )
            // If parsing throws here, none of the storage or provider updates below run.
            val openSetting = ApiResult(json, OpenSetting::class.java).getOrThrow()

            Logger.d("IOpenSettings", "客户端启动信息: $openSetting")

            openSetting.login?.let {
                OpenStorage.fbContent = gson.toJson(it.content)
            }
            // Only the first entry of each ad type is used, and later duplicates are ignored; the
            // timeout comes from that same reward entry.
            openSetting.adConf?.firstOrNull { it.type == "reward" }?.let {
                OpenStorage.rewardId = it.adid

                OpenStorage.timeout = it.timeout
            }
            openSetting.adConf?.firstOrNull { it.type == "banner" }?.let {
                OpenStorage.bannerId = it.adid
            }
            openSetting.adConf?.firstOrNull { it.type == "native" }?.let {
                OpenStorage.nativeId = it.adid
            }
            openSetting.switch?.let {
                OpenStorage.priceLineSwitch = it.priceLine
                // Switch values arrive as strings, and only an exact "1" counts as on, so null or
                // "0" means off.
                ReviewProvider.insOrNull()?.updateReviewDialogData(
                    it.positiveReviewPopup == "1",
                    openSetting.popupRule,
                )
                OpenStorage.forceRegisterAccountIgnoreLocalAccountSwitch =
                    it.forceRegisterAccountIgnoreLocalAccount == "1"
                OpenStorage.fixDownloadChapterAndResource = it.openDownloadBook == "1"
                // This one is inverted: a putInStyle of "1" turns the switch off, and any other
                // value, null included, turns it on.
                AppConfig.showPutUsrStyleSwitch = it.putInStyle != "1"
                OpenStorage.rewardChapterId = it.readAdId
                LimitedTrackEvents.updateLimitTrackEventSwitch(it.techLog)
                PutUserManager.audit = it.audit
                // The cancel settings are applied only when both switch and vipConfig are present;
                // a missing short or long value is sent as "0".
                openSetting.vipConfig?.let { vipConfig ->
                    VipProvider.instOrNull()?.vipCancelConfig(
                        it.vipCancelShort ?: "0",
                        it.vipCancelLong ?: "0",
                        vipConfig.vipCancelDay
                    )
                }
            }
            openSetting.homeTabList?.let {
                // An empty tab list keeps the previously stored JSON.
                if (it.isNotEmpty()) {
                    OpenStorage.homeTabJson = gson.toJson(it)
                }
            }
            // Unlike the sections above, a missing key still overwrites the stored value, here
            // with an empty string.
            OpenStorage.shortChannelKey = openSetting.shortChannelKey ?: ""

            // Language 策略
            openSetting.languageList?.let {
                if (it.isNotEmpty()) {
                    OpenStorage.languageJson = gson.toJson(it)
                }
                // Only on first launch: if the current language is not the default and the server
                // list lacks its code, the app falls back to the default. The update is switched
                // to the Main dispatcher.
                if (AppConfig.isFirstLaunch) {
                    val languageCode = LanguageService.insOrNull()?.getLanguage()
                    if (languageCode != DefaultLanguage.getDefaultLanguage()) {
                        if (it.none { it.code == languageCode }) {
                            withContext(Dispatchers.Main) {
                                LanguageService.insOrNull()?.updateLanguage(
                                    DefaultLanguage.getDefaultLanguage()
                                )
                            }
                        }
                    }
                }
            }
            openSetting.baseGear?.let {
                // A null feeId ends this block without storing a price or prefetching.
                val feeId = it.feeId ?: return@let null
                // Needs a non-blank id and a positive price, so a price of 0 skips both storing
                // the price and the product prefetch.
                if (feeId.isNotBlank() && it.price > 0f) {
                    BillingProvider.instOrNull()?.baseGearPrice = it.price
                    val feeIds = ArrayList<String>()
                    feeIds.add(feeId)
                    BillingProvider.instOrNull()?.prefetchProductDetails(
                        AppContextHolder.getContext(), feeIds, 1111
                    )
                }
            }
        } catch (e: Exception) {
            Logger.e("IOpenSettings", "getAppSettingInfo Exception", e)
        } finally {
            getAppSettingInfoFinish = true
            OpenSettings.isOpenSettingRequestFinished().fastUpdateValue(true)
        }
    }
}
