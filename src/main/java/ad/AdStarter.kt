/*
 * Starts the reader's banner and native ads once their config allows them; the ad objects are
 * built on the main thread.
 */
package ad

import ad.reward.AdManager
import ad.reward.BannerAdManager
import android.os.Handler
import android.os.Looper
import appcontext.AppContextHolder

object AdStarter {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun startBannerAd() {
        val app = AppContextHolder.getContext() ?: return
        mainHandler.post {
            BannerAdManager.init(app)
            BannerAdManager.loadAd()
        }
    }

    fun startNativeAd() {
        mainHandler.post { AdManager.startLoadAd() }
    }
}
