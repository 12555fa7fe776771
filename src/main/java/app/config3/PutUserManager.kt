/*
 * Decides whether the put-user page style applies, from three AppConfig flags, and caches the
 * answer in LiveData. AppConfig setters call fastUpdatePutUsrStyle, which recomputes and updates
 * only on change. Callers read the cached value or observe getShowPutUserStyle.
 */
package app.config3

import android.net.Uri
import androidx.lifecycle.MutableLiveData

/**
 * 投放用户相关逻辑业务
 */
object PutUserManager {
    /**
     * Seeded from the stored flags when the object first loads.
     */
    private val showPutUserLiveData = MutableLiveData(shouldShowPutUserStyle())

    var audit: String? = null

    private fun shouldShowPutUserStyle(): Boolean {
        // All three must hold: the switch on, the put-user flag set and the IP limit flag unset.
        return AppConfig.showPutUsrStyleSwitch && AppConfig.isPutUsr && !AppConfig.isIpLimitUser
    }

    internal fun fastUpdatePutUsrStyle() {
        showPutUserLiveData.fastUpdateValue(shouldShowPutUserStyle())
    }

    fun buildPutUserH5Param(originUrl: String): String{
        // An existing put_user parameter is kept as is, so none is appended twice.
        return if (originUrl.contains("put_user=")){
            originUrl
        }else {
            Uri.parse(originUrl).buildUpon()
                .apply {
                    if (isShowPutUsrStyle()) {
                        appendQueryParameter("put_user", "1")
                    } else {
                        appendQueryParameter("put_user", "0")
                    }
                }
                .build()
                .toString()
        }
    }

    fun buildPutUserStringParam(): String{
        return if (isShowPutUsrStyle()){
            "1"
        }else{
            "0"
        }
    }

    fun getShowPutUserStyle(): MutableLiveData<Boolean> {
        return showPutUserLiveData
    }

    /**
     * 审核值为1且不是国内用户
     */
    fun isSafeAudit(): Boolean {
        return "1" == audit && !AppConfig.isIpLimitUser
    }

    /**
     * 是否显示投放用户的页面样式
     */
    fun isShowPutUsrStyle(): Boolean {
        // Returns the cached value, which may lag after an update posted from a background thread;
        // null counts as false.
        return showPutUserLiveData.value ?: false
    }
}
