/*
 * Supplies the app's remote-config values through a single shared object. Most properties read
 * OpenStorage on every access, so they always reflect what was last stored. The two list getters
 * parse stored JSON strings with Gson. Request-state queries go to OpenSettingRepo, and per-event
 * reporting decisions go to LimitedTrackEvents.
 */
package com.torbedor.readnovel.opensettings.impl

import androidx.lifecycle.MutableLiveData
import api.SettingsProvider
import app.config2.HomeTabInfo
import app.config2.LanguageInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.torbedor.readnovel.opensettings.impl.repo.OpenSettingRepo
import com.torbedor.readnovel.opensettings.impl.storage.OpenStorage

object OpenSettings : SettingsProvider {

    private var gson: Gson = GsonBuilder().create()

    private val repo = OpenSettingRepo()

    /**
     * Starts as false, and isOpenSettingRequestFinished hands out this same instance, so every
     * observer sees one shared value.
     */
    private val requestFinished = MutableLiveData<Boolean>(false)

    override suspend fun getOpenSettingInfo(): Any? = repo.getAppSettingInfo()

    override fun isOpenSettingRequestFinished() = requestFinished

    override val authSwitch: Boolean get() = OpenStorage.forceRegisterAccountIgnoreLocalAccountSwitch

    override val bannerAdId: String get() = OpenStorage.bannerId.orEmpty()

    override val languageList: List<LanguageInfo>? get() {
        val languageInfoStr = OpenStorage.languageJson
        // A missing or blank stored string yields null rather than an empty list, so callers must
        // handle null.
        if (languageInfoStr.isNullOrBlank()) {
            return null
        }
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds LanguageInfo objects instead of untyped maps.
        return gson.fromJson<List<LanguageInfo>>(
            languageInfoStr,
            object : TypeToken<List<LanguageInfo>>() {}.type
        )
    }

    override fun getHomeTabData(): List<HomeTabInfo>? {
        val homeTabInfoStr = OpenStorage.homeTabJson
        // Follows the same null-on-blank rule and typed parsing as getLanguageList.
        if (homeTabInfoStr.isNullOrBlank()) {
            return null
        }
        return gson.fromJson<List<HomeTabInfo>>(
            homeTabInfoStr,
            object : TypeToken<List<HomeTabInfo>>() {}.type
        )
    }

    override val chapterRewardId: String get() = OpenStorage.rewardChapterId.orEmpty()

    override val fbLoginDesc: String get() = OpenStorage.fbContent.orEmpty()

    override val nativeAdId: String get() = OpenStorage.nativeId.orEmpty()

    override val openBookDownloadSwitch: Boolean get() = OpenStorage.fixDownloadChapterAndResource

    /**
     * Unlike isOpenSettingRequestFinished, this asks the repo directly and returns a plain Boolean
     * snapshot instead of observable state.
     */
    override val isRequestSettingFinished get() = repo.getAppSettingInfoFinish

    /**
     * Only the exact string "1" turns the switch on. Any other value, such as "true" or "0", gives
     * false.
     */
    override val priceLineSwitch: Boolean get() = OpenStorage.priceLineSwitch == "1"

    override val rewardId: String get() = OpenStorage.rewardId.orEmpty()

    override val shortChannelKey: String get() = OpenStorage.shortChannelKey

    /**
     * Event names with no stored switch are reported by default.
     */
    override fun isReportTechEvent(eventName: String): Boolean {
        return LimitedTrackEvents.isReportTrackEvent(eventName)
    }

    override val timeout get() = OpenStorage.timeout
}
