/*
 * Loads recommended books page by page and collects them in listData. Each call launches a
 * coroutine on the main dispatcher, fetches on the IO dispatcher, then updates pageInfo and
 * appends the new results. pageInfo carries the cursor from one call to the next, and
 * loadedListNull marks that nothing at all has been loaded.
 */
package app.recommend

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.config3.fastUpdateValue
import com.torbedor.base.BaseViewModel
import com.torbedor.eva.read.recommend.model.PageInfo
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.eva.read.recommend.model.RecommendBookRepo
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecommendBookViewModel(application: Application) : BaseViewModel(application) {
    val tag = "RecommendBook"

    /**
     * Set to true when a fetch returns no items or fails while no items have been loaded before.
     */
    var loadedListNull = false
    val listData = MutableLiveData<MutableList<RecommendBean>?>()

    var pageInfo: PageInfo? = null

    fun getRecommendBookList(bookId: String, bookShelfIds: String) {
        viewModelScope.launch(Dispatchers.Main) {
            // The cursor is the previous page's lastId only when hasNext is true. For example,
            // hasNext true with lastId "42" sends "42", while hasNext false or no pageInfo sends
            // "".
            val nextUrl = if (pageInfo?.hasNext == true) pageInfo?.lastId ?: "" else ""

            val response = withContext(Dispatchers.IO) {
                RecommendBookRepo
                    .getRecommendBookList(bookId, nextUrl, bookShelfIds)
            }

            if (response != null) {
                pageInfo = response.pageInfo
                var list = listData.value

                if (response.recommendList.isNullOrEmpty()) {
                    // An empty page that arrives after items already exist leaves loadedListNull
                    // unchanged.
                    if (list.isNullOrEmpty()) {
                        loadedListNull = true
                    }
                } else {
                    if (list == null) {
                        list = ArrayList()
                    }
                    response.recommendList?.let {
                        // New items are appended to the same list instance listData already holds,
                        // and fastUpdateValue then republishes it.
                        list.addAll(it)
                    }
                }
                listData.fastUpdateValue(list, true)
            } else {
                // After a failed fetch, pageInfo is cleared, so the next call sends an empty
                // cursor.
                pageInfo = null
                loadedListNull = listData.value == null
            }
        }

    }
}
