package app.deeplink

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.reader.ui.BookBrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartProgram

/** The book id of the next reader the app started, if any. */
internal fun nextReaderBookId(): String? {
    val app = RuntimeEnvironment.getApplication()
    var started = shadowOf(app).nextStartedActivity
    while (started != null && started.component?.className != BookBrowserActivity::class.java.name) {
        started = shadowOf(app).nextStartedActivity
    }
    return started?.extras?.get("bid")?.toString()
}

/** Deep links: an https app link handed to MainActivity's intent and a link on the clipboard each open their book. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    @Test
    fun anAppLinkAndAClipboardLinkOpenTheirBooks() {
        val app = RuntimeEnvironment.getApplication()
        StartProgram.launch(3000)
        while (shadowOf(app).nextStartedActivity != null) { }

        // an https app link, as the system hands it to MainActivity
        val appLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://applink.example/open?target=" +
                Uri.encode("native://open_book?bid=1002"))).setClass(app, MainActivity::class.java)
        Robolectric.buildActivity(MainActivity::class.java, appLink).setup()
        StartProgram.idle(2000)
        assertEquals("1002", nextReaderBookId())

        // a link on the clipboard, taken when MainActivity gets the focus, and cleared once taken
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "native://open_book?bid=1001"))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.windowFocusChanged(true)
        StartProgram.idle(2000)
        assertEquals("1001", nextReaderBookId())
        assertFalse(clipboard.hasPrimaryClip())
    }

    /** An app link handed to the running MainActivity opens its own book, not the one it was started with. */
    @Test
    fun aNewAppLinkToTheRunningMainActivityOpensItsBook() {
        val app = RuntimeEnvironment.getApplication()
        StartProgram.launch(3000)
        fun appLink(bid: Int) = Intent(Intent.ACTION_VIEW, Uri.parse("https://applink.example/open?target=" +
                Uri.encode("native://open_book?bid=$bid"))).setClass(app, MainActivity::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java, appLink(1002)).setup()
        StartProgram.idle(2000)
        while (shadowOf(app).nextStartedActivity != null) { }

        main.newIntent(appLink(1001))
        StartProgram.idle(2000)
        assertEquals("1001", nextReaderBookId())
    }
}
