package reader.fee

import android.view.View
import com.torbedor.eva.readUI.ui.view.JalmeFenLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import start.StartProgram
import stubs.shadows.ShadowCore

/** Unlocking a paid chapter by a rewarded ad: the reader's tip plays the ad, the server counts it and the chapter opens. */
@RunWith(RobolectricTestRunner::class)
class ReadAdUnlockTipTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    @Test
    fun aPaidChapterIsUnlockedByWatchingAnAd() {
        StartProgram.launch(5000)
        // the tip is offered once the in-reader retention offer has shown twice today
        val fragment = openLockedChapterAfterTwoOffers()
        val adTip = { fragment.view!!.findViewWithTag<JalmeFenLayout>(2)?.chapFeeContainer?.getChildAt(0) }
        StartProgram.idleUntil({ adTip()?.visibility == View.VISIBLE }, 15000)
        assertEquals(View.VISIBLE, adTip()!!.visibility)

        adTip()!!.performClick()
        StartProgram.idleUntil({ !fragment.mCore.isHtmlFeePageCur }, 10000)
        assertFalse(fragment.mCore.isHtmlFeePageCur)
        assertEquals("The Road North", Shadow.extract<ShadowCore>(fragment.mCore).pageLines.first())
    }
}
