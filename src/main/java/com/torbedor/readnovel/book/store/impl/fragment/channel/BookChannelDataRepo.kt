/*
 * Loads a book-store channel from a paged network endpoint, appends each further page to the
 * earlier ones and keeps the result in netData, which later requests read for paging state. Every
 * response, whether fetched or read from the file cache or mock assets, goes through
 * parseChannelData: the JSON is parsed, the envelope is unwrapped and regions with no UI items are
 * dropped. On a refresh the raw JSON is written to a per-channel cache file. preLoadCacheData
 * fills a shared map ahead of time, and restoreDataNetCache returns the entry from that map.
 * refreshChannelData replaces one section's book list in the last posted result and posts the
 * result again, using refreshSectionKeys to block duplicate requests and to notice a refresh that
 * happened in the meantime.
 */
package com.torbedor.readnovel.book.store.impl.fragment.channel

import android.content.Context
import android.os.Bundle
import app.bookstore.BookStoreConfig
import app.bookstore.channel.DiffItem
import app.bookstore.channel.hasMore
import app.config3.AppConfig
import app.config3.PutUserManager
import log.Logger
import app.net.api.ApiResult
import app.net.api.bindResponse
import app.repository.BaseDataRepository
import core.FileStorage
import files.FileUtil
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.BookListData
import com.torbedor.readnovel.book.store.impl.model.ChannelData
import com.torbedor.readnovel.book.store.impl.model.ChannelRegionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList

class BookChannelDataRepo : BaseDataRepository() {

    companion object {

        /**
         * Both URLs are resolved once, on first use, and then shared by every instance.
         */
        private val requestUrl by lazy { RequestUrlSupplier.get() }

        private val refreshUrl by lazy { RefreshUrlSupplier.get() }

        internal fun getRequestUrl() = requestUrl

        internal fun getRefreshUrl() = refreshUrl

        /**
         * The cache file path comes from the request URL joined with the channel key, so each
         * channel gets its own file.
         */
        internal fun getChannelCachePath(channelKey: String) = FileStorage.getCachePath(requestUrl + channelKey)

        /**
         * Turns the response envelope into its body or throws HttpParseException: a null response
         * gives code -1, a missing code counts as -1 and so fails, any code other than 0 carries
         * the server message, and a null body fails with the response code.
         */
        internal fun unwrapResponse(response: ChannelData.Response?): ChannelData {
            if (response == null) {
                throw HttpParseException(-1, "response == null")
            }
            val code = response.code ?: -1
            if (code != 0) {
                throw HttpParseException(code, response.msg)
            }
            return response.body ?: throw HttpParseException(code, "body == null")
        }

        /**
         * validDataSize and hasFeed are passed straight to filterValidUi; with the defaults, track
         * numbering starts at 1 and the feed-header rule sees no feed.
         */
        internal fun parseChannelData(json: String, validDataSize: Int = 0, hasFeed: Boolean = false): ChannelData {
            val start = System.currentTimeMillis()
            val response = http().parseObject<ChannelData.Response>(json, ChannelData.Response::class.java)
            val newData = unwrapResponse(response)
            val uiData = filterValidUi(newData, validDataSize, hasFeed)
            val cost = System.currentTimeMillis() - start
            Logger.d("BookChannel_Repo", "解析数据结束，耗时:${cost}")
            return uiData
        }

        /**
         * Builds the flat uiList from regions that have UI items and numbers only those regions
         * for tracking, starting after validDataSize. For example, with validDataSize 5 and
         * regions A, B (empty) and C, A is tracked as 6 and C as 7, and the returned validDataSize
         * is 2.
         */
        internal fun filterValidUi(data: ChannelData, validDataSize: Int = 0, hasFeed: Boolean = false): ChannelData {
            val newUiList = mutableListOf<DiffItem>()
            var validCount = 0

            data.dataList.forEach { regionData ->
                if (regionData is ChannelRegionData.Section) {
                    // The style match ignores case. The feed header shows only when no feed has
                    // been loaded yet and PutUserManager allows the put-user style.
                    if ("class_bill_2nfeed_os".equals(regionData.style, true)) {
                        regionData.isShowFeedHeader = false == hasFeed && PutUserManager.isShowPutUsrStyle()
                    }
                }
                val regionUiList = regionData.uiList
                if (regionUiList.isNotEmpty()) {
                    validCount++
                    regionData.initTrack(validDataSize + validCount)
                    newUiList.addAll(regionUiList)
                }
            }

            // The returned copy holds only the new uiList and count; dataList stays as parsed,
            // empty regions included.
            return data.copy(
                uiList = newUiList,
                validDataSize = validCount
            )
        }

        /**
         * Reads a bundled asset for the channel and parses it. A missing asset or a parse failure
         * is logged and gives null.
         */
        private fun loadMockData(context: Context, channelKey: String): ChannelData? {
            val mockPath = "mock/channel/$channelKey/mock.json"
            return runCatching {
                val stream = context.assets.open(mockPath)
                val size = stream.available()
                Logger.i("BookChannel_Repo", "【$channelKey】开始加载 Assets 中的 Mock 数据，Assets Path：$mockPath，大小为：$size")
                val bytes = ByteArray(size)
                // The byte array is sized from available(), and use closes the stream after the
                // read.
                stream.use { it.read(bytes) }
                val json = String(bytes, Charsets.UTF_8)
                if (json.isEmpty()) {
                    return null
                }
                parseChannelData(json)
            }.also {
                Logger.i("BookChannel_Repo", "【$channelKey】Mock 数据解析结束，解析结果：${it.isSuccess}", it.exceptionOrNull())
            }.getOrNull()
        }

        /**
         * An empty cache file gives null before any parsing starts, and a parse failure is logged
         * and also gives null.
         */
        private fun loadNetCache(channelKey: String): ChannelData? {
            Logger.i("BookChannel_Repo", "【$channelKey】开始加载网络缓存")
            val json = FileUtil.read(getChannelCachePath(channelKey))
            Logger.i("BookChannel_Repo", "【$channelKey】网络缓存数据读取结束，数据长度：${json.length}")
            if (json.isEmpty()) {
                return null
            }
            return runCatching {
                parseChannelData(json)
            }.also {
                Logger.i("BookChannel_Repo", "【$channelKey】网络缓存数据解析结束，解析结果：${it.isSuccess}", it.exceptionOrNull())
            }.getOrNull()
        }

        /**
         * Returns right away; the file is written on an IO coroutine that is not tied to any
         * lifecycle.
         */
        internal fun writeCache(channelKey: String, json: String) {
            GlobalScope.launch(Dispatchers.IO) {
                Logger.d("BookChannel_Repo", "【$channelKey】缓存频道数据：$json")
                val bytes = json.toByteArray(Charsets.UTF_8)
                FileUtil.writeFile(bytes, getChannelCachePath(channelKey))
                Logger.i("BookChannel_Repo", "【$channelKey】缓存频道数据结束")
            }
        }

        /**
         * 用于预加载缓存数据
         */
        private val netCache = mutableMapOf<String, ChannelData>()

        /**
         * The network cache is tried before the mock asset. If both give null, the map stays
         * unchanged for this key.
         */
        fun preLoadCacheData(context: Context, channelKey: String) {
            val data = loadNetCache(channelKey) ?: loadMockData(context, channelKey)
            data?.let { netCache[channelKey] = it }
        }
    }

    /**
     * Keys of section refreshes still in flight. Writes come from the IO dispatcher and from
     * loadData, hence the copy-on-write list.
     */
    private val refreshSectionKeys = CopyOnWriteArrayList<String>()

    val refreshSectionKeyList
        get() = refreshSectionKeys

    var channelKey: String? = null

    /**
     * Holds every page loaded so far. It is the source of the next page number, the feed token and
     * the section cursor.
     */
    private var netData: ChannelData? = null

    fun hasNoneNetData(): Boolean = netData == null

    override fun getLogTag(): String = "频道 $channelKey"

    override suspend fun fetchData(from: Loadable.From, bundle: Bundle?): ChannelData {
        val channelKey = channelKey ?: ""
        // With no earlier data, even a load-more request starts over from the first page.
        val isRefresh = from.isRefresh || netData == null

        if (isRefresh) {
            refreshSectionKeys.clear()
        }

        val url = getRequestUrl()
        // page_num is curPage + 1: on a refresh it is "1", and if the last loaded page is 2 it is
        // "3".
        val curPage = if (isRefresh) {
            0
        } else {
            netData?.page?.curPage ?: 0
        }
        val feed = if (isRefresh) {
            ""
        } else {
            netData?.feed ?: ""
        }
        // Unlike page and feed, the cursor is sent from earlier data even on a refresh.
        val sectionCursor = netData?.sectionCursor ?: ""

        val response = httpFetcher().fetch {
            this.url = url

            this.params = mutableMapOf(
                "frequency_id" to channelKey,
                "page_num" to "${curPage + 1}",
                "installation_time" to "${AppConfig.firstLaunchTime}",
                "deeplinkBookId" to BookStoreConfig.localOpenBookIdByDeepLink,
                "feed" to feed,
                "section_cursor" to sectionCursor,
                "put_user" to PutUserManager.buildPutUserStringParam()
            )
        }

        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
        }

        val json = response.body.string
            ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)

        // Track numbers on an appended page continue from the count already loaded.
        val validDataSize = if (!isRefresh && netData != null) {
            netData?.validDataSize ?: 0
        } else {
            0
        }
        val hasFeed = if (isRefresh || netData == null) {
            false
        } else {
            val loadFeed = netData?.feed
            !loadFeed.isNullOrEmpty()
        }

        var newData = parseChannelData(json, validDataSize, hasFeed)

        // When appending, the old lists come first. For example, 5 earlier valid regions plus 2
        // new ones give a validDataSize of 7.
        if (!isRefresh && netData != null) {
            newData = newData.copy(
                dataList = netData?.dataList?.toMutableList()?.apply { addAll(newData.dataList) }.orEmpty(),
                uiList = netData?.uiList?.toMutableList()?.apply { addAll(newData.uiList) }.orEmpty(),
                validDataSize = (netData?.validDataSize ?: 0) + newData.validDataSize
            )
        }

        netData = newData

        // The deep-link book id is sent once and then cleared, so later pages do not send it
        // again.
        if (BookStoreConfig.localOpenBookIdByDeepLink.isNotEmpty()) {
            BookStoreConfig.localOpenBookIdByDeepLink = ""
        }

        // This tests from.isRefresh, not isRefresh, so only an explicit refresh writes the cache.
        if (from.isRefresh) {
            writeCache(channelKey, json)
        }

        return newData
    }

    /**
     * A non-blank feed token always means more pages; otherwise PagingUtils decides from the page
     * info, and a null page means no more.
     */
    override fun hasMore(data: Any?): Boolean {
        data as ChannelData
        val feed = data.feed
        if (feed != null && feed.isNotBlank()) {
            return true
        }
        val page = data.page
        if (page != null && page.hasMore()) {
            return true
        }
        return false
    }

    /**
     * Restored data goes through filterValidUi again with default numbering, so uiList is rebuilt
     * from the regions.
     */
    override fun restoreDataFromBundle(bundle: Bundle): ChannelData? {
        return bundle.getParcelable<ChannelData>("_cache_data")?.let {
            filterValidUi(it)
        }
    }

    /**
     * A key that was never preloaded, including a null channelKey, gives null.
     */
    override fun restoreDataNetCache(): ChannelData? {
        return netCache[channelKey]
    }

    /**
     * 换一换刷新，不影响页码的分页
     */
    suspend fun refreshChannelData(sectionId: String, categoryPosition: Int = 0, tagPosition: Int = 0, tagId: String = "", categoryId: String = "") = withContext(Dispatchers.IO) {
        // The key combines section, category and tag positions, so "s1-0-2" and "s1-1-0" count as
        // separate requests.
        val sectionKey = "$sectionId-$categoryPosition-$tagPosition"
        try {
            // A request for the same key while one is already running returns without doing
            // anything.
            if (refreshSectionKeyList.contains(sectionKey)) {
                Logger.d("BookChannel_Repo", "当前榜单:$sectionId 正在刷新请求中，无需重复请求")
                return@withContext
            }

            refreshSectionKeyList.add(sectionKey)

            val url = getRefreshUrl()
            val response = httpFetcher().fetch {
                this.url = url
                this.params = mutableMapOf(
                    "page_size" to "20",
                    "page_num" to "1",
                    "section_id" to sectionId,
                    "tag" to tagId,
                    "category_id" to categoryId,
                    "section_cursor" to this@BookChannelDataRepo.netData?.sectionCursor,
                )
            }

            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }

            val json = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            val data = ApiResult<BookListData>(json, BookListData::class.java).getOrThrow()

            // loadData clears this list on refresh, so an empty list after the fetch is read as a
            // refresh having happened, and this result is thrown away.
            if (refreshSectionKeyList.isEmpty()) {
                Logger.d("BookChannel_Repo", "榜单换一换中，触发了下拉刷新，抛弃本次换一换")
                return@withContext
            }

            // Each returned item gets a reference to the whole returned list.
            data.dataList?.forEach {
                it.channelBooks = data.dataList
            }

            // The new cursor is kept in netData, so the next load or swap request sends it.
            this@BookChannelDataRepo.netData?.run {
                sectionCursor = data.sectionCursor
            }

            // Nothing is changed unless the last posted result is a success.
            val lastResult = dataResultLiveData.value
            if (lastResult !is LoadResult.Success) {
                refreshSectionKeyList.remove(sectionKey)
                return@withContext
            }
            val channelData = lastResult.data as ChannelData
            channelData.dataList.forEach { it ->
                if (it is ChannelRegionData.Section) {
                    if (sectionId == it.id) {
                        it.bookList = data.dataList
                    }
                } else if (it is ChannelRegionData.CategoryGroupData) {
                    if (sectionId == it.id) {
                        // A category or tag position outside its list throws here; the catch block
                        // then removes the key.
                        it.categoryList?.get(categoryPosition)?.tagList?.get(tagPosition)?.let { tagInfo ->
                            tagInfo.bookList = data.dataList
                        }
                    }
                }
            }
            // The result is posted only if this key was still waiting, so a refresh that cleared
            // the list blocks the post.
            if (refreshSectionKeyList.remove(sectionKey)) {
                postLiveData(LoadResult.Success(lastResult.data))
            }
        } catch (e: Throwable) {
            // On any failure the key is released so the same section can be requested again.
            if (refreshSectionKeyList.contains(sectionKey)) {
                refreshSectionKeyList.remove(sectionKey)
            }
            Logger.d("BookChannel_Repo", "换一换刷新崩溃：$e")
        }
    }
}
