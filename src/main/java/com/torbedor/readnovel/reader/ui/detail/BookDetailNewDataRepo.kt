/*
 * Loads a book's detail page as list rows: the header (book and contents), then the author's other
 * works when the author has any, then similar books when there are any.
 */
package com.torbedor.readnovel.reader.ui.detail

import android.os.Bundle
import app.bookdetail.model.DetailBookInfo
import app.bookdetail.model.DetailBookSeeAll
import app.bookdetail.model.TrackableItem
import app.net.api.ApiResult
import app.repository.BaseDataRepository
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.base.api.Loadable
import com.torbedor.eva.readUI.ui.detail.BookDetailModel

class BookDetailNewDataRepo : BaseDataRepository() {

    private var bookId: Int = 0

    fun setBookId(bookId: Int) {
        this.bookId = bookId
    }

    override suspend fun fetchData(from: Loadable.From, bundle: Bundle?): List<TrackableItem> {
        val response = httpFetcher().fetch {
            setUrl("${http().getHostPath()}/bookstore/open/book/detail")
            setParams(mutableMapOf("book_id" to "$bookId"))
        }
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == ${response.code}")
        }
        val body = response.body.string ?: throw HttpParseException(-1, "body == null")
        val model = ApiResult(body, BookDetailModel::class.java).getOrThrow()
        val rows = ArrayList<TrackableItem>()
        model.book?.let { rows.add(DetailBookInfo(it, model.contents)) }
        model.authorRec?.takeIf { !it.recBooks.isNullOrEmpty() }?.let {
            if (it.seeAll) it.seeAllData = DetailBookSeeAll(it.authorId)
            rows.add(it)
        }
        model.similarRec?.takeIf { !it.recBooks.isNullOrEmpty() }?.let { rows.add(it) }
        return rows
    }
}
