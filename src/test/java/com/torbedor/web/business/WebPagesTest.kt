package com.torbedor.web.business

import android.widget.TextView
import app.config3.AppBuildInfo
import com.torbedor.readnovel.account.impl.activity.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartProgram
import java.net.URL

/** Web pages: Terms of Service from About opens AppH5Activity on the terms page, which the server serves. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    @Test
    fun termsOfServiceOpensTheWebPage() {
        val app = RuntimeEnvironment.getApplication()
        StartProgram.launch(3000)
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        StartProgram.idle(500)
        while (shadowOf(app).nextStartedActivity != null) { }
        about.findViewById<TextView>(app.resources.getIdentifier("about_terms", "id", app.packageName)).performClick()
        StartProgram.idle(1000)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AppH5Activity::class.java.name, started.component?.className)
        val url = started.getStringExtra("url")!!
        assertTrue(url, url.startsWith(AppBuildInfo.termsH5Url))

        val page = Robolectric.buildActivity(AppH5Activity::class.java, started).setup().get()
        StartProgram.idle(1000)
        assertEquals(url, shadowOf(page.webView).lastLoadedUrl)
        assertTrue(URL(url).readText().contains("Terms of Service"))
    }
}
