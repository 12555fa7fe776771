/*
 * A singleton that writes each setting to the local book-store config. The deep-link book id is
 * also passed to the reader provider whenever one is registered.
 */
package app.res.ids

import app.bookstore.BookStoreConfig
import app.bookstore.service.GlobalSettingProvider
import app.reader.browser.ReaderProvider

/**
 * 实现全局方法
 */
object GlobalSettingProviderImpl : GlobalSettingProvider {

    /**
     * 设置是否允许请求通知权限
     */
    override fun setAllowRequestNotificationPermission(allow: Boolean) {
        BookStoreConfig.allowRequestNotificationPermission = allow
    }


    /**
     * 设置DeepLink打开的书籍ID
     */
    override fun setDeepLinkOpenBookId(bookId: String) {

        BookStoreConfig.localOpenBookIdByDeepLink = bookId// 同步给本地配置

        ReaderProvider.insOrNull()?.saveDeeplinkBookId(bookId) // 同步给应用层Reader模块
    }

}
