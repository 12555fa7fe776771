/*
 * Exposes a SearchSugRepo instance for the suggestion page; it has no LiveData or methods of its
 * own.
 */
package search.viewmodel

import appcontext.AppContextHolder
import android.app.Application
import com.torbedor.base.BaseViewModel
import com.torbedor.readnovel.search.impl.model.repo.SearchSugRepo

/**
 * 搜索sug ViewModel
 */
class SearchSugViewModel(application: Application = AppContextHolder.getContext()): BaseViewModel(
    application
) {

    val searchSugRepo = SearchSugRepo()


}
