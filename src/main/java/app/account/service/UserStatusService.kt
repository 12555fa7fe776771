/*
 * Declares the router-provided contract for the current user's status: observable status through
 * userStates, a recharge check, a refresh request and marking the account recharged. instOrNull
 * resolves it by route path and can return null.
 */
package app.account.service

import androidx.lifecycle.LiveData
import com.torbedor.readnovel.account.api.UserStatusModel
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface UserStatusService:IProvider {

    /**
     * 用户状态信息
     */
    val userStates: LiveData<UserStatusModel?>


    /**
     * 是否充值用户
     */
    fun isRechargeUsr(): Boolean


    /**
     * 请求更新用户信息
     */
    fun requestUsrInfo()


    /**
     * 将当前账号标记为已充值
     */
    fun setCurAccountRecharged()

    companion object{
        fun instOrNull(): UserStatusService? {
            return UserStatusService::class.insOrNull("/main/account/usr_status_path")
        }
    }
}
