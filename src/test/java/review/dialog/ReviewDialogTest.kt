package review.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.review.ReviewDialogFragment
import com.torbedor.eva.readUI.ui.view.JalmeFenLayout
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reader.fee.openLockedChapterAfterTwoOffers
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
        // the paid chapter's ad unlock is offered once the in-reader retention offer has shown twice today
        val fragment = openLockedChapterAfterTwoOffers()
        val adTip = { fragment.view!!.findViewWithTag<JalmeFenLayout>(2)?.chapFeeContainer?.getChildAt(0) }
        StartProgram.idleUntil({ adTip()?.visibility == View.VISIBLE }, 15000)
        adTip()!!.performClick()
        StartProgram.idleUntil({ fragment.viewModel!!.hasUnlockChapter && fragment.viewModel!!.isHtmlFeePageCur == false }, 10000)
        StartProgram.leave(fragment.requireActivity(), 0)

        val dialog = { main.supportFragmentManager.fragments.filterIsInstance<ReviewDialogFragment>().firstOrNull()?.view }
        StartProgram.idleUntil({ dialog() != null }, 10000)
        val texts = StartProgram.visibleTexts(dialog()!!)
        assertTrue(texts.toString(), texts.containsAll(listOf("Enjoying your reading? Rate us on Google Play!", "5 stars", "Feedback", "Later")))
    }
}
