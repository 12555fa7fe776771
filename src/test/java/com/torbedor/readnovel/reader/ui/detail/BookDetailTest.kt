package com.torbedor.readnovel.reader.ui.detail

import android.app.Activity
import android.os.Looper
import androidx.core.view.allViews
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.bookdetail.BookDetailViewModel2
import app.config3.AppConfig
import app.config3.PutUserManager
import bookservice.BookShelfProvider
import com.torbedor.base.api.LoadResult
import com.torbedor.eva.readUI.ui.detail.AuthorRec
import com.torbedor.eva.readUI.ui.detail.SimilarRec
import com.torbedor.eva.readUI.ui.view.SimilarBookGroupView
import com.torbedor.readFunc.download.task.TaskFailReason
import com.torbedor.readFunc.download.task.TaskResult
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.router.api.Router
import download.DownloadManager
import download.HttpRequestParams
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartProgram

/** The book detail job: a store link's book opens its detail page; add-to-shelf puts it on the shelf, read hands it to the reader. */
@RunWith(RobolectricTestRunner::class)
class BookDetailTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    // as ActivityRouteInterceptor turns readnovel://main/reader/book_detail?bid=1004 into a route
    private fun open(from: Activity, bid: String = "1004"): BookDetailActivity {
        Router.getInstance().build("/main/reader/book_detail").withString("bid", bid).navigation(from)
        return StartProgram.followStartedActivity(from, 3000) as BookDetailActivity
    }

    @Test
    fun aServerBookShowsGoesOnTheShelfAndOpensInTheReader() {
        val main = StartProgram.launch(4000)
        val page = open(main)
        val texts = StartProgram.visibleTexts(page.window.decorView)
        assertTrue(texts.toString(), "The Clockwork Apprentice" in texts && "Mira Vale" in texts)
        // catalog.json's book 1004 is complete
        assertTrue(texts.toString(), texts.any { "Completed" in it })

        val shelf = BookShelfProvider.insOrNull()!!
        assertTrue(!runBlocking { shelf.queryInShelf(1004) })
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<BookDetailFragment>().single()
        fragment.viewBinding.btnAddShelf.performClick()
        StartProgram.idle(1500)
        assertTrue(runBlocking { shelf.queryInShelf(1004) })

        fragment.viewBinding.btnContinueRead.performClick()
        StartProgram.idle(3000)
        val read = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BookBrowserActivity::class.java.name, read.component!!.className)
        assertEquals(1004, read.getIntExtra("bid", 0))

        // a put-user install gets the list style,
        // with the author's other books and similar books under the book
        AppConfig.isPutUsr = true
        val listPage = open(page)
        val result = ViewModelProvider(listPage)[BookDetailViewModel2::class.java].repo.dataResultLiveData
        StartProgram.idleUntil({ result.value is LoadResult.Success }, 20000)
        val rows = (result.value as LoadResult.Success).data as List<*>
        assertEquals(listOf("The Lighthouse Keeper's Daughter"), rows.filterIsInstance<AuthorRec>().single().recBooks!!.map { it.name })
        val similar = rows.filterIsInstance<SimilarRec>().single().recBooks!!
        assertTrue(similar.any { it.name == "Ashes of the Ninth Kingdom" })
        // the similar group shows a slot for each of its books and no more
        val list = listPage.supportFragmentManager.fragments.filterIsInstance<BookDetailNewFragment>().single().refreshList.listLayout
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        StartProgram.idle(500)
        val group = listPage.window.decorView.allViews.filterIsInstance<SimilarBookGroupView>().single()
        val slots = listOf(group.book01, group.book02, group.book03, group.book04, group.book05, group.book06)
        assertEquals(similar.size, slots.count { it.isVisible })
    }

    @Test
    fun aReadThatWaitsIsNotOpenedByAnotherBooksFinish() {
        val main = StartProgram.launch(4000)
        // the plain style again, after the list style of the test above
        PutUserManager.getShowPutUserStyle().value = false
        val page = open(main, "1002")
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<BookDetailFragment>().single()
        fragment.viewBinding.btnContinueRead.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the read waits for book 1002's download
        assertFalse(fragment.viewBinding.btnContinueRead.isEnabled)

        val other = HttpRequestParams(HttpRequestParams.TYPE_CHAPTER, 1001, 0)
        DownloadManager.deliver(other, TaskResult(TaskResult.Type.FAIL, TaskFailReason.NET_ERR))
        DownloadManager.deliver(other, TaskResult(TaskResult.Type.SUCCESS, null))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val reader = { generateSequence { app.nextStartedActivity }.firstOrNull { it.component?.className == BookBrowserActivity::class.java.name } }
        assertNull(reader())

        // its own download opens it
        StartProgram.idle(3000)
        assertEquals(1002, reader()?.getIntExtra("bid", 0))
    }
}
