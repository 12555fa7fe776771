package reader

import android.os.Environment
import android.view.View
import app.route.RouteDispatcher
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.ui.view.JalmeFenLayout
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.readnovel.welfare.impl.act.RewardActivity
import ad.reward.BannerAdManager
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import start.StartProgram
import stubs.shadows.ShadowCore

/** Ads: with no ad to show, the reader reads with no banner or native ad, and the paid chapter's ad-unlock tip stays hidden and leads to the rewards centre. */
@RunWith(RobolectricTestRunner::class)
class ReaderAdsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    @Test
    fun theReaderReadsWithNoAdAndTheAdUnlockTipLeadsToTheRewardsCentre() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000)
        val app = RuntimeEnvironment.getApplication()
        StartProgram.launch(5000)
        RouteDispatcher.dispatch("native://open_book?bid=1001&cid=1")
        StartProgram.idle(2000)
        val started = shadowOf(app).nextStartedActivity
        val fragment = Robolectric.buildActivity(BookBrowserActivity::class.java, started).setup().get()
            .supportFragmentManager.findFragmentByTag("BB_F") as BookBrowserFragment
        StartProgram.idle(8000)
        val engine = Shadow.extract<ShadowCore>(fragment.mCore)
        assertTrue(engine.pageLines.toString(), engine.pageLines.contains("The Stranger"))
        assertFalse(AdConfigManager.isShowBannerAd)
        assertFalse(AdConfigManager.isShowNativeAd)
        assertFalse(BannerAdManager.isLoaded)

        fragment.mNavigate!!.goToNextChap()
        StartProgram.idle(4000)
        val panel = fragment.view!!.findViewWithTag<JalmeFenLayout>(2)
        val adTip = panel.chapFeeContainer.getChildAt(0)
        assertEquals(View.GONE, adTip.visibility)
        while (shadowOf(app).nextStartedActivity != null) { }
        adTip.performClick()
        StartProgram.idle(1000)
        assertEquals(RewardActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }
}
