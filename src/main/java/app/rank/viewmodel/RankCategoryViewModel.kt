/*
 * Holds state for the ranking-category page: the nav data repository, the toolbar height and the
 * selected vertical nav index as LiveData. It also looks up a loaded category by id.
 */
package app.rank.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.bookstore.channel.RankCategory
import com.torbedor.base.BaseViewModel
import com.torbedor.base.api.LoadResult
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav.BookRankCategoryNavDataRepo

class RankCategoryViewModel(application: Application) : BaseViewModel(application) {
    val navRepo = BookRankCategoryNavDataRepo()
    val toolBarHeightLiveData = MutableLiveData(0)

    // 默认选中第一个
    var verticalCategoryNavSelectedIndex = MutableLiveData(0)

    /**
     * Returns null until the repository holds a successful load, or when no category matches. The
     * first match wins: for id 5 in [3,5,5], it returns the first 5.
     */
    fun getRankCategory(id: Int): RankCategory? {
        val value = navRepo.dataResultLiveData.value
        if (value !is LoadResult.Success) {
            return null
        }
        (value.data as List<RankCategory>).forEach {
            if (it.id == id) {
                return it
            }
        }
        return null
    }
}
