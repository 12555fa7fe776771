package com.torbedor.readnovel.search.impl.model.repo

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.search.model.SearchResultItem
import com.torbedor.base.api.Loadable
import com.torbedor.readnovel.search.impl.activity.SearchActivity
import com.torbedor.readnovel.search.impl.fragment.SearchFragment
import com.torbedor.router.api.Router
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import routing.MiscRouteMapper
import routing.NetRouteMapper
import search.data.SearchHistoryRepository
import start.StartProgram

/** The search job: the store's search repo asks the app's server, through the app's own HTTP stack. */
@RunWith(RobolectricTestRunner::class)
class SearchResultRepoTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun search(word: String): List<Any> {
        NetRouteMapper().map()
        MiscRouteMapper().map()
        val args = Bundle().apply { putString("key_search_word", word) }
        return runBlocking { SearchResultRepo().loadSearchData(Loadable.From.PAGE_CREATE, args) }
    }

    @Test
    fun aWordOfOneTitleFindsThatBook() {
        val books = search("lighthouse").filterIsInstance<SearchResultItem>()
        assertEquals(listOf("The Lighthouse Keeper's Daughter"), books.map { it.bookName })
        assertEquals("lighthouse", books[0].searchTerms)
    }

    @Test
    fun noMatchLeadsWithTheStoreJumpThenRecommendations() {
        val rows = search("zzqqx")
        assertTrue(rows.first() is app.search.model.BookStoreJumpItem)
        assertTrue(rows.none { it is SearchResultItem })
    }

    /** The page as the store's search bar opens it: hot words, suggestions, an empty query refused, results and history. */
    @Test
    fun theSearchPageSuggestsRefusesAnEmptyQueryAndSearches() {
        val main = StartProgram.launch(4000)
        Router.getInstance().build("/main/search/page_search").navigation(main)
        val page = StartProgram.followStartedActivity(main, 3000) as SearchActivity
        val host = page.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        val hotWords = { StartProgram.visibleTexts(page.window.decorView).containsAll(listOf("Magic", "Detective")) }
        StartProgram.idleUntil(hotWords, 15000)
        assertTrue(hotWords())
        val box = page.findViewById<EditText>(res.R.id.search_edit_tv)
        box.setText("light")
        StartProgram.idle(1500)
        assertEquals(1, host.viewPager.currentItem)

        box.setText("")
        box.hint = ""
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        StartProgram.idle(500)
        assertEquals(0, host.viewPager.currentItem)
        assertTrue(SearchHistoryRepository().querySearchHistoryList().isNullOrEmpty())

        box.setText("lighthouse")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        StartProgram.idle(1500)
        assertEquals(2, host.viewPager.currentItem)
        val results = host.childFragmentManager.findFragmentByTag("f2")!!.requireView()
        val found = { StartProgram.visibleTexts(results).contains("The Lighthouse Keeper's Daughter") }
        StartProgram.idleUntil(found, 15000)
        assertTrue(found())
        assertEquals(listOf("lighthouse"), SearchHistoryRepository().querySearchHistoryList()!!.map { it.keyWord })
    }
}
