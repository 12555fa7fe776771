package com.torbedor.readnovel.account.impl

import account.login.KeyValuePair
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.route.RouteDispatcher
import com.torbedor.iReader.account.ui.ExperienceCurveView
import com.torbedor.readnovel.R
import com.torbedor.readnovel.common.account.IAccount
import com.torbedor.readnovel.common.account.account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import start.StartProgram
import java.net.HttpURLConnection
import java.net.URL

/** A first run registers a visitor; logging in by email code turns it into the server's account for that email. */
@RunWith(RobolectricTestRunner::class)
class AccountLoginTest {

    companion object {
        const val EMAIL = "reader@example.com"

        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    private fun post(path: String, form: String) = (URL(StartProgram.server.baseUrl() + path).openConnection() as HttpURLConnection).run {
        doOutput = true
        outputStream.use { it.write(form.toByteArray()) }
        inputStream.use { it.readBytes() }
    }

    private fun mineTexts(main: Activity) = StartProgram.visibleTexts(main.window.decorView)

    private fun clickThrough(page: Activity, id: Int): Activity {
        page.findViewById<View>(id).performClick()
        StartProgram.idle(1000)
        return StartProgram.followStartedActivity(page, 1000)
    }

    private fun typeCode(page: Activity, code: String) = code.forEachIndexed { i, digit ->
        page.findViewById<EditText>(page.resources.getIdentifier("edit_verification_code${i + 1}", "id", page.packageName))
            .setText(digit.toString())
    }

    @Test
    fun aVisitorLogsInByEmailCodeAsTheAccountOfThatEmail() {
        // the address already belongs to an account made on another device
        post("/user/open/login/send_email_code", "email=$EMAIL")
        post("/user/open/login/oauth", "usr=i12345678&type=1&platform=email&email=$EMAIL&auth_token=${StartProgram.server.emailCode(EMAIL)}")

        val main = StartProgram.launch(4000)
        StartProgram.idleUntil({ account().name.isNotEmpty() }, 5000)
        assertEquals(IAccount.AccountStatus.VISIT, account().status)
        RouteDispatcher.dispatch("readnovel://main/page_main?tab_name=mine")
        StartProgram.idle(1000)
        assertTrue(mineTexts(main).toString(), account().name in mineTexts(main))

        RouteDispatcher.dispatch("readnovel://main/account/page_login")
        val login = StartProgram.followStartedActivity(main, 1000)
        val emailPage = clickThrough(login, R.id.cl_widget_login_email)
        emailPage.findViewById<EditText>(R.id.et_email).setText(EMAIL)
        val codePage = clickThrough(emailPage, R.id.tv_email)
        assertEquals("Enter the 6-digit code sent to $EMAIL", codePage.findViewById<TextView>(R.id.tv_email_hint).text.toString())
        val resend = codePage.findViewById<TextView>(R.id.tv_verification_code_resend).text.toString()
        assertTrue(resend, Regex("Resend \\(\\d+s\\)").matches(resend))
        val code = StartProgram.server.emailCode(EMAIL)!!
        typeCode(codePage, if (code == "000000") "111111" else "000000")
        StartProgram.idle(1000)
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast())
        assertEquals(IAccount.AccountStatus.VISIT, account().status)

        typeCode(codePage, code)
        StartProgram.idleUntil({ codePage.isFinishing }, 3000)
        assertEquals(IAccount.AccountStatus.LOGIN, account().loginStatusLiveData.value)
        assertEquals("i12345678", account().name)
        StartProgram.idle(1000)
        assertTrue(mineTexts(main).toString(), "reader" in mineTexts(main) && "i12345678" in mineTexts(main))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theExperienceCurveFillLetsItsGridShowThrough() {
        val hours = ArrayList((0 until 24).map { KeyValuePair("$it", "1") })
        val curve = ExperienceCurveView(RuntimeEnvironment.getApplication(), 300, 300, 65f, 40f, 20, 300, 280, 320, hours)
        val bitmap = Bitmap.createBitmap(300, 330, Bitmap.Config.ARGB_8888)
        curve.draw(Canvas(bitmap))
        // the lowest dashed grid line lies under the curve; its pixels keep the grid's colour
        val gridY = curve.mOriginY - curve.mStepY.toInt()
        assertTrue(curve.mY[0] < gridY)
        assertTrue((gridY - 1..gridY + 1).any { y -> (40 until 260).any { x -> Color.green(bitmap.getPixel(x, y)) < 200 } })
    }
}
