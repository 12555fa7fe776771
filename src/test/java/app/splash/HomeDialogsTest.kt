package app.splash

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.dialog2.SignRewardDialog
import com.torbedor.readnovel.R
import com.torbedor.readnovel.account.impl.dialog.LoginGuideDialog
import com.torbedor.readnovel.main.impl.fragment.MainFragment
import com.torbedor.readnovel.reader.ui.detail.BookDetailActivity
import dialog2.OperateEventDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartProgram

/** The home dialog chain: the operate popup follows the closed sign-in reward at start and opens its book; a visitor gets the login guide once on the Me tab. */
@RunWith(RobolectricTestRunner::class)
class HomeDialogsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun dialogs(main: FragmentActivity) = StartProgram.shownDialogs(main.supportFragmentManager, ArrayList())

    @Test
    fun thePopupOpensItsBookAndTheGuideShowsOnceOnTheMeTab() {
        val main = StartProgram.launch(4000) as FragmentActivity
        StartProgram.idleUntil({ dialogs(main).any { it is SignRewardDialog } }, 5000)
        dialogs(main).filterIsInstance<SignRewardDialog>().single().requireView().findViewById<View>(R.id.sign_sun_close).performClick()
        StartProgram.idleUntil({ dialogs(main).any { it is OperateEventDialog } }, 5000)
        dialogs(main).filterIsInstance<OperateEventDialog>().single().requireView().performClick()
        StartProgram.idle(1000)
        val detail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1004", detail.extras!!.get("bid").toString())

        val tabs = main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        tabs.gotoTab("mine")
        StartProgram.idleUntil({ dialogs(main).any { it is LoginGuideDialog } }, 5000)
        dialogs(main).filterIsInstance<LoginGuideDialog>().single().requireView().findViewById<View>(R.id.iv_dialog_login_guide_close).performClick()
        StartProgram.idle(1000)
        tabs.gotoTab("bookstore")
        StartProgram.idle(1000)
        tabs.gotoTab("mine")
        StartProgram.idle(3000)
        assertTrue(dialogs(main).toString(), dialogs(main).isEmpty())
    }
}
