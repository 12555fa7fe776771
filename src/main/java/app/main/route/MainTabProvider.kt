/*
 * Declares the main tab service that callers resolve through the router. It covers the unread
 * message count, tab navigation and tab checks, request signing, gzip path registration and a few
 * config keys.
 */
package app.main.route

import androidx.lifecycle.MutableLiveData
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface MainTabProvider : IProvider {

    /**
     * The LiveData is mutable, so callers can both observe the count and post new values.
     */
    fun getUnreadMessageCount(): MutableLiveData<Int>

    fun addGzipPath(api: String)

    /**
     * 获取当前tab
     */
    fun getCurrentTab(): String

    /**
     * 去首页tab
     */
    fun gotoTab(tabKey: String)

    fun haveRewardTab(): Boolean

    fun haveVIPTab(): Boolean

    /**
     * vip 跳转是否改变tab
     */
    fun goToVipTab(): Boolean

    fun makeSignMap(api: String, oldEparam: Map<String, String>?, cashSign: String?): Map<String, String>

    fun getP3(): String

    fun getBookStoreKey(): String

    fun getPersonalKey(): String

    /**
     * A/B 实验：书籍广告解锁配置
     */
    fun bookAdUnlockABTest(): Int

    companion object {

        @JvmStatic
        fun insOrNull(): MainTabProvider? {
            // Looks up the implementation registered under this route path. A null lookup stays
            // null through the nullable cast.
            return MainTabProvider::class.insOrNull("/main/main/main/") as MainTabProvider?
        }

    }
}
