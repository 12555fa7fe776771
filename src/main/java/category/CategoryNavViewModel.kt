/*
 * Looks up categories in the nav data repository's live data. A lookup only succeeds once that
 * data holds a successful load; while it is loading, failed or empty, the lookup yields null.
 */
package category

import android.app.Application
import com.torbedor.base.BaseViewModel
import com.torbedor.base.api.LoadResult
import com.torbedor.readnovel.book.store.impl.fragment.category.nav.BookCategoryNavDataRepo
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo

class CategoryNavViewModel(application: Application) : BaseViewModel(application) {

    val dataRepo = BookCategoryNavDataRepo()

    fun getCategory(categoryId: String): CategoryInfo? {
        if (dataRepo.dataResultLiveData.value !is LoadResult.Success) {
            return null
        }
        return ((dataRepo.dataResultLiveData.value as LoadResult.Success)
            .data as List<CategoryInfo>).find {
                // Returns the first category whose id equals the argument, or null when none
                // match.
                it.id == categoryId
            }
    }

}
