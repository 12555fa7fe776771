/*
 * Defines the contract every ad source implements: loading, showing into optional containers,
 * lifecycle hooks, and loading, loaded and showing flags that the implementer stores.
 */
package ad

import android.view.ViewGroup
import ads.api.AdListener

/**
 * 总广告接口
 */
interface Ad {
    fun loadAd()
    fun showAd(
        adType: String? = "",
        adView: ViewGroup? = null,
        container: ViewGroup? = null
    )

    /**
     * 广告源id
     */
    fun currentAdId() = ""
    /**
     * Lifecycle hooks default to doing nothing, so sources without pause handling need not
     * override them.
     */
    fun stop() {

    }

    fun resume() {

    }

    fun destroyAd()

    var isLoading: Boolean

    /**
     * 点击回调
     */
    var clickListener: ((Ad) -> Unit)?

    /**
     * ad是否已加载
     */
    /**
     * isAdReady defaults to this flag and isAdExpired to its negation, so an unloaded ad counts as
     * expired unless overridden.
     */
    var isLoaded: Boolean

    /**
     * 获取ad是否可展示
     */
    fun isAdReady() = isLoaded

    /**
     * 获取ad是否已过期
     */
    fun isAdExpired() = !isAdReady()

    /**
     * 获取ad是否正在展示
     */
    var isShowing: Boolean

    /**
     * 设置ad展示监听
     */
    var listener: AdListener

    /**
     * 设置ad type
     */
    var adType: String

    /**
     * 广告额外参数
     */
    var extraReportData: Map<String, String>?
}
