package com.torbedor.eva.read.fee

import com.torbedor.readnovel.wallet.impl.manager.SignSubRewardManager
import com.torbedor.component.reader.impl.fee.FeeResult
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readFunc.fee.manager.FeeManager
import fee.ChapFeeIntent
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.StartProgram

/** The reader's chapter fee check against the app's server. */
@RunWith(RobolectricTestRunner::class)
class ChapterFeeTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun feeCheck(chapter: Int, auto: Boolean): AbsFeeResult {
        val done = CompletableFuture<AbsFeeResult>()
        FeeManager.getInstance().startFee(ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, true, 1001, chapter) { result, _ -> done.complete(result) }
            .apply { autoFee = auto })
        return done.get(20, TimeUnit.SECONDS)
    }

    /** The reader's fee check refuses an unbought chapter; only an auto purchase with enough balance buys it. */
    @Test
    fun feeCheckBuysOnlyAutoOrdersWithEnoughBalance() {
        StartProgram.launch(6000)
        runBlocking { SignSubRewardManager.loadSignSubReward() }
        assertTrue(feeCheck(2, auto = false).isFailed)
        FeeManager.getInstance().setAutoOrder(1001, true)
        val bought = feeCheck(2, auto = true) as FeeResult
        val refused = feeCheck(3, auto = true)
        FeeManager.getInstance().setAutoOrder(1001, false)
        assertTrue(bought.isSuccess)
        assertTrue(bought.feeResultBean.chargingInfo.isBuy)
        assertEquals(AbsFeeResult.FailReason.FEE_NOT_ENOUGH, refused.failReason)
    }

    /** A failed fee check keeps its own failure text when another check fails after it. */
    @Test
    fun aFailedCheckKeepsItsOwnDetail() {
        StartProgram.launch(6000)
        val missingChapter = feeCheck(9999, auto = false)
        val done = CompletableFuture<AbsFeeResult>()
        FeeManager.getInstance().startFee(ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, true, 424242, 1) { result, _ -> done.complete(result) })
        val missingBook = done.get(20, TimeUnit.SECONDS)
        assertTrue(missingBook.failDetail, "book not found" in missingBook.failDetail)
        assertTrue(missingChapter.failDetail, "chapter not found" in missingChapter.failDetail)
    }

    /** A background check still running when the reader turns on from chapter to chapter is not sent again. */
    @Test
    fun aRunningBackgroundCheckIsNotSentAgainWhenChaptersTurn() {
        StartProgram.launch(6000)
        val backgroundResults = AtomicInteger()
        val lastTurn = CompletableFuture<AbsFeeResult>()
        val fee = FeeManager.getInstance()
        fee.startFee(ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, false, 1001, 4) { result, _ ->
            if (result.isSuccess || result.isFailed) backgroundResults.incrementAndGet()
        })
        fee.startFee(ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, true, 1001, 2) { _, _ -> })
        fee.startFee(ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, true, 1001, 3) { result, _ -> lastTurn.complete(result) })
        lastTurn.get(20, TimeUnit.SECONDS)
        Thread.sleep(3000)
        assertEquals(1, backgroundResults.get())
    }
}
