/*
 * Declares a read-only view of remote settings, such as ad ids, feature switches, languages and
 * home tabs, which other modules reach through a router lookup rather than the implementation.
 */
package api

import androidx.lifecycle.LiveData
import app.config2.HomeTabInfo
import app.config2.LanguageInfo
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 设置信息提供者
 */
interface SettingsProvider : IProvider {

    companion object {
        /**
         * The result is nullable, so callers must handle a missing provider.
         */
        fun instOrNull(): SettingsProvider? = SettingsProvider::class.insOrNull("/main/normal/settings")
    }

    val authSwitch: Boolean
    val priceLineSwitch: Boolean
    val rewardId: String?
    val bannerAdId: String?
    val nativeAdId: String?
    val chapterRewardId: String?
    val openBookDownloadSwitch: Boolean
    fun isReportTechEvent(event: String): Boolean
    suspend fun getOpenSettingInfo(): Any?

    val languageList: List<LanguageInfo>?

    val shortChannelKey: String
    fun getHomeTabData(): List<HomeTabInfo>?
    val fbLoginDesc: String?
    val isRequestSettingFinished: Boolean
    /**
     * Gives completion as LiveData so callers can observe it instead of polling a flag.
     */
    fun isOpenSettingRequestFinished(): LiveData<Boolean>

    val timeout: Int
}
