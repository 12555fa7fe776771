package app.deeplink

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.StartProgram

/** AppsFlyer attribution: a first launch from a campaign that names a book (its "<id>_5" part) opens that book. */
@RunWith(RobolectricTestRunner::class)
class AppsFlyerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startFromACampaign() {
            StartProgram.startServer()
            System.setProperty("appsflyer", "spring:1004_5:promo")
        }

        @AfterClass
        @JvmStatic
        fun clear() {
            System.clearProperty("appsflyer")
        }
    }

    @Test
    fun aCampaignLaunchOpensItsBook() {
        StartProgram.launch(5000)
        assertEquals("1004", nextReaderBookId())
    }
}
