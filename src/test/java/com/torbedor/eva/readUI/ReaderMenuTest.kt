package com.torbedor.eva.readUI

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.binding2.TitleIconBinding
import app.chapter.BookCatalogView
import app.route.RouteDispatcher
import bellarix.ui.ShortReaderViewModel
import com.torbedor.component.reader.config.Config_Read
import com.torbedor.component.reader.core.TurnBookEffectMode
import com.torbedor.eva.readUI.braneto.BraneToFragment2
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.eva.readUI.ui.view.ThemeItemView
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.FeeManager
import com.torbedor.readnovel.wallet.impl.manager.SignSubRewardManager
import fee.ChapFeeIntent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import start.StartProgram
import stubs.shadows.ShadowCore

/** The reader menu: its settings reach the opened book's engine and persist; the short reader's menu works on its own page. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReaderMenuTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun open(link: String, before: () -> Unit = {}): FragmentActivity {
        val main = StartProgram.launch(6000)
        before()
        RouteDispatcher.dispatch(link)
        StartProgram.idle(2000)
        return StartProgram.followStartedActivity(main, 8000) as FragmentActivity
    }

    private fun Activity.find(name: String, root: View = window.decorView): View =
        root.findViewById(resources.getIdentifier(name, "id", packageName))

    private fun click(view: View) {
        view.performClick()
        StartProgram.idle(500)
    }

    /** The window as it is drawn. */
    private fun drawn(activity: Activity): Bitmap = activity.window.decorView.let { root ->
        Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
    }

    /** The part of the view that shows on screen. */
    private fun shown(view: View) = Rect().also { assertTrue(view.getGlobalVisibleRect(it)) }

    private fun children(activity: Activity, row: String) =
        (activity.find("container_content", activity.find(row)) as ViewGroup).let { g -> (0 until g.childCount).map { g.getChildAt(it) } }

    @Test
    fun menuSettingsReachTheEngineAndPersist() {
        val activity = open("native://open_book?bid=1001")
        val fragment = activity.supportFragmentManager.findFragmentByTag("BB_F") as BookBrowserFragment
        val engine = Shadow.extract<ShadowCore>(fragment.mCore)
        val vm = ViewModelProvider(activity)[BookBrowserViewModel::class.java]
        vm.menuStatus.value = BookBrowserViewModel.MenuStatus.Show
        StartProgram.idle(500)
        click(activity.find("menu_setting_toggle"))

        val size = vm.browserSettingFontSize.value!!
        click(activity.find("btnAdd"))
        click(children(activity, "container").first { (it as? ThemeItemView)?.readTheme == ReadTheme.PINK })
        click(children(activity, "conversionSpeed").first { it.tag == TurnBookEffectMode.PAGE_FLIP_SIMULATION })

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
    fun theShortReaderOpensItsPageAndItsMenuSetsThatPage() {
        val activity = open("native://open_book?bid=1006&content_type=short")
        val pager = activity.supportFragmentManager.fragments.filterIsInstance<BraneToFragment2>().single()
        val page = pager.getCurrentPage()!!
        val engine = Shadow.extract<ShadowCore>(page.mCore)
        assertTrue(engine.pageLines.toString(), engine.pageLines.contains("The Watch"))
        // the page's view draws the engine's text on screen
        val area = shown(page.mCore.mainView)
        val shot = drawn(activity)
        assertTrue((area.left until area.right).any { x -> (area.top until area.bottom).any { y -> shot.getPixel(x, y) == engine.fontColor } })

        ViewModelProvider(activity)[ShortReaderViewModel::class.java].menuStatus.value = BookBrowserViewModel.MenuStatus.Show
        StartProgram.idle(500)
        // the book's chapters are free: its menu offers no purchase
        assertFalse(activity.find("tv_discount").isShown)
        click(activity.find("menu_setting_toggle"))
        val size = engine.fontSize
        click(activity.find("btnAdd"))
        assertEquals(page.viewModel!!.browserSettingFontSize.value!!.toFloat(), engine.fontSize, 0f)
        assertTrue("$size -> ${engine.fontSize}", engine.fontSize > size)
    }

    @Test
    fun theCatalogueLocksOnlyAPaidChapterNotBought() {
        val activity = open("native://open_book?bid=1001") {
            // chapter 3 is bought by an auto order from the start bonus and the sign-in reward
            runBlocking { SignSubRewardManager.loadSignSubReward() }
            FeeManager.getInstance().setAutoOrder(1001, true)
            FeeManager.getInstance().startFee(ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, true, 1001, 2, null).apply { autoFee = true })
            StartProgram.idle(3000)
        }
        ViewModelProvider(activity)[BookBrowserViewModel::class.java].menuStatus.value = BookBrowserViewModel.MenuStatus.Show
        StartProgram.idle(500)
        click(activity.find("menu_catalog"))
        StartProgram.idle(2000)
        val rows = activity.find("recyclerView", activity.findViewById(android.R.id.content)) as ViewGroup
        val locked = (0 until rows.childCount).map { TitleIconBinding.bind(rows.getChildAt(it)) }.associate { it.title.text.toString() to it.icon.isShown }
        assertEquals(mapOf("The Storm" to false, "The Stranger" to false, "Salt and Questions" to false, "The Logbook" to true), locked)
    }

    @Test
    fun theCatalogueShowsTheLastOfTwoListsPostedAtOnce() {
        val activity = open("native://open_book?bid=1001")
        val vm = ViewModelProvider(activity)[BookBrowserViewModel::class.java]
        vm.menuStatus.value = BookBrowserViewModel.MenuStatus.Show
        StartProgram.idle(500)
        click(activity.find("menu_catalog"))
        StartProgram.idle(2000)
        // a sort change, then a reload that keeps the new order
        val descending = vm.windowCatalogData.value!!.sortedByDescending { it.chapterItem.id }
        vm.windowCatalogData.value = descending
        vm.windowCatalogData.value = descending.toList()
        StartProgram.idle(2000)
        val rows = activity.find("recyclerView", activity.findViewById(android.R.id.content)) as ViewGroup
        val titles = (0 until rows.childCount).map { TitleIconBinding.bind(rows.getChildAt(it)).title.text.toString() }
        assertEquals(descending.map { it.chapterItem.name }, titles)
    }

    @Test
    fun theShortReadersMenuOpensItsCatalogue() {
        val activity = open("native://open_book?bid=1006&content_type=short")
        ViewModelProvider(activity)[ShortReaderViewModel::class.java].menuStatus.value = BookBrowserViewModel.MenuStatus.Show
        StartProgram.idle(500)
        click(activity.find("menu_catalog"))
        StartProgram.idle(2000)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val catalog = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<BookCatalogView>().single()
        val texts = StartProgram.visibleTexts(catalog)
        assertTrue(texts.toString(), catalog.isShown && "Short" in texts)
        // the panel covers the page: before a chapter's title lies the panel's colour, not the page's
        val row = shown((activity.find("recyclerView", catalog) as ViewGroup).getChildAt(0))
        assertEquals(activity.getColor(app.res.ColorIds.catalogBackground), drawn(activity).getPixel(row.left + 4, row.centerY()))
    }
}
