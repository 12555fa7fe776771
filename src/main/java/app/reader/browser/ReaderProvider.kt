/*
 * Declares a router-registered service for reader navigation, deeplink and continue-read state,
 * book pre-download and ad setup. Callers reach an implementation through the companion insOrNull.
 */
package app.reader.browser

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.torbedor.readnovel.reader.api.BookDetailData
import com.torbedor.readnovel.reader.api.ContinueReadData
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router
import com.torbedor.router.api.insOrNull

/**
 * Extends IProvider so the router can register and resolve it. The onIntent parameters default to
 * a no-op, so callers may skip customizing the Intent.
 */
interface ReaderProvider : IProvider {
    /**
     * 跳转阅读页
     *
     * @param bookId 书籍id
     * @param onIntent 回调 intent 用于自定义设置intent参数
     */
    fun gotoBookBrowser(
        bookId: Int,
        position: String,
        bookDetail: BookDetailData? = null,
        bundle: Bundle? = null,
        onIntent: (Intent) -> Unit = {},
        isBraneTo: Boolean = false
    )

    /**
     * 跳转阅读页（带过渡动画）
     *
     * @param bookId 书籍id
     */
    fun gotoBookBrowserWithAnim(
        bookId: Int,
        position: String,
        bookDetail: BookDetailData? = null,
        bundle: Bundle? = null,
        isBraneTo: Boolean = false
    )

    /**
     * 跳转详情
     */
    fun gotoBookDetail(
        bookId: Int,
        position: String,
        bookDetail: BookDetailData? = null,
        bundle: Bundle? = null,
        onIntent: (Intent) -> Unit = {}
    )

    /**
     * Both suspend lookups return Any?, so callers must check the result's type themselves.
     */
    suspend fun loadBalanceDetainmentDialogData(bookId: Int?, gson: Gson) : Any?

    suspend fun isDeepLinkBook(bookId: Int?): Any?

    /** 余额挽留弹窗展示后上报 */
    suspend fun onBalanceDetainmentDialogShown(bookId: Int)

    /**
     * 保存 Deeplink 带过来的BookId
     */
    fun saveDeeplinkBookId(deeplinkBookId: String?)

    companion object {
        // Makes insOrNull callable as a static method from Java.
        @JvmStatic
        fun insOrNull(): ReaderProvider? {
            // Resolves the service by interface class and route path. The nullable cast passes
            // null through, so callers must handle a missing provider.
            return ReaderProvider::class.insOrNull("/main/reader/reader/") as ReaderProvider?
        }
    }

    fun preDownloadBook(bookId: Int, chapIndex: Int, bookName: String, position: String)

    /**
     * Accepts a null Activity.
     */
    fun isBraneToAct(activity: Activity?): Boolean

    fun cleanContinueReadData()

    /**
     * Parses with the caller's Gson and may return null.
     */
    fun getContinueReadData(gson: Gson): ContinueReadData?

    fun initReadAd()

    /**
     * The router argument is nullable, so implementations must accept null.
     */
    fun afterInitRouter(router: Router?)
}
