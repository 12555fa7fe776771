package com.torbedor.eva.read.fee

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.ui.fee.SingleChapOrderView
import com.torbedor.eva.readUI.ui.view.JalmeFenLayout
import com.torbedor.readnovel.reader.ui.R
import com.torbedor.readnovel.wallet.impl.manager.SignSubRewardManager
import com.torbedor.router.api.Router
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readFunc.fee.manager.FeeManager
import fee.ChapFeeIntent
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.StartProgram

@RunWith(RobolectricTestRunner::class)
class ChapterFeeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    /** Opens book 1001 and turns to a paid chapter; signing in brings a new visitor's bonus to 40, enough for one 30-coin chapter. */
    private fun openChapter(chapter: Int): BookBrowserFragment {
        val main = StartProgram.launch(6000)
        runBlocking { SignSubRewardManager.loadSignSubReward() }
        // the reader route a native://open_book?bid=1001 link leads to
        Router.getInstance().build("/main/reader/book_browser").withString("bid", "1001").navigation(main)
        StartProgram.idle(2000)
        val reader = StartProgram.followStartedActivity(main, 6000) as FragmentActivity
        val fragment = reader.supportFragmentManager.fragments.filterIsInstance<BookBrowserFragment>().first()
        fragment.mNavigate!!.onGotoChap(chapter)
        StartProgram.idle(5000)
        return fragment
    }

    private fun panel(fragment: BookBrowserFragment, chapter: Int): SingleChapOrderView {
        val layout = fragment.view!!.findViewWithTag<JalmeFenLayout>(chapter)
        val panel = layout.chapFeeView as SingleChapOrderView
        layout.findViewById<View>(R.id.tvSingleChapOrderBtn).performClick()
        StartProgram.idle(5000)
        return panel
    }

    @Test
    fun unlockPanelBuysPaidChapterOnlyWithEnoughBalance() {
        val fragment = openChapter(2)
        assertTrue(fragment.mCore.isHtmlFeePageCur)
        assertTrue(panel(fragment, 2).isCanBuy)
        assertFalse(fragment.mCore.isHtmlFeePageCur)
        assertTrue(fragment.mCore.pageContent.contains("Salt and Questions"))

        // 10 left: the next paid chapter's panel opens the recharge dialog and the chapter stays locked
        fragment.mNavigate!!.onGotoChap(3)
        StartProgram.idle(5000)
        val panel = panel(fragment, 3)
        assertFalse(panel.isCanBuy)
        assertNotNull(panel.dialog)
        assertTrue(fragment.mCore.isHtmlFeePageCur)
    }

    private fun feeCheck(chapter: Int, auto: Boolean): AbsFeeResult {
        val done = CompletableFuture<AbsFeeResult>()
        FeeManager.getInstance().startFee(ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, true, 1001, chapter) { result, _ -> done.complete(result) }
            .apply { autoFee = auto })
        return done.get(20, TimeUnit.SECONDS)
    }

    /** The reader's fee check refuses an unbought chapter; only an auto purchase with enough balance buys it. */
    @Test
    fun feeCheckBuysOnlyAutoOrdersWithEnoughBalance() {
        StartProgram.launch(6000)
        runBlocking { SignSubRewardManager.loadSignSubReward() }
        assertTrue(feeCheck(2, auto = false).isFailed)
        FeeManager.getInstance().setAutoOrder(1001, true)
        val bought = feeCheck(2, auto = true) as FeeResult
        val refused = feeCheck(3, auto = true)
        FeeManager.getInstance().setAutoOrder(1001, false)
        assertTrue(bought.isSuccess)
        assertTrue(bought.feeResultBean.chargingInfo.isBuy)
        assertEquals(AbsFeeResult.FailReason.FEE_NOT_ENOUGH, refused.failReason)
    }
}
