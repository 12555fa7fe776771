/*
 * Declares global setters for the notification-permission flag and the deep-link book id, with an
 * implementation found at runtime through the router.
 */
package app.bookstore.service

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 全局设置接口
 *
 */
interface GlobalSettingProvider : IProvider {

    /**
     * 设置是否允许请求通知权限
     */
    fun setAllowRequestNotificationPermission(allow: Boolean)

    /**
     * 设置DeepLink打开的书籍Id
     */
    fun setDeepLinkOpenBookId(bookId: String)

    companion object {

        fun insOrNull(): GlobalSettingProvider? {
            // The nullable cast passes a missing provider on as null.
            return GlobalSettingProvider::class.insOrNull(
                "/main/book_store/global_setting"
            ) as GlobalSettingProvider?
        }

    }

}
