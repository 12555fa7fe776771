/*
 * Loads the whole category configuration list in one unpaged request, keeping no state between
 * calls. It builds the List<CategoryInfo> type, fetches, throws on error codes or a null body, and
 * parses through ApiResult.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.list

import android.os.Bundle
import app.repository.BaseDataRepository
import app.net.api.ApiResult
import app.net.api.bindResponse
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class BookCategoryListDataRepo : BaseDataRepository() {
    @OptIn(ExperimentalStdlibApi::class)
    override suspend fun fetchData(from: Loadable.From, bundle: Bundle?): Any? {
        val url = "${http().getHostPath()}/bookstore/open/category/conf"
        // typeOf with javaType keeps the list's element type, which a class literal would erase
        // for parsing.
        val type: Type = typeOf<List<CategoryInfo>>().javaType
        val response = httpFetcher().fetch {
            setUrl(url)
        }
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == " + response.code).bindResponse(response)
        }
        val body = response.body.string
            ?: throw HttpParseException(-1, "HttpResponse \u89e3\u6790\u7ed3\u679c\u4e3anull").bindResponse(response)
        // getOrThrow turns a failed result into an exception instead of returning null.
        return ApiResult<List<CategoryInfo>>(body, type).getOrThrow()
    }
}
