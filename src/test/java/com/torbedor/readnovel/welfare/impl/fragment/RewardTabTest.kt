package com.torbedor.readnovel.welfare.impl.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.route.RouteDispatcher
import com.torbedor.readnovel.welfare.impl.model.RewardModel
import com.torbedor.readnovel.welfare.impl.repo.RewardRepo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.StartProgram
import java.net.URL

/** The rewards job: the link to the rewards tab loads the server's H5 page into the tab's web view, whose bridge answers the page. */
@RunWith(RobolectricTestRunner::class)
class RewardTabTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun rewardPage(fragments: List<Fragment>): RewardFragment? =
        fragments.firstNotNullOfOrNull { it as? RewardFragment ?: rewardPage(it.childFragmentManager.fragments) }

    @Test
    fun theRewardsTabLoadsTheServersPageWithTheBridge() {
        val main = StartProgram.launch(4000) as FragmentActivity
        RouteDispatcher.dispatch("readnovel://main/page_main?tab_name=reward")
        StartProgram.idle(500)
        assertTrue(StartProgram.followStartedActivity(main, 1500) === main)
        val page = rewardPage(main.supportFragmentManager.fragments)!!
        assertTrue(page.isVisible)

        val url = shadowOf(page.webView).lastLoadedUrl
        assertEquals(StartProgram.server.baseUrl() + "/abroad-mobile/readnovel/welfare.html?theme=pink", url)
        assertTrue(URL(url).readText().contains("_dsbridge.call"))

        // the page's calls through DSBridge reach the objects the fragment registered
        val bridge = shadowOf(page.webView).getJavascriptInterface("_dsbridge")
        val call = bridge.javaClass.getMethod("call", String::class.java, String::class.java).apply { isAccessible = true }
        val info = JSONObject(call.invoke(bridge, "getAppInfo", "{\"data\":{}}") as String)
        assertEquals(0, info.getInt("code"))
        assertEquals(main.getString(com.torbedor.web.business.R.string.app_name), info.getJSONObject("data").getString("app_name"))

        var available: RewardModel? = null
        RewardRepo.setCallback { available = it }
        call.invoke(bridge, "onRewardClaimSuccess", "{\"data\":{}}")
        StartProgram.idleUntil({ available != null }, 5000)
        assertTrue(available != null)
    }
}
