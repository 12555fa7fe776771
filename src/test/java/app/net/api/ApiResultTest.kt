package app.net.api

import app.net.impl.HttpClientRequest
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpRequestException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import routing.MiscRouteMapper
import start.StartProgram

/** The {code, msg, body} envelope every server answer comes in: code 0 gives the body, any other code the server's message. */
@RunWith(RobolectricTestRunner::class)
class ApiResultTest {

    companion object {
        // the app starts with each test: its server setting is fixed before the first start
        @BeforeClass
        @JvmStatic
        fun startServer() = StartProgram.startServer()
    }

    data class Book(val id: Int = 0, val name: String = "")

    @Before
    fun routes() = MiscRouteMapper().map()

    @Test
    fun codeZeroGivesTheParsedBody() {
        val result = ApiResult("""{"code":0,"msg":"","body":{"id":7,"name":"Tide"}}""", Book::class.java)
        assertEquals(Book(7, "Tide"), result.getOrThrow())
        assertEquals(Book(7, "Tide"), result.getOrNull())
    }

    @Test
    fun anotherCodeIsRefusedWithTheServersMessage() {
        val result = ApiResult("""{"code":502001,"msg":"balance not enough","body":null}""", Book::class.java)
        assertNull(result.getOrNull())
        try {
            result.getOrThrow()
            fail()
        } catch (e: HttpParseException) {
            assertEquals(502001, e.code)
            assertEquals("balance not enough", e.message)
        }
    }

    @Test
    fun textThatIsNoEnvelopeCountsAsCodeMinusOne() {
        val result = ApiResult("<html>", Book::class.java)
        assertEquals(-1, result.code)
        assertNull(result.getOrNull())
    }

    @Test
    fun aRequestThatCannotConnectTellsItsListener() {
        var failure: HttpException? = null
        val job = HttpClientRequest().setUrl("http://127.0.0.1:1/").request(object : RequestListener2 {
            override fun onSuccess(response: HttpResponse) {}
            override fun onFail(e: HttpException) { failure = e }
        })
        runBlocking { job.join() }
        assertTrue(failure.toString(), failure is HttpRequestException)
    }
}
