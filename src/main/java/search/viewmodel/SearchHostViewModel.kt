/*
 * Coordinates the search host screen: it hides the keyboard, switches ViewPager2 pages, and
 * forwards guide, result and suggestion refreshes to the given fragment, ignoring calls whose
 * fragment is null or of another type. Starting a result search also fills the edit box and
 * records the keyword in history. The history is capped at 50 entries, and oldest rows are removed
 * inside one repository transaction.
 */
package search.viewmodel

import appcontext.AppContextHolder
import android.app.Activity
import android.app.Application
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.base.BaseViewModel
import com.torbedor.readnovel.search.impl.database.SearchDataBase
import com.torbedor.readnovel.search.impl.fragment.SearchGuideFragment
import com.torbedor.readnovel.search.impl.fragment.SearchResultFragment
import com.torbedor.readnovel.search.impl.fragment.SearchSugFragment
import com.torbedor.utils.Util
import log.Logger
import search.data.SearchHistoryRepository

/**
 * 搜索主ViewModel
 */
class SearchHostViewModel(application: Application = AppContextHolder.getContext()): BaseViewModel(
    application) {

    val searchRepo =SearchHistoryRepository()

    fun hideKeyBoard(editText:AppCompatEditText, activity: Activity){
        Util.hideKeyBoard(editText,activity)
        // Focus is cleared only from a visible, focused edit text; making the parent focusable,
        // also in touch mode, gives the released focus somewhere to land.
        if(editText.visibility == View.VISIBLE && editText.isFocused){
            val parent = editText.parent as View
            parent.isFocusable = true
            parent.isFocusableInTouchMode = true
            editText.clearFocus()
        }
    }

    /**
     * 刷新历史页面
     */
    fun pullLocalHistoryLabel(fragment: Fragment?){
        if(fragment is SearchGuideFragment ){
            fragment.pullLocalHistoryLabel()
        }
    }

    /**
     * 刷新结果页面
     */
    fun requestSearchData(word: String,
        page: Int,
        editText: AppCompatEditText,
        fragment: Fragment?){
        if(fragment is SearchResultFragment){
            editText.setText(word)
            // The cursor goes after the last character of the word.
            editText.setSelection(word.length)
            fragment.requestSearchData(word, page)
            // The keyword is saved only on this path, after the fragment request is issued.
            saveSearchKeyWord(word)
        }
    }

    /**
     * 刷新sug页面
     */
    fun requestSugData(word: String,
        fragment: Fragment?){
        if(fragment is SearchSugFragment){
            fragment.requestSugList(word)
        }
    }

    /**
     * 保存搜索的keyWord
     */
    private fun saveSearchKeyWord(keyWord:String){
        searchRepo.runInTransaction {
            insertKeyWordAndTrim(keyWord)
        }
    }

    /**
     * 插入数据并保持限制条数
     */
    private fun insertKeyWordAndTrim(keyWord:String){

        // A repeated keyword is deleted and reinserted as a fresh row, so the count stays the same
        // and no trim is needed.
        val searchKeyItem = searchRepo.querySearchHistoryData(keyWord)
        if (searchKeyItem != null) {
            searchRepo.deleteSearchHistoryInfo(searchKeyItem)
            searchRepo.insertSearchKeyWord(keyWord)
        } else {
            searchRepo.insertSearchKeyWord(keyWord)
            val searchHistoryData = SearchDataBase.searchDao.queryWord()
            // A null query result counts as zero rows.
            var historyCount =searchHistoryData?.count() ?: 0
            //超出限制，批量删除
            while (historyCount > 50) {
                val firstHistory = searchRepo.querySearchFirstHistoryData()
                firstHistory?.let {
                    Logger.i("SearchViewModel", firstHistory.keyWord)
                    searchRepo.deleteSearchHistoryInfo(firstHistory)

                }
                // The counter drops even when no first row is found, so the loop always ends.
                historyCount--
            }
        }
    }

    companion object{

    }

    fun setCurrentItem(viewPager: ViewPager2, currentItem: Int) {
        if (viewPager.currentItem == currentItem) {
            return
        }
        // Passing false jumps to the page without a smooth scroll; a request for the page already
        // shown returns early.
        viewPager.setCurrentItem(currentItem, false)
    }

}
