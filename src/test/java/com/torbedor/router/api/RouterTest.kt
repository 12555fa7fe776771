package com.torbedor.router.api

import android.app.Activity
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.main.impl.MainApiDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import routing.MainRouteMapper

/** The program's own route table: modules find each other's providers and screens by path. */
@RunWith(RobolectricTestRunner::class)
class RouterTest {

    @Test
    fun aProviderIsMadeOnceAndFoundByItsPath() {
        MainRouteMapper().map()
        val provider = Router.getInstance().getProvider("/main/main/main/")
        assertTrue(provider is MainApiDelegate)
        assertSame(provider, Router.getInstance().getProvider("/main/main/main/"))
        assertNull(Router.getInstance().getProvider("/main/nowhere/"))
    }

    @Test
    fun anActivityPathStartsItsActivityWithTheExtras() {
        MainRouteMapper().map()
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.getInstance().build("/main/page_main/act").withString("tab_name", "bookshelf").navigation(from)
        val started = shadowOf(from).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertEquals("bookshelf", started.getStringExtra("tab_name"))
    }
}
