package app.language

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.language.dialog.LanguageSelectDialog
import app.prefs.LanguagePrefs
import app.route.RouteDispatcher
import com.torbedor.app.net.api.http
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.StartProgram
import common.ActivityStack
import language.DeviceLanguage
import language.LanguageCodeProvider
import util.DateFormatHelper
import java.util.Date
import java.util.Locale

/** Language: the Me tab's language row opens the language sheet; choosing another language stores it, recreates the app in its locale and sends it on requests. */
@RunWith(RobolectricTestRunner::class)
class LanguageSwitchTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun choosingALanguageStoresItAndRecreatesTheAppInIt() {
        val app = RuntimeEnvironment.getApplication()
        val main = StartProgram.launch(4000) as FragmentActivity
        RouteDispatcher.dispatch("readnovel://main/page_main?tab_name=mine")
        StartProgram.idle(1000)
        // the server's app_init makes a safe-audit user with two languages: the row shows
        val row = app.getString(app.resources.getIdentifier("account_mine_language", "string", app.packageName))
        val texts = StartProgram.visibleTexts(main.window.decorView)
        assertTrue(texts.toString(), row in texts)
        views(main.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == row }.performClick()
        StartProgram.idle(1000)
        val dialog = main.supportFragmentManager.findFragmentByTag("ChangeLanguageDialog") as LanguageSelectDialog
        val root = dialog.requireView()
        val list = root.findViewById<RecyclerView>(app.resources.getIdentifier("rv_language", "id", app.packageName))
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartProgram.idle(500)
        root.findViewById<View>(app.resources.getIdentifier("btn_confirm", "id", app.packageName)).performClick()
        StartProgram.idleUntil({ ActivityStack.getInstance().topActivity !== main }, 5000)

        assertEquals("ZH-TW", LanguagePrefs.selectedLanguageCode)
        assertEquals(Locale("zh", "TW"), app.resources.configuration.locales[0])
        assertNotSame("MainActivity recreated", main, ActivityStack.getInstance().topActivity)
        assertEquals("zh-tw", http().getUrlParam("locale"))
    }

    // named to run after the case above, which has to be the first to start the app
    @Test
    fun aFullDateInThaiIsWrittenDayFirst() {
        val time = 1700000000000L
        DeviceLanguage.setLanguageProvider(object : LanguageCodeProvider {
            override val currentLanguageCode = "TH"
        })
        assertEquals(DateFormatHelper.getDateShortStr(time), DateFormatHelper.getCustomPatternDateFormat("yyyy-MM-dd").format(Date(time)))
    }
}
