package com.torbedor.readnovel.book.store.impl.fragment.channel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.StartProgram

/** The store job: the store tab shows the books of its first channel on screen. */
@RunWith(RobolectricTestRunner::class)
class BookChannelFragmentTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun channelPage(fragments: List<Fragment>): BookChannelFragment? =
        fragments.firstNotNullOfOrNull { it as? BookChannelFragment ?: channelPage(it.childFragmentManager.fragments) }

    @Test
    fun theStoreTabShowsTheChannelsBooks() {
        val activity = StartProgram.launch(6000) as FragmentActivity
        // the first book of the channel's "Hot Picks" section in stubs/server/stubserver/catalog.json
        val shown = { channelPage(activity.supportFragmentManager.fragments)?.view?.let { "Ashes of the Ninth Kingdom" in StartProgram.visibleTexts(it) } == true }
        StartProgram.idleUntil(shown, 20000)
        assertTrue(shown())
        val page = channelPage(activity.supportFragmentManager.fragments)!!
        assertTrue(page.refreshList.listLayout.height > 0)
    }
}
