package com.torbedor.base.banner

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.base.UiTrack
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.StartProgram

/** The store's banner carousel opens on its first banner (book 1003's), the one its first dot stands for, and turns to the next after its interval. */
@RunWith(RobolectricTestRunner::class)
class AutoScrollPagerTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun theStoreBannerOpensOnTheFirstAndTurns() {
        val activity = StartProgram.launch(4000)
        val shown = {
            val vp = views(activity.window.decorView).filterIsInstance<AutoScrollPager>().firstOrNull { it.realCount > 0 }?.viewPager
            val page = (vp?.getChildAt(0) as? RecyclerView)?.layoutManager?.findViewByPosition(vp.currentItem)
            (UiTrack.getUiTrackable(page) as? BannerItem)?.id
        }
        StartProgram.idleUntil({ shown() != null }, 20000)
        assertEquals("bn1", shown())
        StartProgram.idle(5500)
        assertEquals("bn2", shown())
    }

    @Test
    fun aPointIndexUpdateKeepsTheShownBanner() {
        val pager = AutoScrollPager(RuntimeEnvironment.getApplication())
        pager.realCount = 3
        pager.currentPosition = 303
        pager.setPointIndex()
        assertEquals(303, pager.currentPosition)
    }
}
