package com.torbedor.eva.readUI

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.torbedor.component.reader.browser.BrowserData
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.config.ConfigChanger
import com.torbedor.component.reader.config.Config_Read
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.core.TurnBookEffectMode
import com.torbedor.eva.readUI.braneto.BraneToBrowserActivity
import com.torbedor.eva.readUI.braneto.BraneToFragment2
import com.torbedor.eva.readUI.braneto.BraneToWrapperFragment
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.eva.readUI.ui.view.ThemeItemView
import com.torbedor.iReader.JNI.JNIHandler
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import com.torbedor.router.api.Router
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import reader.menu.BookMenuView
import start.StartProgram
import stubs.shadows.ShadowCore

/** The reader menu: its settings reach the reading engine and persist; the short reader opens. */
@RunWith(RobolectricTestRunner::class)
class ReaderMenuTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    /** Opens a reader route with the query a native://open_book link carries, as the link's route does. */
    private fun open(path: String, vararg query: Pair<String, String>): Activity {
        val main = StartProgram.launch(3000)
        val postcard = Router.getInstance().build(path)
        query.forEach { postcard.withString(it.first, it.second) }
        postcard.navigation(main)
        StartProgram.idle(2000)
        return StartProgram.followStartedActivity(main, 5000)
    }

    private fun Activity.find(name: String, root: View = window.decorView): View =
        root.findViewById<View>(resources.getIdentifier(name, "id", packageName))

    private fun click(view: View) {
        view.performClick()
        StartProgram.idle(300)
    }

    private fun row(activity: Activity, name: String) =
        activity.find("container_content", activity.find(name)) as ViewGroup

    /**
     * The reader opens and downloads the book, but no reading page is attached to it yet (that path
     * is still being mended), so the engine is wired into the reader's view model the way
     * CoreInitHandler wires it; the menu is the program's own, shown over the opened reader.
     */
    @Test
    fun menuSettingsReachTheEngineAndPersist() {
        val activity = open("/main/reader/book_browser", "bid" to "1001") as FragmentActivity
        assertTrue(activity.javaClass.name, activity is BookBrowserActivity)
        val vm = ViewModelProvider(activity)[BookBrowserViewModel::class.java]
        val core = LayoutCore(object : JNIHandler() {
            override fun getHandler() = Handler(Looper.getMainLooper())
        })
        vm.browserData = BrowserData().apply { setLayoutCore(core); setSetting(Setting(ConfigChanger(core))) }
        BookMenuView(activity).show()
        StartProgram.idle(500)
        click(activity.find("menu_setting_toggle"))

        val size = vm.browserSettingFontSize.value!!
        click(activity.find("btnAdd"))
        val themes = row(activity, "container")
        click((0 until themes.childCount).map { themes.getChildAt(it) }
            .first { (it as? ThemeItemView)?.readTheme == ReadTheme.PINK })
        val effects = row(activity, "conversionSpeed")
        click((0 until effects.childCount).map { effects.getChildAt(it) }
            .first { it.tag == TurnBookEffectMode.PAGE_FLIP_SIMULATION })

        val engine = Shadow.extract<ShadowCore>(core)
        val newSize = vm.browserSettingFontSize.value!!
        assertTrue("$size -> $newSize", newSize > size)
        assertEquals(newSize.toFloat(), engine.fontSize, 0f)
        assertEquals(ReadTheme.PINK.theme.bgColor, engine.bgColor)
        assertEquals(TurnBookEffectMode.PAGE_FLIP_SIMULATION.bookEffectMode, engine.effectMode)
        val saved = Config_Read.load()
        assertEquals(newSize, saved.mFontSize)
        assertEquals(ReadTheme.PINK.themeId, saved.mUseTheme.themeId)
        assertEquals(TurnBookEffectMode.PAGE_FLIP_SIMULATION.bookEffectMode, saved.mBookEffectMode)
    }

    @Test
    fun aShortStoryOpensInTheShortReader() {
        val activity = open("/main/reader/_Short_book_browser", "bid" to "1006", "content_type" to "short")
        assertTrue(activity.javaClass.name, activity is BraneToBrowserActivity)
        val pager = (activity as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<BraneToFragment2>().single()
        assertTrue(pager.childFragmentManager.fragments.any { it is BraneToWrapperFragment })
    }
}
