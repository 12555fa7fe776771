@file:JvmName("AccountKt")

package com.torbedor.readnovel.common.account

import com.torbedor.router.api.Router

/**
 *  - 使用方法：*.account().onLogin()
 */
fun account(): IAccount = Router.getInstance()
    .getProvider("/main/account/account/ac") as? IAccount
    ?: throw NullPointerException("通过路由【/main/account/account/ac】获取IAccount失败")

/**
 *  - 当前账号是否处于登录状态
 */
val IAccount.isLogin: Boolean
    get() = this.status == IAccount.AccountStatus.LOGIN

@JvmName("isLoggedIn")
fun isLogin(account: IAccount): Boolean = account.isLogin
