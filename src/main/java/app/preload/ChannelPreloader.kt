/*
 * Warms caches at startup: on an IO coroutine it loads the cached channel navigation entries, then
 * preloads the cached page data for each entry whose urlType equals CHANNEL, ignoring case.
 */
package app.preload

import android.app.Application
import app.init.ModuleInitializer
import com.torbedor.readnovel.book.store.impl.fragment.channel.BookChannelDataRepo
import com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavDataRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 预加载频道导航及频道页的缓存数据
 */
object ChannelPreloader : ModuleInitializer() {
    override fun initInner(app: Application) {
        GlobalScope.launch(Dispatchers.IO) {
            val navData = BookChannelNavDataRepo.preLoadCacheData()
            navData?.forEach { item ->
                if ("CHANNEL".equals(item.urlType, true)) {
                    // A null url is passed on as an empty string instead of skipping the entry.
                    BookChannelDataRepo.preLoadCacheData(app, item.url ?: "")
                }
            }
        }
    }
}
