/*
 * Reloads the H5 page when the account name changes, using the AppH5Activity it wraps.
 */
package com.torbedor.web.business

import log.Logger

class UserNameChangeHandler(private val activity: AppH5Activity) : (String?) -> Unit {
    
    // 用户名变化时重置用户并重新加载页面
    override fun invoke(name: String?) {
        Logger.d("AppH5Activity", "usr 发生变更：${activity.userId} ==> $name")
        // Acts only when a user is already set and the name differs.
        if (activity.userId.isNotEmpty() && activity.userId != name) {
            activity.userId = name
            activity.resetForNewUser()
            activity.webView?.reload()
        }
    }
}
