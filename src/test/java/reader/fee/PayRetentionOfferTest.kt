package reader.fee

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.ui.view.JalmeFenLayout
import com.torbedor.readnovel.reader.ui.R
import com.torbedor.readnovel.wallet.impl.detainment.dialog.ReadOutDetainmentDialog
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.StartProgram

/** Book 1003 in the reader, turned to its first locked chapter, whose unlock button opens the order panel (the balance is too low). */
internal fun openLockedChapter(): BookBrowserFragment {
    val fragment = StartProgram.openReader("native://open_book?bid=1003&cid=1", 8000)
    fragment.mNavigate!!.goToNextChap()
    val unlock = { fragment.view!!.findViewWithTag<JalmeFenLayout>(2)?.findViewById<View>(R.id.tvSingleChapOrderBtn) }
    StartProgram.idleUntil({ unlock() != null }, 10000)
    unlock()!!.performClick()
    StartProgram.idleUntil({ fragment.childFragmentManager.findFragmentByTag("book_chap_order") != null }, 10000)
    return fragment
}

/** Book 1003's locked chapter once the in-reader retention offer has shown twice today, as a user gets there: the order
 * panel closed, the reader left and reopened, the panel closed again (the offer shows), then once more. */
internal fun openLockedChapterAfterTwoOffers(): BookBrowserFragment {
    val first = openLockedChapter()
    closeOrderPanel(first)
    StartProgram.leave(first.requireActivity(), 3000)
    val fragment = openLockedChapter()
    closeOrderPanel(fragment)
    closeOrderPanel(fragment)
    return fragment
}

/** Closes the order panel as its close button does; true when the in-reader retention offer shows then. */
internal fun closeOrderPanel(fragment: BookBrowserFragment): Boolean {
    val shown = { fragment.childFragmentManager.fragments.count { it is ReadOutDetainmentDialog } }
    val before = shown()
    (fragment.childFragmentManager.findFragmentByTag("book_chap_order") as DialogFragment).requireView()
        .findViewById<View>(R.id.iconImage).performClick()
    StartProgram.idle(3000)
    return shown() > before
}

/** The pay retention offers of the stand-in's data: in the reader and on leaving it from a locked chapter, up to their daily limits (2 and 1), at their discount. */
@RunWith(RobolectricTestRunner::class)
class PayRetentionOfferTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    @Test
    fun theInAndOutOfReaderOffersShowUpToTheirDailyLimits() {
        val main = StartProgram.launch(5000) as FragmentActivity
        val shown = (1..3).map {
            val fragment = openLockedChapter()
            val inReader = closeOrderPanel(fragment)
            if (it == 1) {
                // its own product at catalog.json's discount (g500's $4.99 at 0.6), struck from the gear's full price
                val offer = fragment.childFragmentManager.fragments.filterIsInstance<ReadOutDetainmentDialog>().single().requireView()
                assertEquals(listOf("$2.99", "$4.99"), listOf(R.id.tv_recharge_detainment_dialog_current_price, R.id.tv_recharge_detainment_dialog_original_price)
                    .map { id -> offer.findViewById<TextView>(id).text.toString() })
            }
            val before = main.supportFragmentManager.fragments.count { it is ReadOutDetainmentDialog }
            StartProgram.leave(fragment.requireActivity(), 3000)
            inReader to (main.supportFragmentManager.fragments.count { it is ReadOutDetainmentDialog } > before)
        }
        assertEquals(listOf(true to true, true to false, false to false), shown)
    }
}
