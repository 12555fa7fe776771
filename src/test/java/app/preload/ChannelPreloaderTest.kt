package app.preload

import android.app.Activity
import app.init.ModuleInitializer
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import start.StartProgram

/** The store's cache: a second start with the server out of reach shows the store that the last start loaded. */
@RunWith(RobolectricTestRunner::class)
class ChannelPreloaderTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    // the first channel's tab and the first book of its "Hot Picks" section in stubs/server/stubserver/catalog.json
    private fun showsTheStore(activity: Activity) =
        StartProgram.visibleTexts(activity.window.decorView).containsAll(listOf("Novels", "Ashes of the Ninth Kingdom"))

    @Test
    fun aSecondStartWithoutTheServerShowsTheCachedStore() {
        val first = StartProgram.launch(6000)
        StartProgram.idleUntil({ showsTheStore(first) }, 20000)
        StartProgram.idle(2000)
        StartProgram.server.stop()
        // a new process: the app starts again with the preloader's once-per-process flag clear
        ReflectionHelpers.setField(ModuleInitializer::class.java, ChannelPreloader, "initialized", false)
        ReflectionHelpers.callInstanceMethod<Unit>(RuntimeEnvironment.getApplication(), "onCreateInitialization")
        val second = StartProgram.launch(6000)
        StartProgram.idleUntil({ showsTheStore(second) }, 10000)
        assertTrue(StartProgram.visibleTexts(second.window.decorView).toString(), showsTheStore(second))
    }
}
