/*
 * Implements the book store service: it supplies the channel and ranking fragments with their tab
 * names and types, and forwards tab reselection and setup calls to the channel fragment and
 * RecommendBookManager. requestVIPRecommendBook requests the endpoint, checks the status, reads
 * the body as text, parses it through ApiResult into a RecommendBookList, then filters each
 * ChannelBook and maps it to a RecommendBook. Cancellation is rethrown; any other exception on that
 * path is logged and swallowed, so callers get whatever was collected, often an empty list.
 */
package com.torbedor.readnovel.book.store.impl

import androidx.fragment.app.Fragment
import app.bookstore.service.BookStoreService
import app.config3.PutUserManager
import app.net.api.ApiResult
import com.torbedor.app.net.api.HttpParseException
import app.net.api.HttpBody
import app.net.api.HttpResponse
import com.torbedor.app.net.api.HttpResponseException
import app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.readnovel.book.store.api.RecommendBook
import com.torbedor.readnovel.book.store.impl.fragment.channel.nav.BookChannelNavFragment
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavFragment
import com.torbedor.readnovel.book.store.impl.manager.RecommendBookManager
import com.torbedor.readnovel.book.store.impl.model.ChannelBook
import com.torbedor.readnovel.book.store.impl.model.RecommendBookList
import log.Logger
import java.io.InputStream
import java.util.concurrent.CancellationException

class BookStoreImpl : BookStoreService {

    override fun getBookStoreFragment(): Fragment {
        Logger.d("main_fragment", "getBookStoreFragment")
        return BookChannelNavFragment()
    }

    override fun getBookStoreFragmentName(): String {
        return "书城"
    }

    override fun getBookStoreFragmentType(): String {
        return "discover"
    }

    override fun getBookRankFragment(): Fragment {
        Logger.d("main_fragment", "getBookRankFragment")

        return BookRankCategoryNavFragment()
    }

    override fun getBookRankFragmentName(): String {
        return "排行榜页"
    }

    override fun getBookRankFragmentType(): String {
        return "ranking"
    }

    override fun onRepeatClickStoreTab(fragment: Fragment) {
        (fragment as? BookChannelNavFragment)?.let {
            // Refreshes only when the fragment is attached to a context; a detached fragment, or
            // one that is not a channel fragment, is ignored.
            if (it.context != null) {
                it.onRefreshChannel()
            }
        }
    }

    override fun initRecommendList() {
        RecommendBookManager.init()
    }

    override suspend fun requestVIPRecommendBook(): List<RecommendBook> {
        val recommendBook = mutableListOf<RecommendBook>()
        try {
            // The URL is built from the host path at call time, so a host change applies to the
            // next request.
            val url = http().getHostPath() + "/bookstore/open/book/vip_recommend"
            val response: HttpResponse = httpFetcher().fetch {
                this.url = url
            }
            // Any 4xx or 5xx status becomes an exception that carries the response, and the catch
            // below turns it into an empty result.
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }
            // Convert the response into the requested result type (String)
            val responseResult: String?  =  when (String::class) {
                HttpResponse::class -> response as String
                HttpBody::class -> response.body as String
                String::class -> response.body.string
                ByteArray::class -> response.body.byteArray as String
                InputStream::class -> response.body.stream as String
                ApiResult::class -> {
                    response.body.string
                    throw HttpParseException(-2, "reified无法保留嵌套范型，必须指定type方可解析数据，或使用httpGeneric函数请求接口").bindResponse(response)
                }
                else -> {
                    http().parseObject(
                        response.body.string,
                        String::class.java
                    )
                }
            }
            // A null result aborts with an exception, which is logged and leaves the list empty.
            if (responseResult == null) {
                throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
            }

            // If getOrNull returns null, or the books field is null, the loop is skipped and the
            // list stays empty.
            val bookList =  ApiResult(responseResult, RecommendBookList::class.java).getOrNull()
            bookList?.books?.let { books ->
                for (book in books) {
                    // Null entries are dropped, and so are books without both a non-blank name and
                    // a non-blank cover; for example, from three books where one has a blank
                    // cover, two are returned.
                    if (book != null && isDisplayableBook(book)) {
                        // The id is converted to a string; the empty-string fallbacks for name and
                        // cover are never reached because the filter above has already checked
                        // both.
                        val recommendBookItem = RecommendBook(
                            bookId = book.id.toString(),
                            title = book.name ?: "",
                            imageUrl = book.cover ?: "",
                            braneTo = book.shortStory(),
                            free = book.isFreeBook(),
                            vip = book.isVipBook()
                        )
                        recommendBook.add(recommendBookItem)
                    }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Network, status and parse failures all end here. Only the message is logged, and any
            // items added before the failure are still returned.
            Logger.d("BookStoreImpl", e.message.toString())
        }

        return recommendBook
    }

    private fun isDisplayableBook(book: ChannelBook): Boolean {
        return !book.name.isNullOrBlank() && !book.cover.isNullOrBlank()
    }

    override fun needGotoShortTab() {
        // Only sets a static flag on BookChannelNavFragment; no tab is switched here.
        BookChannelNavFragment.gotoShortTab = true
    }

    override suspend fun shelfRecommendData(books: List<String>?): List<RecommendBook>? {
        // Shelf recommendations are fetched only when the user property allows it; otherwise the
        // caller gets null.
        if (PutUserManager.isShowPutUsrStyle()) {
            return RecommendBookManager.shelfRecommendData(books)
        }
        return null
    }
}
