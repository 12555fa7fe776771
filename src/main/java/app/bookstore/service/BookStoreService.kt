/*
 * Declares the book-store operations other modules reach through the router: recommendation
 * fetches that suspend and return untyped results, hooks for tab navigation, and factories for the
 * rank and store fragments along with their names and types. Callers get an implementation only
 * through the companion lookup, which can return null.
 */
package app.bookstore.service

import androidx.fragment.app.Fragment
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/**
 * 书城服务接口
 *
 */
interface BookStoreService : IProvider {

    /**
     * 书架推荐
     */
    suspend fun shelfRecommendData(list: List<String>?, ): List<RecommendBook>?

    //VIP特权推荐
    suspend fun requestVIPRecommendBook():Any

    /**
     * 需要跳转到短页Tab时调用
     */
    fun needGotoShortTab()

    fun onRepeatClickStoreTab(fragment: Fragment)

    /**
     * 首页中的bookrank Fragment
     */
    fun getBookRankFragment(): Fragment

    /**
     * 首页中的bookrank Fragment的name
     */
    fun getBookRankFragmentName(): String
    /**
     * 首页中的bookrank Fragment的type
     */
    fun getBookRankFragmentType(): String

    /**
     * 首页中的bookstore的Fragment
     */
    fun getBookStoreFragment(): Fragment

    /**
     * 首页中的bookstore Fragment的name
     */
    fun getBookStoreFragmentName(): String
    /**
     * 首页中的bookstore Fragment的type
     */
    fun getBookStoreFragmentType(): String


    /**
     * 初始化推荐的数据
     */
    fun initRecommendList()


    companion object {

        /**
         * 获取书城服务实例，不存在时返回null
         */
        fun insOrNull(): BookStoreService? {
            // Looks the provider up by its interface class and the route path. The nullable cast
            // lets an absent provider come back as null instead of throwing.
            return BookStoreService::class.insOrNull(
                "/main/book_store/provider_book_store"
            ) as BookStoreService?
        }

    }
}
