package app.net.api

import com.torbedor.app.net.api.Method
import java.io.InputStream

interface HttpResponse {
    val code: Int
    val body: HttpBody
    val headers: Headers
    val request: HttpRequest
}

interface HttpRequest {
    val url: String
    val headers: Headers
    val method: Method
    val postBody: ByteArray?
}

interface HttpBody {
    val byteArray: ByteArray?
    val stream: InputStream?
    val string: String?
}

interface Headers {
    operator fun get(key: String): String?
}
