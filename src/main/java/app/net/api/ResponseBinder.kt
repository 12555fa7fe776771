/*
 * Extension helpers copy a response and its request onto an HTTP exception and leave the exception
 * untouched when response is null. They return the same exception, so a call can sit directly
 * inside a throw.
 */
package app.net.api

import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException

fun HttpResponseException.bindResponse(response: HttpResponse?): HttpResponseException {
    if (response != null) {
        this.request = response.request
        this.response = response
    }
    return this
}

fun HttpParseException.bindResponse(response: HttpResponse?): HttpParseException {
    if (response != null) {
        this.request = response.request
        this.response = response
    }
    return this
}

object ResponseBinder {
    @JvmStatic
    fun bindResponse(e: HttpResponseException, response: HttpResponse?): HttpResponseException = e.bindResponse(response)

    @JvmStatic
    fun bindResponse(e: HttpParseException, response: HttpResponse?): HttpParseException = e.bindResponse(response)
}
