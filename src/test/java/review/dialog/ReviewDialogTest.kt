package review.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.review.ReviewDialogFragment
import app.route.RouteDispatcher
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.ui.view.JalmeFenLayout
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartProgram

/** The rating dialog: leaving the reader after a chapter was unlocked in it shows the dialog, with the server's texts, on the page below. */
@RunWith(RobolectricTestRunner::class)
class ReviewDialogTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    @Test
    fun leavingTheReaderAfterUnlockingAChapterShowsTheRatingDialog() {
        val main = StartProgram.launch(5000) as FragmentActivity
        RouteDispatcher.dispatch("native://open_book?bid=1003&cid=1")
        StartProgram.idle(2000)
        val reader = Robolectric.buildActivity(BookBrowserActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup()
        StartProgram.idle(8000)
        val fragment = reader.get().supportFragmentManager.findFragmentByTag("BB_F") as BookBrowserFragment
        // the paid chapter's ad unlock is offered once the pay-detainment dialog has been shown twice today
        repeat(2) { fragment.viewModel!!.onPayDetainmentDialogShown("pay_detainment_dialog_in_read") }
        StartProgram.idleUntil({ fragment.viewModel!!.payDetainmentDialogShownCountToday("pay_detainment_dialog_in_read") == 2 }, 5000)
        fragment.mNavigate!!.goToNextChap()
        val adTip = { fragment.view!!.findViewWithTag<JalmeFenLayout>(2)?.chapFeeContainer?.getChildAt(0) }
        StartProgram.idleUntil({ adTip()?.visibility == View.VISIBLE }, 15000)
        adTip()!!.performClick()
        StartProgram.idleUntil({ fragment.viewModel!!.hasUnlockChapter && fragment.viewModel!!.isHtmlFeePageCur == false }, 10000)
        reader.pause().stop().destroy()

        val dialog = { main.supportFragmentManager.fragments.filterIsInstance<ReviewDialogFragment>().firstOrNull()?.view }
        StartProgram.idleUntil({ dialog() != null }, 10000)
        val texts = StartProgram.visibleTexts(dialog()!!)
        assertTrue(texts.toString(), texts.containsAll(listOf("Enjoying your reading? Rate us on Google Play!", "5 stars", "Feedback", "Later")))
    }
}
