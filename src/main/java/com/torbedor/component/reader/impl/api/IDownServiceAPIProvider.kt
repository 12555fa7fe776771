/*
 * The reader's download service behind "/func/DownServiceAPIProviderImpl": single chapters (with
 * the purchase step first), cache chapters and book covers.
 */
package com.torbedor.component.reader.impl.api

import androidx.lifecycle.LifecycleOwner
import com.torbedor.router.api.IProvider
import download.DownloadListener
import download.HttpRequestParams

interface IDownServiceAPIProvider : IProvider {

    interface Callback<T> {
        fun onSuccess(result: T)
        fun onFail()
    }

    fun downloadChap(bookId: Int, chapID: Int, bookFilePath: String, owner: LifecycleOwner, listener: DownloadListener)

    fun downloadChapCache(bookId: Int, chapID: Int, baseNode: HttpRequestParams)

    /** The cover image URL of the book. */
    fun getCover(bookId: Int, callback: Callback<String>?)
}
