/*
 * Wraps the OpenSettings singleton in a class that can be instantiated as a SettingsProvider.
 * Every member forwards unchanged to the singleton, adding no caching or logic of its own. All
 * delegate instances therefore share one set of state and return the same values as calling
 * OpenSettings directly.
 */
package com.torbedor.readnovel.opensettings.impl

import androidx.lifecycle.LiveData
import api.SettingsProvider
import app.config2.HomeTabInfo
import app.config2.LanguageInfo

class OpenSettingsDelegate : SettingsProvider {

    /**
     * Every instance points at the same object, so the repo and the request-finished LiveData are
     * shared by all delegates.
     */
    private val settings: OpenSettings = OpenSettings

    override suspend fun getOpenSettingInfo(): Any? = settings.getOpenSettingInfo()

    /**
     * Returns the singleton's own MutableLiveData typed as read-only LiveData, so observers
     * through any delegate watch the same value.
     */
    override fun isOpenSettingRequestFinished(): LiveData<Boolean> {
        return settings.isOpenSettingRequestFinished()
    }

    override val authSwitch: Boolean
        get() = settings.authSwitch

    override val bannerAdId: String
        get() = settings.bannerAdId

    /**
     * Passes through null when no language JSON is stored.
     */
    override val languageList: List<LanguageInfo>? get() {
        return settings.languageList
    }

    /**
     * Passes through null when no home-tab JSON is stored.
     */
    override fun getHomeTabData(): List<HomeTabInfo>? {
        return settings.getHomeTabData()
    }

    override val chapterRewardId: String
        get() = settings.chapterRewardId

    override val fbLoginDesc: String
        get() = settings.fbLoginDesc

    override val nativeAdId: String
        get() = settings.nativeAdId

    override val openBookDownloadSwitch: Boolean
        get() = settings.openBookDownloadSwitch

    override val isRequestSettingFinished: Boolean get() {
        return settings.isRequestSettingFinished
    }

    override val priceLineSwitch: Boolean
        get() = settings.priceLineSwitch

    override val rewardId: String
        get() = settings.rewardId

    override val shortChannelKey: String
        get() = settings.shortChannelKey

    /**
     * Names without a stored switch report by default.
     */
    override fun isReportTechEvent(eventName: String): Boolean {
        return settings.isReportTechEvent(eventName)
    }

    override val timeout: Int
        get() = settings.timeout
}
