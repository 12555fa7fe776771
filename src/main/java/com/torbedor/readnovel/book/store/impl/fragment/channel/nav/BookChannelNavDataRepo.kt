/*
 * Loads the bookstore channel navigation list for the repository base class. loadData sends a
 * request only for visitor or logged-in accounts, keeps entries whose urlType is CHANNEL (case
 * ignored) and writes the raw JSON to a cache file in the background. preLoadCacheData reads that
 * file on the calling thread, applies the same filter and stores the list in a static field.
 * restoreDataNetCache returns that field, so it yields nothing until preLoadCacheData has
 * succeeded. publishResult forwards only non-empty successful results.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel.nav

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.http
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import app.config3.PutUserManager
import core.FileStorage
import files.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger
import app.bookstore.channel.ChannelNav
import app.net.api.ApiResult
import app.repository.BaseDataRepository
import app.main.route.MainTabProvider
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class BookChannelNavDataRepo : BaseDataRepository() {

    @Throws(HttpException::class)
    override suspend fun fetchData(from: Loadable.From, bundle: Bundle?): List<ChannelNav> {
        loadDataCount++
        val status = account().loginStatusLiveData.value
        Logger.i(TAG, "登录状态$status")
        // Any other status, including null when the LiveData holds no value yet, returns an empty
        // list without sending a request.
        if (status != IAccount.AccountStatus.VISIT && status != IAccount.AccountStatus.LOGIN) {
            Logger.i(TAG, "返回空数据")
            return listOf()
        }
        Logger.i(TAG, "是游客或者登录状态进行网络请求")
        val json = http<String>(requestUrl) {
            params = mutableMapOf(
                "nav_type" to "1",
                "id" to MainTabProvider.insOrNull()?.bookStoreKey,
                "put_user" to PutUserManager.buildPutUserStringParam()
            )
        }
        // A parse or API failure throws from getOrThrow before saveCache runs. The file keeps the
        // unfiltered JSON, which is why preLoadCacheData filters again.
        return ApiResult<List<ChannelNav>>(json, responseType())
            .getOrThrow().filter { "CHANNEL".equals(it.urlType, true) }
            .apply {
                Logger.i(TAG, "请求网络导航数据结果$this")
                saveCache(json)
            }
    }

    override fun restoreDataNetCache(): List<ChannelNav>? {
        return cachedNav
    }

    override suspend fun publishResult(
        data: MutableLiveData<LoadResult?>,
        from: Loadable.From,
        bundle: Bundle?,
        result: LoadResult
    ) {
        // 只在请求成功且数据不为空时分发结果
        if (result is LoadResult.Success && (result.data as Collection<*>).isNotEmpty()) {
            Logger.i(TAG, "请求数据成功且不为空，load success")
            super.publishResult(data, from, bundle, result)
        }
    }


    companion object {
        private const val TAG = "BookChannel_NavRepo"
        /**
         * Built once on first use; the same URL also keys the cache file path.
         */
        private val requestUrl: String by lazy { navRequestUrl() }
        /**
         * Shared by all instances and set only by preLoadCacheData.
         */
        private var cachedNav: List<ChannelNav>? = null

        private fun cachePath(): String {
            return FileStorage.getCachePath(requestUrl)
        }

        @OptIn(ExperimentalStdlibApi::class)
        private fun responseType(): Type {
            return typeOf<List<ChannelNav>>().javaType
        }

        private fun saveCache(data: String) {
            // Runs in GlobalScope on the IO dispatcher, so loadData returns before the file is
            // written.
            GlobalScope.launch(Dispatchers.IO) {
                Logger.d(TAG,"书城频道导航，缓存导航数据：$data")
                FileUtil.writeFile(data.toByteArray(), cachePath())
                Logger.i(TAG,"书城频道导航，导航数据写入文件结束")
            }
        }

        private fun readCache(): List<ChannelNav>? {
            Logger.i(TAG,"书城频道导航，开始加载网络缓存")
            val data = FileUtil.read(cachePath())
            Logger.i(TAG,"书城频道导航，网络缓存数据读取结束，数据长度：${data.length}")
            // An empty file gives null; contents that fail to parse also give null through
            // getOrNull.
            if (data.isEmpty()) return null
            return ApiResult<List<ChannelNav>>(data, responseType()).getOrNull()
        }

        fun preLoadCacheData(): List<ChannelNav>? {
            return readCache()?.filter { "CHANNEL".equals(it.urlType, true) }?.apply {
                Logger.i(TAG,"预加载导航数据结束，导航数据为：${map { it.name }}")
                cachedNav = this
            }
        }
    }

    /**
     * Starts at 1 and grows by one on each loadData call.
     */
    var loadDataCount = 1

}
