package com.torbedor.eva.read.fee

import android.view.View
import app.reader.feeorder.ChapterOrderDialog
import app.route.RouteDispatcher
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.ui.fee.SingleChapOrderView
import com.torbedor.eva.readUI.ui.view.JalmeFenLayout
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.reader.ui.R
import com.torbedor.readnovel.wallet.impl.manager.SignSubRewardManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import reader.fee.openLockedChapter
import start.StartProgram
import stubs.shadows.ShadowCore

/** The unlock panel of a paid chapter in the reader. */
@RunWith(RobolectricTestRunner::class)
class ChapterUnlockPanelTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    /** A book turned to a paid chapter shows the unlock panel: with enough balance its button buys and shows the chapter, with too little it opens the recharge sheet. */
    @Test
    fun aPaidChapterShowsTheUnlockPanelThatBuysOrOpensRecharge() {
        StartProgram.launch(6000)
        runBlocking { SignSubRewardManager.loadSignSubReward() } // the day's sign-in bonus: 40 in all
        RouteDispatcher.dispatch("native://open_book?bid=1001&cid=1")
        StartProgram.idle(2000)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val fragment = Robolectric.buildActivity(BookBrowserActivity::class.java, started).setup().get()
            .supportFragmentManager.findFragmentByTag("BB_F") as BookBrowserFragment
        StartProgram.idle(8000)
        fun tapPanelOfNextChapter(chap: Int) {
            fragment.mNavigate!!.goToNextChap()
            StartProgram.idle(4000)
            val panel = fragment.view!!.findViewWithTag<JalmeFenLayout>(chap)
            assertTrue(panel.chapFeeView is SingleChapOrderView)
            panel.findViewById<View>(R.id.tvSingleChapOrderBtn).performClick()
            StartProgram.idle(4000)
        }
        tapPanelOfNextChapter(2) // 30 of the 40
        StartProgram.idleUntil({ !fragment.mCore.isHtmlFeePageCur }, 10000)
        assertFalse(fragment.mCore.isHtmlFeePageCur)
        assertEquals("Salt and Questions", Shadow.extract<ShadowCore>(fragment.mCore).pageLines.first())
        tapPanelOfNextChapter(3) // 30 more, 10 left
        assertNotNull(fragment.childFragmentManager.findFragmentByTag("book_chap_order"))
    }

    /** A tap at once on a freshly turned locked chapter's unlock button, with too little balance, opens one order panel; its auto-open adds none. */
    @Test
    fun oneTapOnTheUnlockButtonOpensOneOrderPanel() {
        StartProgram.launch(5000)
        val fragment = openLockedChapter()
        StartProgram.idle(3000)
        assertEquals(1, fragment.childFragmentManager.fragments.count { it is ChapterOrderDialog })
    }
}
