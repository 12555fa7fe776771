package com.torbedor.readnovel.wallet.impl

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.dialog2.PaymentCheckDialog
import app.route.RouteDispatcher
import billing.BillingProvider
import billing.PurchaseState
import consumption.RechargeState
import gear.RechargeGearUI
import com.torbedor.readnovel.wallet.impl.fragment.RechargeFragment
import com.torbedor.readnovel.wallet.impl.fragment.WalletFragment
import common.ActivityStack
import com.torbedor.readnovel.wallet.impl.viewmodel.RechargeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.StartProgram

/** The wallet shows the server's balances and records; the recharge page lists the coin gears. */
@RunWith(RobolectricTestRunner::class)
class WalletPagesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun open(main: Activity, link: String): FragmentActivity {
        RouteDispatcher.dispatch(link)
        StartProgram.idle(500)
        return StartProgram.followStartedActivity(main, 3000) as FragmentActivity
    }

    private fun texts(page: Activity) = StartProgram.visibleTexts(page.window.decorView)

    @Test
    fun walletShowsBalancesAndHistoryAndRechargeListsGears() {
        val main = StartProgram.launch(4000)
        val wallet = open(main, "readnovel://main/wallet/page_wallet")
        val fragment = wallet.supportFragmentManager.fragments.filterIsInstance<WalletFragment>().single()
        // 20 bonus to start, plus the daily sign-in the app claims at start
        assertEquals("0", fragment.viewBinding.tvReadCoin.text.toString())
        assertEquals("40", fragment.viewBinding.tvBonus.text.toString())
        fragment.viewPager.currentItem = 1
        StartProgram.idle(1500)
        assertTrue(texts(wallet).toString(), "Daily sign-in" in texts(wallet))

        fragment.viewBinding.btnTopUp.performClick()
        StartProgram.idle(500)
        val recharge = StartProgram.followStartedActivity(wallet, 3000)
        assertTrue(texts(recharge).toString(), texts(recharge).containsAll(listOf("$0.99", "$4.99", "$9.99")))
    }

    @Test
    fun aGearPurchaseBillingLeavesUnpaidAddsNoCoins() {
        val main = StartProgram.launch(4000)
        val recharge = open(main, "readnovel://main/wallet/page_recharge")
        val list = recharge.supportFragmentManager.fragments.filterIsInstance<RechargeFragment>().single().viewBinding.rechargeList
        (0 until list.childCount).map { list.getChildAt(it) }.first { "$0.99" in StartProgram.visibleTexts(it) }.performClick()
        StartProgram.idle(3000)
        val state = BillingProvider.instOrNull()!!.purchaseResult.value as PurchaseState.Failed
        assertEquals(1, state.status.code) // Play's USER_CANCELED: nothing was paid
        val wallet = open(recharge, "readnovel://main/wallet/page_wallet")
        // no coins came of it, so none are on record as received
        assertTrue(texts(wallet).toString(), "+100" !in texts(wallet) && wallet.getString(app.res.StringIds.empty_record) in texts(wallet))
        assertEquals("0", wallet.supportFragmentManager.fragments.filterIsInstance<WalletFragment>().single().viewBinding.tvReadCoin.text.toString())
    }

    @Test
    fun theRepeatedPaymentCheckClosesWhenItsPageIsRecreated() {
        val main = StartProgram.launch(4000)
        val recharge = open(main, "readnovel://main/wallet/page_recharge")
        val fragment = recharge.supportFragmentManager.fragments.filterIsInstance<RechargeFragment>().single()
        PaymentCheckDialog.show(fragment.childFragmentManager, "1") {}
        StartProgram.idle(500)
        assertTrue(StartProgram.shownDialogs(recharge.supportFragmentManager, ArrayList()).any { it is PaymentCheckDialog })
        recharge.recreate()
        StartProgram.idle(1000)
        val again = ActivityStack.getInstance().topActivity as FragmentActivity
        assertNotSame(recharge, again)
        // its pay callback does not come back with it, so its confirm would pay nothing
        assertTrue(StartProgram.shownDialogs(again.supportFragmentManager, ArrayList()).none { it is PaymentCheckDialog })
    }

    /** The reader's recharge panel in its dark theme lists the coin gears with no pay-detainment offer, as none was given. */
    @Test
    fun darkPanelGearsCarryNoPayDetainment() {
        StartProgram.launch(4000)
        val model = RechargeViewModel()
        model.getRechargeInfo("mix_reader_v1", true, true)
        StartProgram.idleUntil({ (model.rechargeAction.value as? RechargeState.Success)?.data != null }, 8000)
        val gears = (model.rechargeAction.value as RechargeState.Success).data!!.filterIsInstance<RechargeGearUI>()
        assertTrue(gears.isNotEmpty())
        assertTrue(gears.none { it.showPayDetainment })
    }
}
