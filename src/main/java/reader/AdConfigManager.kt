/*
 * Keeps the banner and native ad configs in memory and refreshes them on every account name
 * change. initAdConfig has to be called to attach the forever observer. Each emission fetches the
 * configs on the IO dispatcher, sorts them by adType, and then starts whichever ad kinds are
 * allowed. Until the first fetch succeeds, both configs are null, showSteps is 0 and both checks
 * return false.
 */
package reader

import ad.AdStarter
import adconfig.AdConfig2
import app.config3.PutUserManager
import com.torbedor.ad.repo.ReadAdRepo
import com.torbedor.readnovel.common.account.account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger

object AdConfigManager {
    var bannerAdConfig: AdConfig2? = null
    var nativeAdConfig: AdConfig2? = null
    fun initAdConfig() {
        account().liveName.observeForever { AccountChangeHandler(it) }
    }
    val showSteps:Int
        get() {
            // This is 0 when no native config has been loaded.
            return nativeAdConfig?.showSteps ?: 0
        }

    // Reloads the ad config whenever the account changes
    private object AccountChangeHandler:(String?)->Unit {
        private val latestRequest = AtomicInteger()
        override fun invoke(name: String?) {
            val request = latestRequest.incrementAndGet()
            GlobalScope.launch(Dispatchers.IO) {
                val configs = withContext(Dispatchers.IO) {
                    try {
                        ReadAdRepo.getReadAdConfig()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                // Types other than banner and native are ignored, and with duplicates the last one
                // wins. A type missing from the response keeps its earlier config. Only the most
                // recent fetch applies its result.
                synchronized(AccountChangeHandler) {
                    if (request != latestRequest.get()) return@launch
                    configs?.forEach { config ->
                        if (config.adType == "banner") {
                            bannerAdConfig = config
                        }
                        else if (config.adType == "native") {
                            nativeAdConfig = config
                        }
                    }
                }
                // The start calls run again after every account change, whenever their checks
                // pass.
                if (isShowBannerAd) {
                    AdStarter.startBannerAd()
                }
                if (isShowNativeAd) {
                    AdStarter.startNativeAd()
                }
            }

        }
    }

    val isShowBannerAd: Boolean get() {
        // A banner shows only when PutUserManager.isSafeAudit is true and the loaded config has
        // showAd set to true.
        if ((PutUserManager.isSafeAudit()))
            return bannerAdConfig?.showAd == true
        else return false
    }
    val isShowNativeAd: Boolean get() {
        if (PutUserManager.isSafeAudit())
            return nativeAdConfig?.showAd == true
        else return false
    }
}
