/*
 * A class that forwards every call unchanged to the singleton implementation, so all instances act
 * on the same settings.
 */
package app.res.ids

import app.bookstore.service.GlobalSettingProvider

class GlobalSettingDelegate : GlobalSettingProvider {

    private val delegate: GlobalSettingProviderImpl = GlobalSettingProviderImpl

    /**
     * 设置是否允许请求通知权限
     */
    override fun setAllowRequestNotificationPermission(allow: Boolean) {
        delegate.setAllowRequestNotificationPermission(allow)
    }


    /**
     * 设置DeepLink打开的书籍ID
     */
    override fun setDeepLinkOpenBookId(bookId: String) {
        delegate.setDeepLinkOpenBookId(bookId)
    }
}
