/*
 * Defines the contract every ad source implements: loading, showing into optional containers,
 * lifecycle hooks, and loading, loaded and showing flags that the implementer stores.
 */
package ad

import android.view.ViewGroup
import listener.AdListener

/**
 * 总广告接口
 */
interface Ad {
    fun loadAd()
    fun showAd(
        adType: String? = "",
        activateShowAdViewGroup: ViewGroup? = null,
        childViewGroup: ViewGroup? = null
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

    fun setLoading(isLoading: Boolean)
    fun isLoading(): Boolean

    /**
     * 点击回调
     */
    fun setClickListener(block: ((Ad) -> Unit)?)
    fun getClickListener(): ((Ad) -> Unit)?

    /**
     * ad是否已加载
     */
    fun setLoaded(isLoaded: Boolean)
    /**
     * isAdReady defaults to this flag and isAdExpired to its negation, so an unloaded ad counts as
     * expired unless overridden.
     */
    fun isLoaded(): Boolean

    /**
     * 获取ad是否可展示
     */
    fun isAdReady() = isLoaded()

    /**
     * 获取ad是否已过期
     */
    fun isAdExpired() = !isAdReady()

    /**
     * 获取ad是否正在展示
     */
    fun setShowing(isShowing: Boolean)
    fun isShowing(): Boolean

    /**
     * 设置ad展示监听
     */
    fun setListener(listener: AdListener)
    fun getListener(): AdListener

    /**
     * 设置ad type
     */
    fun setAdType(adType: String)
    fun getAdType(): String

    /**
     * 广告额外参数
     */
    fun setExtraReportData(extraData: Map<String, String>?)
    fun getExtraReportData(): Map<String, String>?
}
