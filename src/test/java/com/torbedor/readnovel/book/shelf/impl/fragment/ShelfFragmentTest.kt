package com.torbedor.readnovel.book.shelf.impl.fragment

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.bookshelf.inner.ShelfRecBookUI
import app.config3.AppConfig
import bookservice.BookShelfProvider
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.component.reader.engine.book.AbsBook
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.read.Book.BookItem
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import databinding.FragmentShelfBinding
import drm.DrmPathHelper
import kotlinx.coroutines.runBlocking
import main.nav.tab.NavTabView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import shake.ShakeOpener
import start.StartProgram
import java.io.File

/** The shelf job: the bookshelf tab shows its books, a tap opens the reader; edit/delete takes a book off. */
@RunWith(RobolectricTestRunner::class)
class ShelfFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()

        // the bundled book of assets/inner_books_config.json, put on the shelf 4s after start
        const val BOOK = "The Lighthouse Keeper's Daughter"
    }

    private fun shelfPage(fragments: List<Fragment>): ShelfFragment? =
        fragments.firstNotNullOfOrNull { it as? ShelfFragment ?: shelfPage(it.childFragmentManager.fragments) }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun openShelf(): Pair<FragmentActivity, ShelfFragment> {
        val activity = StartProgram.launch(6000) as FragmentActivity
        views(activity.window.decorView).filterIsInstance<NavTabView>().single { it.type == "bookshelf" }.performClick()
        StartProgram.idle(1000)
        val page = { shelfPage(activity.supportFragmentManager.fragments)!! }
        StartProgram.idleUntil({ BOOK in StartProgram.visibleTexts(page().refreshList.listLayout) }, 20000)
        return activity to page()
    }

    private fun bookRow(page: ShelfFragment) = page.refreshList.listLayout.let { list -> views(list).first { it.parent == list && BOOK in StartProgram.visibleTexts(it) } }

    @Test
    fun theShelfTabShowsItsBooksAndATapOpensTheReader() {
        // shelf recommendations are for put users only (BookStoreImpl.shelfRecommendData)
        AppConfig.isPutUsr = true
        val (_, page) = openShelf()
        val texts = StartProgram.visibleTexts(page.refreshList.listLayout)
        val recs = (page.adapter as MultiTypeAdapter).items.filterIsInstance<ShelfRecBookUI>()
        assertTrue(texts.toString(), recs.size == 3 && recs[0].book.title in texts)

        bookRow(page).performClick()
        StartProgram.idle(1500)
        val read = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BookBrowserActivity::class.java.name, read.component!!.className)
        assertEquals(1001, read.getIntExtra("bid", 0))
    }

    @Test
    fun editSelectDeleteTakesTheBookOffTheShelf() {
        val (activity, page) = openShelf()
        FragmentShelfBinding.bind(page.requireView()).edit.performClick()
        StartProgram.idle(1000)
        bookRow(page).performClick()
        StartProgram.idle(1000)
        activity.findViewById<View>(databinding.R.id.cl_shelf_edit_bottom)!!.performClick()
        StartProgram.idle(2000)
        assertFalse(runBlocking { BookShelfProvider.insOrNull()!!.queryInShelf(1001) })
        assertFalse(BOOK in StartProgram.visibleTexts(page.refreshList.listLayout))
    }

    @Test
    fun deletingASerialBookRecordWithoutItsIdRemovesItsFolderAndChapterList() {
        val folder = File(DrmPathHelper.getSerializedEpubBookDir(1002)).apply { mkdirs() }
        val chapList = File(DrmPathHelper.getChapListPathName_New(1002)).apply { parentFile!!.mkdirs(); writeText("<chapters/>") }
        val book = BookItem(DrmPathHelper.getSerializedEpubBookPathName(1002)).apply { mType = 24 }
        File(book.mFile).writeText("book")
        AbsBook.deleteBookFileResource(book)
        assertFalse(folder.exists() || chapList.exists())
    }

    @Test
    fun aShakeOpensABookOfTheFolderItsShelfRowNames() {
        val db = DBAdapter.getInstance()
        db.insertShelfItemFolder("Classics", 1)
        db.insertShelfItemFolder("Poems", 2)
        val files = listOf("Classics", "Poems").map { name ->
            File(RuntimeEnvironment.getApplication().filesDir, "$name.txt").apply { writeText(name) }
                .also { db.insertBook(BookItem(it.path).apply { mClass = name }) }
        }
        // the shelf's folders in reverse order: the first row is the Poems folder
        val rows = db.queryShelfFolderBooks("select * from shelfitem where shelfItemType = 2 order by shelfItemOrder desc", null)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShakeOpener(rows).openTargetBook(activity)
        assertEquals(files[1].path, shadowOf(activity).nextStartedActivity.getStringExtra("FilePath"))
    }
}
