/*
 * Fetches the rank navigation categories over HTTP and turns the body into a list, throwing typed
 * exceptions for error statuses, a missing body or a failed parse.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav

import android.os.Bundle
import app.bookstore.channel.RankCategory
import app.net.api.ApiResult
import app.net.api.bindResponse
import app.repository.BaseDataRepository
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable

// 功能描述：排行榜分类导航数据仓库
class BookRankCategoryNavDataRepo : BaseDataRepository() {
    override suspend fun fetchData(from: Loadable.From, args: Bundle?): List<RankCategory> {
        val url = http().getHostPath() + "/bookstore/open/rank/nav"
        val response = httpFetcher().fetch { this.url = url }
        // Any status of 400 or above fails; a 404, for example, throws with code 404 and the
        // response bound.
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
        }
        val json = response.body.string
            ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
        // A missing navList yields an empty list rather than an error.
        return ApiResult(json, RankCategory.CategoryGroup::class.java).getOrThrow().navList ?: emptyList()
    }
}
