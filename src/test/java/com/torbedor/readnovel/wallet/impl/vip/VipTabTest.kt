package com.torbedor.readnovel.wallet.impl.vip

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.route.RouteDispatcher
import billing.BillingProvider
import billing.PurchaseState
import com.torbedor.readnovel.wallet.impl.detainment.dialog.CancelDetainmentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.StartProgram

/** The VIP job: the link to the VIP tab shows the subscription gears with their store prices; subscribing ends unpaid, and the next start offers it at a discount. */
@RunWith(RobolectricTestRunner::class)
class VipTabTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun vipPage(fragments: List<Fragment>): VipFragment? =
        fragments.firstNotNullOfOrNull { it as? VipFragment ?: vipPage(it.childFragmentManager.fragments) }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theVipTabListsGearsWithPricesAndAnUnpaidSubscriptionIsOfferedAgain() {
        val main = StartProgram.launch(4000) as FragmentActivity
        RouteDispatcher.dispatch("readnovel://main/page_main?tab_name=vip")
        StartProgram.idle(500)
        // the link reaches the MainActivity on top as a new intent
        assertTrue(StartProgram.followStartedActivity(main, 1000) === main)
        val page = { vipPage(main.supportFragmentManager.fragments)!! }
        val list = { views(page().requireView()).filterIsInstance<RecyclerView>().first() }
        StartProgram.idleUntil({ "$39.99" in StartProgram.visibleTexts(list()) }, 15000)
        val texts = StartProgram.visibleTexts(list())
        assertTrue(texts.toString(), texts.containsAll(listOf("$4.99", "$39.99")))

        views(list()).last { it.hasOnClickListeners() && "$4.99" in StartProgram.visibleTexts(it) }.performClick()
        StartProgram.idle(3000)
        val state = BillingProvider.instOrNull()!!.purchaseResult.value as PurchaseState.Failed
        assertEquals(1, state.status.code) // Play's USER_CANCELED: nothing was paid
        assertEquals(main.getString(app.res.StringIds.rechargeResultFailed), ShadowToast.getTextOfLatestToast())

        // catalog.json's start_app_retention: the month at 0.6 of its $4.99
        val next = StartProgram.launch(4000) as FragmentActivity
        val offer = { StartProgram.shownDialogs(next.supportFragmentManager, ArrayList()).filterIsInstance<CancelDetainmentDialog>().singleOrNull() }
        StartProgram.idleUntil({ offer() != null }, 10000)
        val prices = StartProgram.visibleTexts(offer()!!.requireView())
        assertTrue(prices.toString(), prices.containsAll(listOf("$2.99", "$4.99")))
    }
}
