/*
 * A list page base that turns off the initial load, refresh and load-more, and supplies no
 * load-more view.
 */
package app.repository

import android.content.Context
import loadmore.ListAdapter as LoadMoreView
import com.torbedor.base.api.Loadable

/**
 * 此List页面不需要请求接口
 */
abstract class EmptyListPage<Data> : BaseListFragment<Data>() {

    /**
     * Private and never assigned here, so getDataLoader always returns null.
     */
    private var dataLoader: Loadable? = null

    override fun isInitialLoadNeeded(): Boolean {
        return false
    }

    override fun createLoadMoreView(context: Context): LoadMoreView? {
        return null
    }

    override fun getDataLoader(): Loadable? {
        return dataLoader
    }

    override fun isSupportLoadMore(): Boolean {
        return false
    }

    override fun isSupportRefresh(): Boolean {
        return false
    }
}
