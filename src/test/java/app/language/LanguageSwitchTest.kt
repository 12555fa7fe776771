package app.language

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.account.service.LanguageService
import app.language.dialog.LanguageSelectDialog
import app.prefs.LanguagePrefs
import com.torbedor.app.net.api.http
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import start.StartProgram
import common.ActivityStack
import java.util.Locale

/** Language: choosing another language in the language sheet stores it, recreates the app in its locale and sends it on requests. */
@RunWith(RobolectricTestRunner::class)
class LanguageSwitchTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    @Test
    fun choosingALanguageStoresItAndRecreatesTheAppInIt() {
        val app = RuntimeEnvironment.getApplication()
        val main = StartProgram.launch(4000) as FragmentActivity
        // as the Me tab's language row does
        LanguageService.insOrNull()!!.showChangeLanguageDialog(main, "mine", "我的")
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
}
