/*
 * Loads the bookstore category list from the category configuration endpoint on the app's HTTP
 * host. The load origin and bundle are ignored, so every load sends the same request.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.nav

import android.os.Bundle
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import app.repository.BaseDataRepository

class BookCategoryNavDataRepo : BaseDataRepository() {

    override suspend fun fetchData(from: Loadable.From, bundle: Bundle?): List<CategoryInfo> {
        val categoryListPath = http().getHostPath() + "/bookstore/open/category/conf"
        // getOrThrow raises a failed request as an exception instead of returning an empty list.
        return httpGeneric<List<CategoryInfo>>(categoryListPath, object : TypeToken<List<CategoryInfo>>() {}.type).getOrThrow()
    }
}
