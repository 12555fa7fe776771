package com.torbedor.readnovel.account.impl

import android.app.Activity
import app.route.RouteDispatcher
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.StartProgram

/** The reading history job: the books read, novel and short, are listed on the history page, newest first. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReadHistoryTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun follow(from: Activity, link: String): Activity {
        RouteDispatcher.dispatch(link)
        StartProgram.idle(2000)
        return StartProgram.followStartedActivity(from, 8000)
    }

    @Test
    fun theBooksReadAreListedNewestFirst() {
        val main = StartProgram.launch(6000)
        follow(main, "native://open_book?bid=1005")
        follow(main, "native://open_book?bid=1006&content_type=short")
        val history = follow(main, "readnovel://main/account/page_book_viewed_history")
        val texts = StartProgram.visibleTexts(history.window.decorView)
        val novel = texts.indexOf("A Quiet Murder in Harrow Lane")
        val short = texts.indexOf("Five Minutes to Midnight")
        assertTrue(texts.toString(), novel > short && short >= 0)
    }
}
