package com.torbedor.readnovel.search.impl.model.repo

import android.os.Bundle
import app.search.model.SearchResultItem
import com.torbedor.base.api.Loadable
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import routing.MiscRouteMapper
import routing.NetRouteMapper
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
}
