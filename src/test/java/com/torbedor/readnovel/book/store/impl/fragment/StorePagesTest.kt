package com.torbedor.readnovel.book.store.impl.fragment

import app.route.RouteDispatcher
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.StartProgram

/** The store's pages opened by their links: rankings, a category's filtered list, a tag's list. */
@RunWith(RobolectricTestRunner::class)
class StorePagesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun open(link: String): List<String> {
        val main = StartProgram.launch(4000)
        RouteDispatcher.dispatch(link)
        StartProgram.idle(500)
        val page = StartProgram.followStartedActivity(main, 3000)
        return StartProgram.visibleTexts(page.window.decorView)
    }

    @Test
    fun aRankPageListsAServerBook() {
        val texts = open("readnovel://main/book_store/rank_category_nav_act")
        assertTrue(texts.toString(), "Ashes of the Ninth Kingdom" in texts)
    }

    @Test
    fun aCategoryPageListsTheBooksOfItsFilter() {
        val texts = open("readnovel://main/book_store/category_list?param_id=2")
        assertTrue(texts.toString(), "The Clockwork Apprentice" in texts)
        assertFalse(texts.toString(), "The Lighthouse Keeper's Daughter" in texts)
    }

    @Test
    fun aTagListListsTheBooksOfItsTag() {
        val texts = open("readnovel://main/book_store/book_tag?param_tag_id=Steampunk&param_title=Steampunk")
        assertTrue(texts.toString(), "The Clockwork Apprentice" in texts)
        assertFalse(texts.toString(), "Ashes of the Ninth Kingdom" in texts)
    }

    @Test
    fun aTagNoBookHasShowsTheEmptyState() {
        val texts = open("readnovel://main/book_store/book_tag?param_tag_id=NoSuchTag")
        assertTrue(texts.toString(), "Nothing here yet" in texts)
    }
}
